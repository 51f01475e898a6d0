/*
 * Record for a word entry with a character, name, tag id, number and count, plus a comparator that
 * orders entries by name ignoring case.
 */
package com.qualezo.mega;

import java.util.Comparator;

public class MegaWord {
    private static final boolean DEBUG_SONGWORD = false;

    public char   c;
    public String name;
    public int    idTag;
    public int    number;
    public int    count;

    public MegaWord()
    {
        c     = 0;
        name  = null;
        idTag = 0;
        count = 0;
    }

    public void dump() {
    }

    public static class SortMegaWord implements Comparator
    {

        @Override
        public int compare(Object arg0, Object arg1) {
            MegaWord info1 = (MegaWord)arg0;
            MegaWord info2 = (MegaWord)arg1;

            // Throws NullPointerException when either name is null, and the constructor leaves
            // name null until a caller sets it.
            return info1.name.compareToIgnoreCase(info2.name);
        }
    }
}
