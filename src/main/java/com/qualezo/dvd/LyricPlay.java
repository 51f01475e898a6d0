package com.qualezo.dvd;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Iterator;
import java.util.TreeMap;

/**
 * Plays the lyric lines of the song on the box's clock.
 * <p>
 * Every group packet's time is the song clock now (ms after StcToMs); between packets the clock
 * runs on locally. A line is a LyricItem of a line packet (index = packet index + its place in
 * the packet, row = packet row, display = packet display + item disp, on the same STC clock as
 * time; delay its length); a line with an index already held replaces it. A title or score
 * packet keeps only the lines whose index is below both its count and its total. With no group
 * packet for TIMEOUT_MS (3 s) the clock stops and the rows are cleared (onLyricInit(true)), so
 * the box sends a title packet at least once a second while a song plays.
 * <p>
 * After toPlay() (which empties the rows), every TICK_MS (50 ms) on the main thread, each
 * screen row r (0, 1) shows, as row r, the lowest-index line with row % 2 == r whose
 * display <= clock < display + delay: wlen 5, max = width * (clock - display) / delay.
 * Else it shows that row's next line (the smallest display > clock) with max 0: when no line is
 * being sung, the next line to start gets the lead-in wlen = 5 - ceil((display - clock) / 1 s)
 * (1 to 4 = 4 to 1 dots; 0 when more than 4 s ahead), other lines wlen 0. A row with no line
 * gets item null and word "". clear() drops the lines and calls onLyricInit(false).
 */
public class LyricPlay {
    private static final int TICK_MS = 50;
    private static final int TIMEOUT_MS = 3000;
    private static final int LEAD_IN_DOTS = 4;

    private final TreeMap<Integer, LyricItem> lines = new TreeMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnLyricListener listener;
    private String title = "";
    private boolean playing = false;
    private boolean initPending = false;

    // Song clock: clockMs at uptime clockAt.
    private boolean clockOn = false;
    private int clockMs;
    private long clockAt;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    public synchronized String getTitle() {
        return title;
    }

    public synchronized void setTitle(String title) {
        this.title = title != null ? title : "";
    }

    public synchronized void setOnLyricListener(OnLyricListener listener) {
        this.listener = listener;
    }

    /**
     * On the main thread: empties the rows at once (the view may draw before the first tick).
     */
    public synchronized void toPlay() {
        playing = true;
        if (listener != null) {
            listener.onLyricInit(false);
        }
        kick();
    }

    public synchronized void clear() {
        lines.clear();
        initPending = true;
        kick();
    }

    /**
     * Adds the group's lines and takes its clock.
     */
    public synchronized void add(DVDPakGroup group) {
        for (LyricItem item : group.list) {
            lines.put(item.index, item);
        }
        setClock(group.time);
    }

    /**
     * Title and score packets: drops the lines the box has not sent (index >= count or total)
     * and takes the clock.
     */
    public synchronized void checkLyricCount(DVDPakGroup group) {
        int held = Math.min(group.count & 0xFFFF, group.total & 0xFFFF);
        Iterator<Integer> it = lines.keySet().iterator();
        while (it.hasNext()) {
            int index = it.next();
            if (index < 0 || index >= held) {
                it.remove();
            }
        }
        setClock(group.time);
    }

    private void setClock(int time) {
        clockMs = time;
        clockAt = SystemClock.uptimeMillis();
        clockOn = true;
        kick();
    }

    private void kick() {
        if (playing) {
            handler.removeCallbacks(tick);
            handler.post(tick);
        }
    }

    private synchronized void update() {
        if (listener == null) {
            return;
        }
        if (initPending) {
            initPending = false;
            listener.onLyricInit(false);
        }
        if (!clockOn) {
            return;
        }
        long passed = SystemClock.uptimeMillis() - clockAt;
        if (passed > TIMEOUT_MS) {
            clockOn = false;
            listener.onLyricInit(true);
            return;
        }
        showRows((int) (clockMs + passed));
        handler.postDelayed(tick, TICK_MS);
    }

    private void showRows(int clock) {
        LyricItem[] cur = new LyricItem[2];
        LyricItem[] next = new LyricItem[2];
        for (LyricItem item : lines.values()) {
            int r = item.row & 1;
            if (item.display <= clock && clock < item.display + item.delay) {
                if (cur[r] == null) {
                    cur[r] = item;
                }
            } else if (item.display > clock && (next[r] == null || item.display < next[r].display)) {
                next[r] = item;
            }
        }

        // The lead-in belongs to the next line to start, while no line is being sung.
        LyricItem lead = null;
        if (cur[0] == null && cur[1] == null) {
            lead = next[0];
            if (lead == null || (next[1] != null && next[1].display < lead.display)) {
                lead = next[1];
            }
        }

        for (int r = 0; r < 2; r++) {
            LyricItem item = cur[r];
            if (item != null) {
                long width = listener.getLyricWidth(item.lyric);
                int max = (int) (width * (clock - item.display) / item.delay);
                listener.onLyricEvent(clock, item, r, item.col, max, 5, item.flag, item.lyric);
            } else if ((item = next[r]) != null) {
                int wlen = 0;
                if (item == lead) {
                    int seconds = (int) ((item.display - (long) clock + 999) / 1000);
                    if (seconds <= LEAD_IN_DOTS) {
                        wlen = 5 - seconds;
                    }
                }
                listener.onLyricEvent(clock, item, r, item.col, 0, wlen, item.flag, item.lyric);
            } else {
                listener.onLyricEvent(clock, null, r, 0, 0, 0, 0, "");
            }
        }
    }
}
