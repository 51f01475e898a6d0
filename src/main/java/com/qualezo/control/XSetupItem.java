package com.qualezo.control;

/**
 * One row of the navigation list. A title with a colour is a section header (type 7); an id with
 * a title and an optional value is a normal row (type 1).
 */
public class XSetupItem {
    public int id;
    public int type;
    public String title;
    public int titleColor;
    public String textValue;
    public boolean enable = true;

    public XSetupItem(String title, int color) {
        this.type = 7;
        this.title = title;
        this.titleColor = color;
    }

    public XSetupItem(int id, String title, String value) {
        this.type = 1;
        this.id = id;
        this.title = title;
        this.textValue = value;
    }

    public XSetupItem(int id, String title) {
        this(id, title, null);
    }
}
