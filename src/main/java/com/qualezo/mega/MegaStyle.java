/*
 * Record for one song style with a name, tag id and count, plus a comparator that orders styles by
 * name ignoring case.
 */
package com.qualezo.mega;

import java.util.Comparator;

public class MegaStyle {
    private static final boolean DEBUG = false;

    public int    code;
    public String name;
    public int    idTag;
    public int    count;

    public MegaStyle()
    {
        code       = 0;
        name       = null;
        idTag      = 0;
        count      = 0;
    }

    public void dump() {
    }

    public static class SortMegaStyle implements Comparator
    {

        @Override
        public int compare(Object arg0, Object arg1) {
            MegaStyle info1 = (MegaStyle)arg0;
            MegaStyle info2 = (MegaStyle)arg1;

            // Both names must be non-null, or compareToIgnoreCase throws NullPointerException.
            return info1.name.compareToIgnoreCase(info2.name);
        }
    }
}
