/*
 * Plays the box's part with a UDP socket on loopback. The remote screen, built from a one-row key
 * set, sends the clicked key's text, and a line the socket sends back to the sender's address
 * shows in the first LCD view.
 */
package com.qualezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qualezo.control.iBoxControl;
import com.qualezo.control.iBoxControl.KeyItem;
import com.qualezo.dvd.DVDBase;
import com.qualezo.karaoke.App;
import com.qualezo.karaoke.R;
import com.qualezo.view.LcdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class XRemoterActivityTest {
    @Test
    public void keySendsItsIrCodeAndLcdLinesFromTheBoxShow() throws Exception {
        // Port 0 picks a free port, and the 5 s timeout makes receive fail instead of hanging.
        try (DatagramSocket box = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            box.setSoTimeout(5000);
            DVDBase.bufferCmd = "";     // nothing left for MainActivity's resend timer
            App.setBoxAddress(RuntimeEnvironment.getApplication(), "127.0.0.1", box.getLocalPort());
            KeyItem[][] keys = {{new KeyItem("1", 1, 1), new KeyItem("SELECT", 72, 72)}};
            // Set before the activity is built; row 0, child 1 below is SELECT, whose code 72 is
            // what gets sent.
            XRemoterActivity.setControl(new iBoxControl("Remote", "Vendor", keys, 2, 16));
            XRemoterActivity activity = Robolectric.buildActivity(XRemoterActivity.class).setup().get();

            ViewGroup keyRows = (ViewGroup) activity.findViewById(R.id.layout_remote_keys);
            ((ViewGroup) keyRows.getChildAt(0)).getChildAt(1).performClick();
            DatagramPacket p = new DatagramPacket(new byte[256], 256);
            box.receive(p);
            assertEquals("#K:72", new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8));

            // The box answers the sender with an LCD line
            byte[] line = "#L1:SONG 12345".getBytes(StandardCharsets.UTF_8);
            // Sent back to the packet's source address, which is the app's own socket.
            box.send(new DatagramPacket(line, line.length, p.getSocketAddress()));
            LcdView lcd = (LcdView) ((LinearLayout) activity.findViewById(R.id.layout_remote_lcd)).getChildAt(0);
            // Up to 250 waits of 20 ms, 5 s in all, for the line to arrive and the looper to apply
            // it.
            for (int i = 0; i < 250 && !lcd.getText().toString().contains("SONG"); ++i) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The #L1 line lands as the second LCD line, below "...".
            assertEquals("...\nSONG 12345", lcd.getText().toString());

            // Return finishes the activity.
            activity.findViewById(R.id.image_title_return).performClick();
            assertTrue(activity.isFinishing());
        }
    }
}
