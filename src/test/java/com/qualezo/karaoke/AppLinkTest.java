/*
 * Exercises the UDP link between the app and a box, with a loopback socket playing the box.
 * Packets go out in their text form, and the last command stays in DVDBase.bufferCmd for resending
 * until it is acknowledged. Datagrams coming back reach the registered text listeners. The shared
 * static bufferCmd is reset after each test so a leftover command cannot leak into the next one.
 */
package com.qualezo.karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.qualezo.activity.MainActivity;
import com.qualezo.activity.SetupActivity;
import com.qualezo.dvd.DVDBase;
import com.qualezo.dvd.DVDPakAck;
import com.qualezo.dvd.DVDPakEvent;
import com.qualezo.dvd.DVDPakList;
import com.qualezo.dvd.DVDPakSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppLinkTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private DatagramSocket box;
    private DatagramPacket last;

    @Before
    public void setUp() throws Exception {
        // Port 0 takes any free port; the app is pointed at it through App.setBoxAddress.
        box = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        // A five-second timeout makes a datagram that never comes fail the test instead of
        // blocking it.
        box.setSoTimeout(5000);
    }

    @After
    public void tearDown() {
        box.close();
        DVDBase.bufferCmd = "";
    }

    // Next datagram starting with prefix (resends of earlier ones are skipped).
    private String receive(String prefix) throws Exception {
        while (true) {
            last = new DatagramPacket(new byte[2048], 2048);
            box.receive(last);
            String txt = new String(last.getData(), 0, last.getLength(), StandardCharsets.UTF_8);
            if (txt.startsWith(prefix)) {
                return txt;
            }
        }
    }

    @Test
    public void sendsToBoxAndHearsBack() throws Exception {
        App.setBoxAddress(context, "127.0.0.1", box.getLocalPort());

        MainActivity.dvdSetup.volume = 9;
        MainActivity.sendSetupData();
        String txt = receive("#@:01");
        DVDPakSetup setup = new DVDPakSetup();
        byte[] bb = DVDBase.textToBytes(txt);
        assertTrue(setup.checkMatch(bb) && setup.fromBytes(bb));
        assertEquals(9, setup.volume);
        // The setup packet carries the id DVDBase.currentId holds after sending, and its text
        // stays in bufferCmd for resending.
        assertEquals(DVDBase.currentId, setup.id);
        assertEquals(txt, DVDBase.bufferCmd);

        // With false as the last argument the list command is sent while bufferCmd is left empty.
        MainActivity.sendSongCommand(DVDPakList.LIST_CMD_APPEND_LAST, (short) 0, 12345, false);
        txt = receive("#@:02");
        assertEquals(DVDBase.bytesToText(MainActivity.dvdList.toBytes()), txt);
        assertEquals("", DVDBase.bufferCmd);

        MainActivity.dvdEvent.sendEventWithKey(25);
        DVDPakEvent event = new DVDPakEvent();
        bb = DVDBase.textToBytes(receive("#@:03"));
        assertTrue(event.checkMatch(bb) && event.fromBytes(bb));
        assertEquals(25, event.key);

        App.sendIrKey(72);
        // IR keys go out as plain '#K:' text, not as a packet.
        assertEquals("#K:72", receive("#K:"));

        LinkedBlockingQueue<String> heard = new LinkedBlockingQueue<>();
        App.addOnReviceTextListner(heard::add);
        byte[] lcd = "#L0:HELLO".getBytes(StandardCharsets.UTF_8);
        // The box answers to the source address of the last datagram it got, which is where the
        // app listens.
        box.send(new DatagramPacket(lcd, lcd.length, last.getSocketAddress()));
        // Listeners receive the datagram text unchanged.
        assertEquals("#L0:HELLO", heard.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void ackOfCurrentIdAndOkClearResendBuffer() {
        // Built with new, not through Robolectric; only OnReviceText is used on it.
        MainActivity main = new MainActivity();
        DVDBase.bufferCmd = "#@:01";
        DVDPakAck ack = new DVDPakAck();
        ack.updateSendId();
        // An ack one id behind the current one does not count, so the buffer is kept.
        ack.id = (short) (DVDBase.currentId - 1);
        main.OnReviceText(DVDBase.bytesToText(ack.toBytes()));
        assertEquals("#@:01", DVDBase.bufferCmd);

        ack.id = DVDBase.currentId;
        main.OnReviceText(DVDBase.bytesToText(ack.toBytes()));
        assertEquals("", DVDBase.bufferCmd);

        DVDBase.bufferCmd = "#@:01";
        // A bare '#OK' empties the buffer as well.
        main.OnReviceText("#OK");
        assertEquals("", DVDBase.bufferCmd);
    }

    @Test
    public void setupActivitySetsTheBoxTheLinkUses() throws Exception {
        // box A learns the app's address from what the app sends it
        DatagramSocket a = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        a.setSoTimeout(5000);
        App.setBoxAddress(context, "127.0.0.1", a.getLocalPort());
        App.sendIrKey(4);
        DatagramPacket fromApp = new DatagramPacket(new byte[2048], 2048);
        // This datagram gives box A the app's address, which A later sends to.
        a.receive(fromApp);

        SetupActivity activity = Robolectric.buildActivity(SetupActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_box_address)).setText("127.0.0.1");
        ((EditText) activity.findViewById(R.id.edit_box_port)).setText("" + box.getLocalPort());
        // Saving with both fields filled finishes the activity once the looper has run.
        activity.findViewById(R.id.button_box_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        App.sendIrKey(5);
        // The next IR key reaches the new box, not A.
        assertEquals("#K:5", receive("#K:"));

        // A still sends, but only the box now set is heard
        LinkedBlockingQueue<String> heard = new LinkedBlockingQueue<>();
        App.addOnReviceTextListner(heard::add);
        byte[] lcd = "#L0:A".getBytes(StandardCharsets.UTF_8);
        a.send(new DatagramPacket(lcd, lcd.length, fromApp.getSocketAddress()));
        lcd = "#L0:B".getBytes(StandardCharsets.UTF_8);
        box.send(new DatagramPacket(lcd, lcd.length, last.getSocketAddress()));
        // The first text heard is B's; A's datagram, sent earlier, is dropped.
        assertEquals("#L0:B", heard.poll(5, TimeUnit.SECONDS));
        a.close();
    }
}
