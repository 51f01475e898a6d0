/*
 * Drives PlayQueue through inserts, moves and peeks. One item at a time is current, and
 * getNext(true) and getPrev(true) move it. The move calls take queue indexes and refuse, returning
 * false, anything at or before the current item or past the end. Remaining items count from the
 * current one.
 */
package com.qualezo.mega;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayQueueTest {

    /** Codes 1..n queued, with the second song current. */
    private static PlayQueue queue(int n) {
        PlayQueue q = new PlayQueue();
        for (int i = 1; i <= n; i++) {
            q.insertSong(i, "s" + i, 1);
        }
        // The first getNext(true) makes code 1 current and the second makes code 2 current, so
        // index 1 is current on return.
        q.getNext(true);
        q.getNext(true);
        return q;
    }

    private static String codes(PlayQueue q) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < q.getCount(); i++) {
            s.append(q.getItem(i).code);
        }
        return s.toString();
    }

    @Test
    public void movesOnlyTouchSongsAfterTheCurrentOne() {
        PlayQueue q = queue(5);
        assertEquals(2, q.getPlay().code);
        // The arguments are indexes, not codes: index 4 (code 5) moves to just after the current
        // song, giving 12534.
        assertTrue(q.orderToBegin(4));
        assertEquals("12534", codes(q));
        // Index 2 is now code 5, and it goes to the end.
        assertTrue(q.orderToEnd(2));
        assertEquals("12345", codes(q));
        // Index 2 (code 3) swaps with the item after it, giving 12435.
        assertTrue(q.orderToNext(2));
        assertEquals("12435", codes(q));
        assertTrue(q.orderToPrev(3));
        assertEquals("12345", codes(q));
        // A copy of index 2 (code 3) is appended, so the queue grows to six items.
        assertTrue(q.orderToAgain(2));
        assertEquals("123453", codes(q));
        assertTrue(q.orderToDelete(5));
        assertEquals("12345", codes(q));

        // Each of these is refused: index 1 is current, moving index 2 back would pass the current
        // song, index 0 is played, index 4 is last and index 9 does not exist. The queue and the
        // current song stay as they were.
        assertFalse(q.orderToBegin(1));
        assertFalse(q.orderToPrev(2));
        assertFalse(q.orderToDelete(0));
        assertFalse(q.orderToNext(4));
        assertFalse(q.orderToEnd(9));
        assertEquals("12345", codes(q));
        assertEquals(2, q.getPlay().code);
    }

    @Test
    public void remainingCountsFromTheCurrentSong() {
        PlayQueue q = queue(5);
        // Of five items with index 1 current, four remain, and the current song is one of them.
        assertEquals(4, q.getRemainCount());
        assertEquals(2, q.getRemainItem(0).code);
        assertNull(q.getRemainItem(4));
        // findRemainCode looks only from the current song on, so the played code 1 is missed,
        // while findCode searches the whole queue.
        assertTrue(q.findRemainCode(2));
        assertFalse(q.findRemainCode(1));
        assertTrue(q.findCode(1));

        // before any song is current, every item remains
        PlayQueue waiting = new PlayQueue();
        waiting.insertSong(7, "s7", 1);
        assertEquals(1, waiting.getRemainCount());
        assertEquals(7, waiting.getRemainItem(0).code);
        assertTrue(waiting.findRemainCode(7));
    }

    @Test
    public void peekingKeepsTheCurrentSongAndEndsGiveNull() {
        PlayQueue q = queue(3);
        // Passing false only peeks, so the current song stays at 2.
        assertEquals(3, q.getNext(false).code);
        assertEquals(1, q.getPrev(false).code);
        assertEquals(2, q.getPlay().code);
        assertEquals(1, q.getPrev(true).code);
        // At either end the move gives null and leaves the current song where it was.
        assertNull(q.getPrev(true));
        assertEquals(1, q.getPlay().code);
        q.getNext(true);
        q.getNext(true);
        assertNull(q.getNext(true));
        assertEquals(3, q.getPlay().code);
        q.release();
        assertEquals(0, q.getCount());
    }
}
