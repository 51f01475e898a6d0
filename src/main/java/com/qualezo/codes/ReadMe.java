/*
 * Keeps a private static list of free-text notes, filled once when the class loads; toString
 * returns a fixed string.
 */
package com.qualezo.codes;

import java.util.ArrayList;

public class ReadMe {

    private static ArrayList<String> notes = new ArrayList<String>();

    static {
        notes.add("[2016/11/17-10:48] = 歌曲名称不对,没有实时显示!");
        notes.add("[2016/11/17-10:48] = 歌词刷新不及时!");
    }

    @Override

    public String toString() {
        return "ReadMe{}";

    }

}
