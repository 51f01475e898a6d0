package com.qualezo.mega;

public class MegaLanguage {
    public int    code;
    public String name;
    public int    idTag;
    public int    count;

    public MegaLanguage()
    {
        code       = 0;
        name       = null;
        idTag      = 0;
        count      = 0;
    }
}
