/*
 * One language record of the song library: its name, table index idTag, and song count.
 */
package com.qualezo.mega;

public class MegaLanguage {
    public String name;
    public int    idTag;
    public int    count;

    public MegaLanguage()
    {
        name       = null;
        idTag      = 0;
        count      = 0;
    }
}
