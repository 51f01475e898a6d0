package com.qualezo.dvd;

/**
 * Receives the lyric rows from LyricPlay, on the main thread.
 */
public interface OnLyricListener {
    /**
     * The rows are cleared: timeout is false when the lyrics were cleared, true when no group
     * packet came for a while.
     */
    void onLyricInit(boolean timeout);

    /**
     * Width in pixels of the word as it is drawn.
     */
    int getLyricWidth(String word);

    /**
     * Shows word in row (taken modulo 2) at song time time (ms). max is the sung width in pixels,
     * wlen the lead-in count (1 to 4 while the line is ahead, 5 once it has started, 0 none),
     * flag the singer flag (LyricItem.FLAG_SEX_*). item is null for an empty row.
     */
    void onLyricEvent(int time, LyricItem item, int row, int col, int max, int wlen, int flag, String word);
}
