/*
 * Holds one displayable lyric segment: timing, position, decoded text, raw bytes and a singer-sex
 * flag, as filled by GroupItem.toLyricItem and DVDPakGroup.fromBytes. It has no logic beyond its
 * constructors and toString.
 */
package com.qualezo.dvd;

/**
 * 歌词类
 */
public class LyricItem {
    private static final String TAG = "LyricItem";
    private static final boolean DEBUG = false;
    /**
     * DVDPakGroup sets state to the marker count plus 1, so the first '#' marker yields
     * STATE_DELAY_1 and earlier segments keep STATE_UNKNOW.
     */
    public static final int STATE_UNKNOW = 0;
    public static final int STATE_DELAY_0 = 1;  //立即播放，无延时，直接进入
    public static final int STATE_DELAY_1 = 2;  //延时播放，先等待后进入
    public static final int STATE_DELAY_2 = 3;
    public static final int STATE_DELAY_3 = 4;
    public static final int STATE_DELAY_4 = 5;
    public static final int STATE_DELAY_MAX = 6;

    public static final int FLAG_SEX_UNKNOW = 0;//未知
    public static final int FLAG_SEX_MAN = 1;   //男
    public static final int FLAG_SEX_WOMAN = 2; //女
    public static final int FLAG_SEX_DOUBLE = 3;//混
    public static final int FLAG_SEX_MAX = 4;

    public int index = 0;   //起始屏索引
    public int row = 0;     //总行数
    public int col = 0;     //列数（代表同一行中的第几个标题，如1-N等）
    public int state = 0;   //标题序号（代表第几段标题：STATE_DELAY_*）。
    /**
     * display and delay are in the units StcToMs returns.
     */
    public int display = 0; //当前帧起始时间（歌词出现）
    public int delay = 0;   //当前帧持续时间（歌词消失）
    public String lyric = "";//标题内容
    public int width = 0;   //该字串宽度
    public int size = 0;    //单帧内容大小
    public byte[] data = null; //原始歌词数据
    public int flag = 0;    //性别标记：FLAG_SEX_*

    public LyricItem() {
    }

    /**
     * Sets only timing and text; index, row, size, data and flag keep their defaults.
     */
    public LyricItem(int _display, int _delay, String _lyric) {
        display = _display;
        delay = _delay;
        lyric = _lyric;
    }

    /**
     * Raw bytes are shown through DVDBase.dumpText.
     */
    public String toString() {
        StringBuilder str = new StringBuilder();
        str.append("Lyric{");
        str.append("idx=" + index);
        str.append(",row=" + row);
        str.append(",col=" + col);
        str.append(",flg=" + flag);
        str.append(",sta=" + state);
        str.append(",dsp=" + display);
        str.append(",dta=" + delay);
        str.append(",lrc=\'" + lyric + "\'");
        str.append(",w=" + width);
        str.append("," + DVDBase.dumpText(data));
        str.append("}");
        return str.toString();
    }
}
