/*
 * Keeps a play list of SongItem entries with one current position. insertSong appends songs.
 * getNext and getPrev either step the position or only peek. The getRemain and findRemain methods
 * look only from the current item onward. The orderTo methods edit only items after the current
 * one, so the playing song and those before it keep their places.
 */
package com.qualezo.mega;

import java.util.ArrayList;
import java.util.List;

/**
 * m_playNow is the index of the current song, or -1 before anything is current. Items from
 * m_playNow to the end count as "remaining", including the current one; before anything is
 * current, every item does.
 */
public class PlayQueue {
    private static final boolean DEBUG = false;

    /**
     * A non-static inner class, so creating an item needs a PlayQueue instance; it holds only the
     * song fields the queue uses.
     */
    public class SongItem {
        public int code;
        public String name;
        public int type;
        public boolean favorite;
        public int stars;

        public SongItem() {
            this.code        = 0;
            this.name        = null;
            this.type        = 0;
            this.favorite    = false;
            this.stars       = 0;
        }

        public void Copy(SongItem item) {
            this.code        = item.code;
            this.name        = item.name;
            this.type        = item.type;
            this.favorite    = item.favorite;
            this.stars       = item.stars;
        }

        /**
         * Copies code, name and type only, leaving favorite and stars as they were; for a null
         * song it returns false and changes nothing.
         */
        public boolean setItem(MegaSong song) {
            if(song == null) return false;

            this.code        = song.code;
            this.name        = song.name;
            this.type        = song.type;

            return true;
        }

        public void dump() {
        }
    }


    private List<SongItem> m_array;
    private int m_playNow;

    public PlayQueue() {
        this.m_playNow = -1;
        this.m_array   = new ArrayList<>();
    }

    public SongItem getItem(int index) {
        if(index < 0 || index >= this.m_array.size()) return null;
        return this.m_array.get(index);
    }
    /**
     * index counts from the current item, with -1 treated as 0: with 5 items and m_playNow 2 there
     * are 3 remaining, and index 1 returns the item at 3.
     */
    public SongItem getRemainItem(int index) {
        if(index < 0 || index >= this.getRemainCount()) return null;
        return this.m_array.get(Math.max(this.m_playNow, 0) + index);
    }

