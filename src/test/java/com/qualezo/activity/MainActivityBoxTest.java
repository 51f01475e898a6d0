/*
 * Runs MainActivity against a KaraokeBox server on the loopback address: setUp binds it to a free
 * port and points the app at it, and each test starts it when it wants the app's messages
 * answered. The tests share statics on MainActivity and App, so setUp cancels the static connect
 * timer, replaces the file sync state, empties the queue and reloads the library after deleting
 * the save file. Every text the app receives is also put into heard. waitFor polls a condition
 * while both real time and looper time pass, since replies come in on other threads. The tests
 * cover the start-up library sync, cancelling it, the link icon, song queuing, and the dials and
 * playback keys.
 */
package com.qualezo.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualezo.control.XSetupItem;
import com.qualezo.dvd.DVDBase;
import com.qualezo.dvd.DVDMakeFile;
import com.qualezo.dvd.DVDPakList;
import com.qualezo.dvd.DVDPakSetup;
import com.qualezo.fragment.TabControlFragment;
import com.qualezo.karaoke.App;
import com.qualezo.karaoke.R;
import com.qualezo.mega.MegaData;
import com.qualezo.mega.MegaSong;
import com.qualezo.stub.KaraokeBox;
import com.qualezo.view.RoundValue;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Timer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** MainActivity against the box stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityBoxTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds each text the app receives in arrival order; a LinkedBlockingQueue can be added to
     * from other threads while the test reads it.
     */
    private final LinkedBlockingQueue<String> heard = new LinkedBlockingQueue<>();
    private KaraokeBox box;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Activities of earlier tests leave MainActivity's static connect timer running.
        Field f = MainActivity.class.getDeclaredField("mTimerConnect");
        // Reflection reaches the private static field; cancelling and nulling it keeps an earlier
        // timer from running on into this test.
        f.setAccessible(true);
        if (f.get(null) != null) ((Timer) f.get(null)).cancel();
        f.set(null, null);
        // A new DVDMakeFile starts each test with a fresh sync state instead of one an earlier
        // test left.
        MainActivity.dvdMakeFile = new DVDMakeFile();
        MainActivity.setControl(null);
        DVDBase.bufferCmd = "";
        App.arrayMusicSelected.clear();
        // With mega.dat removed the library starts empty; the cancel test counts zero songs.
        new File(app.getFilesDir(), "mega.dat").delete();
        App.megaData = MegaData.loadDefault(app);
        App.addOnReviceTextListner(heard::add);
        // Bound, not started: what the app sends waits for box.start().
        box = new KaraokeBox(0, new File("stubs/songs.txt"));
        App.setBoxAddress(app, "127.0.0.1", box.getPort());
    }

    @After
    public void tearDown() throws Exception {
        // box may hold the second server made in the wifi test, and stopping whichever it holds
        // frees the port.
        box.stop();
    }

    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs up to 100 rounds of 100 ms real sleep plus 100 ms of looper time, about 10 s; the
        // final call decides, so a condition met during the last round still passes.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return done.getAsBoolean();
    }

    private boolean synced() {
        // Synced means the library holds songs and the delay overlay shown during the sync is
        // gone.
        return App.megaData.getSongNameCount() > 0 && view(R.id.view_delay_root).getVisibility() == View.GONE;
    }

    private void create() {
        // Sets the same control the splash sets before it starts MainActivity, as the first test
        // checks.
        MainActivity.setControl(TabControlFragment.getListControls().get(0));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void openMain() throws Exception {
        // Started before the activity, so the sync that begins at creation is answered.
        box.start();
        create();
        assertTrue(waitFor(() -> synced() && main.isConnected()));
    }

    private View view(int id) {
        return main.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int icon(int id) {
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    private XSetupItem nav(int position) {
        return (XSetupItem) ((ListView) view(R.id.list_nav_left)).getAdapter().getItem(position);
    }

    private int navPosition(int id) {
        // Walks from the top to the first item with the wanted id, passing over type-7 items even
        // when their id matches.
        int i = 0;
        while (nav(i).type == 7 || nav(i).id != id) i++;
        return i;
    }

    @Test
    public void startSyncsAnEmptyLibraryAndSkipsAnIdenticalFile() throws Exception {
        // a splash left with back before its switch opens nothing
        ActivityController<LogoActivity> left = Robolectric.buildActivity(LogoActivity.class).setup();
        // Back is pressed on a splash before its switch, and the splash is then destroyed; 4100 ms
        // later, past the 4000 ms point where the next splash switches, no activity has been
        // started.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        assertNull(shadowOf(app).getNextStartedActivity());

        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // The version line is the app name, a space and the package's versionName.
        assertEquals(app.getString(R.string.app_name) + " " + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName,
                ((TextView) logo.findViewById(R.id.text_version)).getText().toString());
        // At 3900 ms nothing has started, and 100 ms more starts MainActivity, so the switch comes
        // at 4000 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertSame(TabControlFragment.getListControls().get(0), MainActivity.getControl());

        // Built from the splash's intent, MainActivity shows the delay overlay until the sync
        // ends.
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, view(R.id.view_delay_root).getVisibility());
        box.start();
        assertTrue(waitFor(this::synced));
        DVDMakeFile file = MainActivity.dvdMakeFile;
        // More than one block was expected, and every block was filled.
        assertTrue(file.getTotalCount() > 1 && file.getFillCount() == file.getTotalCount());
        // saved where the next start loads it; the nav shows the count
        assertEquals("" + MegaData.loadDefault(app).getSongNameCount(), nav(navPosition(5)).textValue);

        // nav item 14, the box has the same file: ended at its first block, nothing fetched
        MegaData loaded = App.megaData;
        // Calls the click handler directly with the position of nav id 14.
        main.onItemClick((ListView) view(R.id.list_nav_left), null, navPosition(14), 0);
        assertTrue(waitFor(() -> file.mIsUpdateDone));
        assertFalse(file.mIsUpdating);
        // A zero file size and the same MegaData instance show that no new file was taken.
        assertEquals(0, file.mFileSize);
        assertSame(loaded, App.megaData);
    }

    @Test
    public void cancelStopsARunningSync() throws Exception {
        // The box is not started yet, so the sync shown by the overlay can't be answered before
        // cancel.
        create();
        assertEquals(View.VISIBLE, view(R.id.view_delay_root).getVisibility());
        view(R.id.button_cancel).performClick();
        assertEquals(View.GONE, view(R.id.view_delay_root).getVisibility());
        box.start();
        assertTrue(waitFor(main::isConnected));
        // The first 300 ms lets replies already under way arrive; only texts heard in the next 500
        // ms are checked.
        Thread.sleep(300);
        heard.clear();
        Thread.sleep(500);
        // the box sends no more file blocks, and none was taken
        assertFalse(heard.stream().anyMatch(t -> t.startsWith("#@:06")));
        // Cancel left the library empty.
        assertEquals(0, App.megaData.getSongNameCount());
    }

    @Test
    public void wifiIconDimsAboutSevenSecondsAfterTheBoxStops() throws Exception {
        openMain();
        View wifi = view(R.id.image_nav_wifi);
        assertEquals(1f, wifi.getAlpha(), 0);
        box.stop();
        long stopped = System.currentTimeMillis();
        // waitFor allows about 10 s, and the real elapsed time must exceed 5 s, so the dim may not
        // come at once.
        assertTrue(waitFor(() -> wifi.getAlpha() == 0.1f));
        long took = System.currentTimeMillis() - stopped;
        assertTrue("dimmed after " + took + " ms", took > 5000);
        // a full screen opened now shows the link's state at once
        View fullWifi = Robolectric.buildActivity(FullScreenActivity.class).setup().get().findViewById(R.id.image_nav_wifi);
        // FullScreenActivity uses alpha 0.3, not 0.1, for the same lost link.
        assertEquals(0.3f, fullWifi.getAlpha(), 0);

        // a box answers again: full again
        box = new KaraokeBox(0, new File("stubs/songs.txt"));
        box.start();
        App.setBoxAddress(app, "127.0.0.1", box.getPort());
        MainActivity.sendSetupData();
        assertTrue(waitFor(() -> wifi.getAlpha() == 1f && fullWifi.getAlpha() == 1f));
    }

    @Test
    public void tapAndNumberOrderSongsIntoTheBoxQueue() throws Exception {
        openMain();
        // Clears any filter, so the tapped rows come from the full library.
        main.cleanFilter();
        ListView list = (ListView) view(R.id.list_music);
        MegaSong[] s = new MegaSong[4];
        for (int i = 0; i < 3; i++) {
            s[i] = (MegaSong) list.getAdapter().getItem(i);
            // Taps each row through the adapter's own view, in order 0, 1, 2.
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        // the first plays, the others wait in the box's queue in tap order
        assertTrue(waitFor(() -> App.arrayMusicSelected.equals(Arrays.asList(s[1].code, s[2].code))
                && text(R.id.text_title_remain).equals("2")));
        // currentMusic holds the playing song, the title shows its name, nav 9 shows the queue
        // length 2, and the toast names the last song added.
        assertEquals(s[0].code, (int) App.currentMusic);
        assertEquals(s[0].name, text(R.id.text_nav_title));
        assertEquals("2", nav(navPosition(9)).textValue);
        assertEquals("Song added: " + s[2].code, ShadowToast.getTextOfLatestToast());

        // digits and SELECT as remote keys: the box's LCD shows them and it queues the song
        s[3] = (MegaSong) list.getAdapter().getItem(3);
        MainActivity.doSendSelectMusic(s[3].code);
        assertTrue(waitFor(() -> heard.contains("#L0:SELECT " + s[3].code) && text(R.id.text_title_remain).equals("3")));
        // Integer division keeps the leading digit of a five-digit code, for example 12345 / 10000
        // = 1, the LCD text after the first digit key.
        assertTrue(heard.contains("#L0:" + s[3].code / 10000));
        // The tapped songs keep their tap order, and the song selected by number comes last.
        assertEquals(Arrays.asList(s[1].code, s[2].code, s[3].code), App.arrayMusicSelected);
    }

    @Test
    public void dialsAndPlaybackKeysFollowTheBox() throws Exception {
        openMain();
        // the box's setup packets move the dials (volume 15 here, 10 on the box); a tap on the
        // dial's right third makes 11, sent, and the box's setup packets then carry 11
        RoundValue volume = (RoundValue) view(R.id.round_audio_volume);
        // Waits for the box's value 10 to replace the app's own 15.
        assertTrue(waitFor(() -> volume.getValueCur() == 10));
        // An ACTION_UP at the dial's right edge, x = width - 1 but at least 1, is a tap on its
        // right third and raises the value by one.
        volume.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, Math.max(1, volume.getWidth() - 1), 1, 0));
        // checkMatch picks out setup packets among the heard texts before fromBytes parses one;
        // the box reporting volume 11 shows that the app sent it.
        assertTrue(waitFor(() -> heard.stream().anyMatch(t -> {
            DVDPakSetup p = new DVDPakSetup();
            byte[] bb = DVDBase.textToBytes(t);
            return p.checkMatch(bb) && p.fromBytes(bb) && p.volume == 11;
        })));
        assertTrue(waitFor(() -> volume.getValueCur() == 11));

        // nothing playing: pause disabled; a song: enabled; pause and vocal keys change the icons
        View pause = view(R.id.image_ctrl_pause);
        // Replay with nothing playing leaves pause disabled and dimmed.
        view(R.id.image_ctrl_replay).performClick();
        assertTrue(waitFor(() -> !pause.isEnabled() && pause.getAlpha() < 1));
        // Appending the first library song makes the box play it, reported as event state 1.
        MainActivity.sendSongCommand(DVDPakList.LIST_CMD_APPEND_LAST, (short) 0, App.megaData.arrSongName.get(0).code, false);
        assertTrue(waitFor(() -> pause.isEnabled() && MainActivity.dvdEvent.state == 1));
        pause.performClick();
        assertTrue(waitFor(() -> icon(R.id.image_ctrl_pause) == R.drawable.ic_action_x_play));
        view(R.id.image_ctrl_vocal).performClick();
        assertTrue(waitFor(() -> icon(R.id.image_ctrl_vocal) == R.drawable.ic_action_w_vocal_off));
        // the app acked the box's last event
        assertEquals(MainActivity.dvdEvent.id, MainActivity.dvdAck.id);
        assertEquals(3, MainActivity.dvdAck.ackFlag);
    }
}
