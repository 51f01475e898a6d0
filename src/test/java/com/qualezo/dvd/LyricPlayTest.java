package com.qualezo.dvd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LyricPlayTest {
    /** Last event per row and the onLyricInit calls; words are 10 px a letter. */
    private final LyricItem[] item = new LyricItem[2];
    private final int[] max = new int[2];
    private final int[] wlen = new int[2];
    private final String[] word = new String[2];
    private String inits = "";

    private final LyricPlay play = new LyricPlay();
    // Line 0 (row 0) from 5 s to 7 s, line 1 (row 1) from 7 s to 9 s.
    private final LyricItem l0 = line(0, 0, 5000, "abcd");
    private final LyricItem l1 = line(1, 1, 7000, "efgh");

    private static LyricItem line(int index, int row, int display, String lyric) {
        LyricItem l = new LyricItem(display, 2000, lyric);
        l.index = index;
        l.row = row;
        return l;
    }

    private static DVDPakGroup group(int time, LyricItem... lines) {
        DVDPakGroup g = new DVDPakGroup();
        g.time = time;
        g.total = 2;
        g.count = 2;
        for (LyricItem l : lines) {
            g.list.add(l);
        }
        return g;
    }

    @Before
    public void setUp() {
        play.setOnLyricListener(new OnLyricListener() {
            @Override
            public void onLyricInit(boolean timeout) {
                inits += timeout ? "T" : "C";
            }

            @Override
            public int getLyricWidth(String w) {
                return w.length() * 10;
            }

            @Override
            public void onLyricEvent(int time, LyricItem i, int row, int col, int m, int wl, int flag, String w) {
                item[row] = i;
                max[row] = m;
                wlen[row] = wl;
                word[row] = w;
            }
        });
        play.toPlay();
        assertEquals("C", inits); // the rows start empty
        play.add(group(0, l0, l1));
    }

    /** Sets the song clock with a title packet and runs the ticks. */
    private void at(int time) {
        play.checkLyricCount(group(time));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void leadInDotsCountDownBeforeTheFirstLine() {
        at(2500);
        assertSame(l0, item[0]);
        assertEquals(0, max[0]);
        assertEquals(2, wlen[0]); // 2.5 s ahead: 3 dots
        assertSame(l1, item[1]);
        assertEquals(0, wlen[1]); // only the next line to start counts in

        // The clock runs on between packets: 4.6 s, 0.4 s ahead, 1 dot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(4, wlen[0]);

        at(500); // more than 4 s ahead: no dots
        assertEquals(0, wlen[0]);
    }

    @Test
    public void sungLineFillsWithTheClock() {
        at(5500);
        assertSame(l0, item[0]);
        assertEquals(10, max[0]); // a quarter of 40 px
        assertEquals(5, wlen[0]);
        assertSame(l1, item[1]);
        assertEquals(0, max[1]);
        assertEquals(0, wlen[1]); // a line is being sung: no lead-in

        at(7000); // line 0 is over, line 1 starts
        assertNull(item[0]);
        assertEquals("", word[0]);
        assertSame(l1, item[1]);
        assertEquals(0, max[1]);
        assertEquals(5, wlen[1]);

        at(9000);
        assertNull(item[1]);
    }

    @Test
    public void countDropsLinesNotSentAndClearTimesOut() {
        DVDPakGroup g = group(5500);
        g.count = 1;
        play.checkLyricCount(g);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(l0, item[0]);
        assertNull(item[1]);

        play.clear();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("CC", inits);
        assertNull(item[0]);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals("CCT", inits);
    }
}