    /**
     * Returns null when there is no earlier item, which includes m_playNow of 0 or -1; with
     * changeCurrent false it only peeks.
     */
    public SongItem getPrev(boolean changeCurrent) {
        int index = this.m_playNow;
        SongItem si = null;
        --index;
        if(index >= 0 && index < this.m_array.size()) {
            if(changeCurrent) this.m_playNow = index;
            si = this.m_array.get(index);
        }
        return si;
    }
    /**
     * Callers must have made an item current first; with m_playNow at -1, List.get throws
     * IndexOutOfBoundsException.
     */
    public SongItem getPlay() {
        return this.m_array.get(this.m_playNow);
    }
    /**
     * From -1 this yields item 0, so the first call with changeCurrent true starts at the head;
     * past the last item it returns null and leaves the position unchanged.
     */
    public SongItem getNext(boolean changeCurrent) {
        SongItem si = null;
        int index = this.m_playNow;
        ++index;
        if(index >= 0 && index < this.m_array.size()) {
            if(changeCurrent) this.m_playNow = index;
            si = this.m_array.get(index);
        }
        return si;
    }
    public boolean findRemainCode(int code) {
        boolean ret = false;
        int i;
        for(i = Math.max(this.m_playNow, 0); i < this.m_array.size(); i ++) {
            if(this.m_array.get(i).code == code) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    public boolean findCode(int code) {
        boolean ret = false;
        int i;
        for(i = 0; i < this.m_array.size(); i ++) {
            if(this.m_array.get(i).code == code) {
                ret = true;
                break;
            }
        }
        return ret;
    }
    public int getCount() {
        return this.m_array.size();
    }
    public int getRemainCount() {
        return this.m_array.size() - Math.max(this.m_playNow, 0);
    }
    /**
     * Appends the given object itself, not a copy, and returns the new size.
     */
    public int insertSong(SongItem song) {
        this.m_array.add(song);
        return this.m_array.size();
    }
    public int insertSong(int code, String name, int filetype) {
        SongItem song = new SongItem();
        song.code = code;
        song.name = name;
        song.type = filetype;
        this.m_array.add(song);
        return this.m_array.size();
    }
    /**
     * Copies code, name and type into a new item; song must be non-null.
     */
    public int insertSong(MegaSong song) {
        SongItem item = new SongItem();
        item.code = song.code;
        item.name = song.name;
        item.type = song.type;
        this.m_array.add(item);
        return this.m_array.size();
    }

    /**
     * m_playNow is not adjusted, so removing an index at or before it shifts which item it points
     * to; an invalid index makes List.remove throw.
     */
    public int removeSong(int index) {
        this.m_array.remove(index);
        return this.m_array.size();
    }

    /**
     * Swaps the items at k and p; both must be valid indexes or List.get throws.
     */
    public int changeOder(int k, int p) { //change Oder of k -> p
        SongItem p_before = this.m_array.get(k);
        SongItem p_after  = this.m_array.get(p);
        this.m_array.set(k, p_after);
        this.m_array.set(p, p_before);
        return this.m_array.size();
    }

    public boolean checkIndex(int k) {
        return (k >= 0 && k < this.m_array.size());
    }

    /**
     * Moves item k to the slot right after the current one. With m_playNow 1 and k 4, it lands at
     * 2 and the old items 2 and 3 shift to 3 and 4. With m_playNow -1 it goes to the head. The
     * moved entry is a fresh copy.
     */
    public boolean orderToBegin(int k) {
        boolean ret = false;
        SongItem p;
        p = new SongItem();
        if(checkIndex(k) && k > this.m_playNow) {
            p.Copy(this.m_array.get(k));
            this.m_array.remove(k);
            this.m_array.add(this.m_playNow + 1, p);
            ret = true;
        }

        return ret;
    }
    public boolean orderToEnd(int k) {
        boolean ret = false;
        SongItem p;
        p = new SongItem();
        if(checkIndex(k) && k > this.m_playNow) {
            p.Copy(this.m_array.get(k));
            this.m_array.remove(k);
            this.m_array.add(p);
            ret = true;
        }
        return ret;
    }

    public boolean orderToPrev(int k) {
        boolean ret = false;
        // Also requires k - 1 to lie past the current item, so the current song is never swapped
        // out of its slot.
        if(checkIndex(k) && checkIndex(k - 1) && k - 1 > this.m_playNow) {
            changeOder(k, k - 1);
            ret = true;
        }
        return ret;
    }

    public boolean orderToNext(int k) {
        boolean ret = false;
        if(checkIndex(k) && checkIndex(k + 1) && k > this.m_playNow) {
            changeOder(k, k + 1);
            ret = true;
        }
        return ret;
    }

    /**
     * Appends a copy of item k and leaves the original in place, so the song appears twice in the
     * queue.
     */
    public boolean orderToAgain(int k) {
        boolean ret = false;
        SongItem p;
        p = new SongItem();

        if(checkIndex(k) && k > this.m_playNow) {
            p.Copy(this.m_array.get(k));
            this.m_array.add(this.m_array.size(), p);
            ret = true;
        }

        return ret;
    }

    public boolean orderToDelete(int k) {
        boolean ret = false;
        if(checkIndex(k) && k > this.m_playNow) {
            this.m_array.remove(k);
            ret = true;
        }
        return ret;
    }

    /**
     * Empties the list and resets the position to -1, returning the queue to its initial state.
     */
    public void release() {
        this.m_array.clear();
        this.m_playNow = -1;
    }

    /**
     * Releases the list when the garbage collector finalizes the queue.
     */
    @Override
    protected void finalize() throws Throwable {
        this.release();
        super.finalize();
    }

    public void dump() {
    }
}
