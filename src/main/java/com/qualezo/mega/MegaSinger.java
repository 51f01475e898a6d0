/*
 * One singer record: its name, idTag (its index in the singer table) and count of songs that name
 * it, with SortMegaSinger to order singers alphabetically.
 */
package com.qualezo.mega;

import java.util.Comparator;

public class MegaSinger {
    public String name;
    public int    idTag;
    public int    count;

    public MegaSinger()
    {
        name       = null;
        idTag      = 0;
        count      = 0;
    }

    /**
     * Sorts by name only, ignoring case.
     */
    public static class SortMegaSinger implements Comparator
    {
        @Override
        public int compare(Object arg0, Object arg1) {
            MegaSinger info1 = (MegaSinger)arg0;
            MegaSinger info2 = (MegaSinger)arg1;

            // Both names must be non-null or this throws; MegaData.load stores "" instead of a
            // null name.
            return info1.name.compareToIgnoreCase(info2.name);
        }
    }
}
