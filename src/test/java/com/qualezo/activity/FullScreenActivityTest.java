/*
 * Drives FullScreenActivity while a MainActivity built alongside it takes in the box's packets.
 * Helpers either click a control and decode the command it leaves in DVDBase.bufferCmd, or frame a
 * packet, pass its text to MainActivity.OnReviceText and run the main looper so the full screen's
 * views update. The lyric checks build group packets by hand and read back what LyricView draws
 * through Robolectric's recorded canvas history. The tests share static state (App.megaData,
 * MainActivity.dvdEvent, DVDBase.bufferCmd, the selected-song list), so setUp and tearDown reset
 * the parts each test reads.
 */
package com.qualezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualezo.dvd.DVDBase;
import com.qualezo.dvd.DVDPakEvent;
import com.qualezo.dvd.DVDPakGroup;
import com.qualezo.fragment.TabControlFragment;
import com.qualezo.karaoke.App;
import com.qualezo.karaoke.R;
import com.qualezo.mega.MegaData;
import com.qualezo.view.LyricView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

/**
 * LEGACY graphics mode is what keeps the ShadowCanvas text and oval history that drawn() and the
 * dot counts read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class FullScreenActivityTest {
    private MainActivity main;
    private ActivityController<FullScreenActivity> opened;
    private FullScreenActivity full;

    @Before
    public void setUp() {
        // A fresh empty MegaData keeps songs loaded by earlier tests out of this one.
        App.megaData = new MegaData();
        // The control is set before MainActivity is built; MainActivity exists before the full
        // screen, and receive() feeds packets through it while the checks read the full screen.
        MainActivity.setControl(TabControlFragment.getListControls().get(0));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        opened = Robolectric.buildActivity(FullScreenActivity.class).setup();
        full = opened.get();
    }

    @After
    public void tearDown() {
        // bufferCmd is static, so clearing it keeps this test's last command from being seen by
        // later tests.
        DVDBase.bufferCmd = "";
    }

    /**
     * Returns the key of the command a click leaves behind: the click must write its command text
     * into DVDBase.bufferCmd, which is turned back into bytes and parsed as a DVDPakEvent.
     */
    private int click(int id) {
        full.findViewById(id).performClick();
        DVDPakEvent e = new DVDPakEvent();
        e.fromBytes(DVDBase.textToBytes(DVDBase.bufferCmd));
        return e.key;
    }

    private void receive(DVDBase pak, byte[] bb) {
        // Fills the packet head over the first 11 bytes, with the rest counted as payload, then
        // hands the text form to MainActivity as if the box had sent it; idling the main looper
        // runs the UI work that follows before any assert.
        pak.makePackHead(bb, 0, 11, bb.length - 11);
        main.OnReviceText(DVDBase.bytesToText(bb));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buttonsSendKeysAndFollowTheBoxState() {
        // Keys depend on the last event state: with state 1 play/pause sends 21, and after the
        // state-2 packet below the same button sends 22.
        MainActivity.dvdEvent.state = 1;
        assertEquals(21, click(R.id.image_music_play_pause));
        assertEquals(116, click(R.id.image_music_vocal));
        assertEquals(25, click(R.id.image_music_next));

        // The box reports pause: the button shows play and sends the play key.
        DVDPakEvent e = new DVDPakEvent();
        e.vocal = 1;
        e.state = 2;
        receive(e, e.toBytes());
        ImageView play = (ImageView) full.findViewById(R.id.image_music_play_pause);
        assertEquals(R.drawable.ic_action_x_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        assertEquals(22, click(R.id.image_music_play_pause));
    }

    /** A group packet as DVDPakGroup.fromBytes reads it; items are {display ms, delay ms} plus text. */
    private void group(int state, int timeMs, int index, int count, int row, String text, int... times) {
        // Line packets carry one item: a length byte equal to the item size plus one, then display
        // and delay as varints at 90 units per millisecond, then the text; title packets carry the
        // bare text. For "hi" with 2000 and 2000, each time becomes 180000, three varint bytes, so
        // the item is 8 bytes and its length byte is 9.
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        if (state == DVDPakGroup.STATE_LINE) {
            ByteArrayOutputStream item = new ByteArrayOutputStream();
            var(item, times[0] * 90);
            var(item, times[1] * 90);
            item.write(text.getBytes(), 0, text.length());
            data.write(item.size() + 1);
            data.write(item.toByteArray(), 0, item.size());
        } else {
            data.write(text.getBytes(), 0, text.length());
        }
        DVDPakGroup g = new DVDPakGroup();
        // 20 fixed bytes are written after toBytes's part; the other 11 match the head size
        // receive passes to makePackHead, so the array ends exactly at the data.
        byte[] bb = new byte[31 + data.size()];
        int pos = g.toBytes(bb, 0);
        bb[pos++] = (byte) state;
        bb[pos++] = DVDPakGroup.LANG_ENGLISH;
        pos = g.uint32ToByte(bb, pos, timeMs * 90);
        pos = g.uint32ToByte(bb, pos, 0);
        pos = g.uint16ToByte(bb, pos, 2);
        pos = g.uint16ToByte(bb, pos, index);
        pos = g.uint16ToByte(bb, pos, count);
        pos = g.uint16ToByte(bb, pos, row);
        // The data length is one byte, so item plus text must stay within 255 bytes.
        bb[pos++] = 'W';
        bb[pos++] = (byte) data.size();
        System.arraycopy(data.toByteArray(), 0, bb, pos, data.size());
        receive(g, bb);
    }

    private static void var(ByteArrayOutputStream out, int v) {
        // Writes low 7 bits first and sets the high bit on every byte but the last: 180000 gives
        // 0xA0, 0xFE, then 10, while values under 128 take one byte.
        for (; v >= 0x80; v >>>= 7) {
            out.write(v & 0x7F | 0x80);
        }
        out.write(v);
    }

    private static ShadowCanvas draw(LyricView view) {
        // Without a layout the view has zero size; 800x200 gives it room on a matching
        // bitmap-backed canvas whose shadow records each draw call.
        view.layout(0, 0, 800, 200);
        Canvas canvas = new Canvas(Bitmap.createBitmap(800, 200, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }

    /** The texts the lyric view draws, in order. */
    private String drawn() {
        ShadowCanvas shadow = draw((LyricView) full.findViewById(R.id.lyricView));
        StringBuilder s = new StringBuilder();
        // Texts are joined in draw order with spaces; an empty history gives "".
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            s.append(shadow.getDrawnTextEvent(i).text).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void lyricRowsFollowTheBoxClock() {
        // The title view shows "Song A", the part before '@'.
        group(DVDPakGroup.STATE_TITLE, 1000, 0, 0, 0, "Song A@Singer");
        // "hi" goes on row 0 and "karaoke" on row 1, both stamped at 1000 ms.
        group(DVDPakGroup.STATE_LINE, 1000, 0, 1, 0, "hi", 2000, 2000);
        group(DVDPakGroup.STATE_LINE, 1000, 1, 2, 1, "karaoke", 4000, 2000);
        assertEquals("Song A", ((TextView) full.findViewById(R.id.text_music_title)).getText().toString());
        // Each row is drawn with its outline, then again where it is sung.
        assertEquals("hi hi karaoke karaoke", drawn());

        // A title packet for the same song at 3000 ms keeps both rows and moves their sung state
        // on.
        group(DVDPakGroup.STATE_TITLE, 3000, 0, 2, 0, "Song A@Singer");
        assertEquals("hi hi hi hi karaoke karaoke", drawn());
        // After 1.5 s of looper time past that clock, hi is no longer drawn, so the view keeps
        // time between packets.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("karaoke karaoke karaoke karaoke", drawn());

        // A new title drops the lines.
        group(DVDPakGroup.STATE_TITLE, 0, 0, 0, 0, "Song B@Singer");
        assertEquals("", drawn());
    }

    @Test
    public void lyricViewDrawsWithoutTextAttributesAndClearingDropsCountInDots() {
        // A LyricView built in code, without XML attributes, still draws and records no text.
        assertEquals(0, draw(new LyricView(full)).getTextHistoryCount());
        LyricView view = (LyricView) full.findViewById(R.id.lyricView);
        // One line event with text "la" makes the view draw 4 ovals; onLyricInit(false) leaves
        // none.
        view.onLyricEvent(0, null, 0, 0, 0, 1, 0, "la");
        assertEquals(4, draw(view).getOvalPaintHistoryCount());
        view.onLyricInit(false);
        assertEquals(0, draw(view).getOvalPaintHistoryCount());
    }

    @Test
    public void theBackgroundTimerRefreshesTheNewestScreen() throws InterruptedException {
        // closing the newest screen lets go of it and of the timer; the next screen starts one
        opened.pause().stop().destroy();
        assertNull(FullScreenActivity.getInstance());
        // Emptied first, so the remaining count reads 1 only once 101 is added below.
        App.arrayMusicSelected.clear();
        ActivityController<FullScreenActivity> first = Robolectric.buildActivity(FullScreenActivity.class).setup();
        FullScreenActivity second = Robolectric.buildActivity(FullScreenActivity.class).setup().get();
        // The older screen is destroyed after the newer one is set up, and the count must still
        // reach the newer one.
        first.pause().stop().destroy();
        App.arrayMusicSelected.add(101);
        TextView remain = (TextView) second.findViewById(R.id.text_title_remain);
        // the first tick comes 500 ms after the timer starts, then one every 15 s
        for (int i = 0; i < 160 && !remain.getText().toString().equals("1"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("1", remain.getText().toString());
    }
}
