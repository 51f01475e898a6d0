/*
 * Encodes and decodes a lyric group packet marked by flag byte 0x05. toBytes appends the group
 * fields and the raw payload after the inherited header, and fromBytes reads them back and then
 * reads the payload according to state. A title payload becomes a decoded string and a score
 * payload supplies its first byte. A lyric-line payload is split by GroupItem.ReadFrom into timed
 * segments, which become LyricItem entries in list. convertLyric, shared with GroupItem, picks the
 * text decoding from the language code, and list is cleared on each decode that gets past the
 * length and flag checks.
 */
package com.qualezo.dvd;

import android.util.Log;

import com.qualezo.codes.VietnamCode;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 歌词包
 */
public class DVDPakGroup extends DVDBase {
    private static final String TAG = "DVDPakGroup";
    private static final boolean DEBUG = false;

    /**
     * Fixed bytes before the payload: toBytes writes 20 bytes of group fields after the inherited
     * header, which takes the other 11. The payload length is added on top.
     */
    private static final int DATA_GROUP_SIZE = 31;

    public static final int STATE_TITLE = 1;    //标题
    public static final int STATE_LYRIC = 2;    //歌词
    public static final int STATE_LINE = 3;     //歌词内容
    public static final int STATE_SCORE = 4;    //所需分数

    /**
     * Language codes carried in lang. convertLyric gives LANG_ENGLISH and the two Vietnamese codes
     * their own decoding, and decodes every other value, listed or not, as GBK.
     */
    public static final int LANG_CHINESE = 0;   //按GBK解码
    public static final int LANG_ENGLISH = 1;   //按默认编码解码
    public static final int LANG_JAPANESE = 2;
    public static final int LANG_KOREAN = 3;
    public static final int LANG_SPANISH = 4;
    public static final int LANG_RUSSIAN = 5;
    public static final int LANG_VIETNAM = 6;   //越南语编码转换
    public static final int LANG_VIETNAM_MP3 = 7;
    public static final int LANG_THAI = 8;
    public static final int LANG_KHMER = 9;
    public static final int LANG_MAX = 8;

    public byte state;      //1=标题，2=歌词，3=歌词内容，4=所需分数
    public byte lang;       //语言
    public int time;        //变体字段：起始帧时间戳
    /**
     * After fromBytes, time has been passed through StcToMs, while display keeps the raw packet
     * value. That raw value is the base added to each segment's raw offset before conversion.
     */
    public int display;     //变体字段：当前帧起始时间
    public short total;     //总屏数
    public short index;     //起始屏索引
    public short count;     //相同标题数量
    public short row;       //总行数
    public byte sex;        //性别标记('M'/'m'男，'W'/'w'女，'C'/'c'合唱)
    public byte size;       //变体字段：单帧内容大小
    /**
     * toBytes reads data.length, so data must be set before packing. fromBytes sets it to null
     * when size is 0.
     */
    public byte[] data;     //变体字段：起始字节
    public int score;       // 所需分数
    // -----------------------------------------------------------------------------
    public String title;    //标题字段：标题字符串
    public ArrayList<LyricItem> list; //歌词列表

    /**
     * fromBytes rejects any packet whose first byte is not 0x05, the same value set here.
     */
    public DVDPakGroup() {
        list = new ArrayList<>();
        flag = 0x05;//初始值
        sex = 0;
    }

    /**
     * 打包用于数据传输
     *
     * @return
     */
    public byte[] toBytes() {
        // Packing order mirrors fromBytes field for field. size is written as stored and is not
        // recomputed from data.length, so a caller that changes data must update size for the
        // decoder to read the whole payload.
        int pos = 0;
        byte[] bb = new byte[DATA_GROUP_SIZE + data.length];

        pos = this.toBytes(bb, pos);
        bb[pos++] = (byte) (state & 0xFF);
        bb[pos++] = (byte) (lang & 0xFF);
        pos = this.uint32ToByte(bb, pos, time);
        pos = this.uint32ToByte(bb, pos, display);
        pos = this.uint16ToByte(bb, pos, total);
        pos = this.uint16ToByte(bb, pos, index);
        pos = this.uint16ToByte(bb, pos, count);
        pos = this.uint16ToByte(bb, pos, row);
        bb[pos++] = sex;
        bb[pos++] = size;

        if (data.length > 0) {
            System.arraycopy(data, 0, bb, pos, data.length);
        }
        pos += data.length;

        // Fails if the header and field writers did not fill exactly the fixed size plus the
        // payload.
        if (pos != DATA_GROUP_SIZE + data.length) {
            throw new AssertionError();
        }

        // The head is completed last because it records the byte count after HEAD_SIZE, which is
        // only known once everything is written.
        makePackHead(bb, 0, HEAD_SIZE, pos - HEAD_SIZE);
        return bb;
    }

    /**
     * 解包数据
     *
     * @param bb
     * @return
     */
    @Override
    public boolean fromBytes(byte[] bb) {
        GroupItem item;

        // A packet shorter than the fixed part cannot hold the fields. The bytes are dumped for
        // diagnosis and no field is changed.
        if (bb.length < DATA_GROUP_SIZE) {
            dumpArray("item", bb);
            return false;
        }

        short item_index = 0;
        int pos = 0;
        if (bb[pos] != 0x05) {
            return false;
        }

        pos = this.fromBytes(bb, pos);
        state = bb[pos++];
        // Only the low six bits carry the language, e.g. 0x46 gives 6, LANG_VIETNAM.
        lang = (byte) (bb[pos++] & 0x3F);
        time = this.byteToUint32(bb, pos);
        pos += 4;
        display = this.byteToUint32(bb, pos);
        pos += 4;

        time = StcToMs(time);

        total = this.byteToUint16(bb, pos);
        pos += 2;
        index = this.byteToUint16(bb, pos);
        pos += 2;
        count = this.byteToUint16(bb, pos);
        pos += 2;
        row = this.byteToUint16(bb, pos);
        pos += 2;
        sex = bb[pos++];
        size = bb[pos++];

        //copy data
        int buf_size = (size & 0xFF);
        if (buf_size > 0) {
            data = new byte[buf_size];
            for (int i = 0; i < buf_size; i++) {
                if (pos + i < bb.length) {
                    data[i] = bb[pos + i];
                } else {
                    break;
                }
            }
        } else {
            data = null;
        }


        list.clear();
        // Segments are numbered consecutively from the group's start screen index.
        item_index = index;
        //读取子项
        if (state == STATE_SCORE) {
            if (data != null && data.length > 0) {
                score = data[0];
            }
        } else if (state == STATE_TITLE) {
            title = convertLyric(data, lang);
        } else if (state == STATE_LINE) {
            int read_size = 0, read_pos = 0;
            int disp = display;
            int num = 0;

            while (read_pos < buf_size) {
                item = new GroupItem();
                // ReadFrom returns the segment's declared byte count, which includes its own size
                // byte and time fields, so it is also the step to the next segment.
                read_size = item.ReadFrom(data, read_pos, disp);

                // A count no larger than GROUP_ITEM_SIZE cannot hold text. Stopping here also
                // keeps a zero size from looping forever, and zero is not logged because it is the
                // normal end.
                if (read_size > GroupItem.GROUP_ITEM_SIZE) {
                    // Once a segment starting with '#' is seen, it and every later segment get
                    // state num+1. The first marker gives 2, the second 3, and segments before any
                    // marker keep state 0.
                    if (item.data != null && item.data.length > 0 && item.data[0] == '#') {
                        num++;
                    }
                    read_pos += read_size;

                    LyricItem lyric_item = item.toLyricItem(this);
                    lyric_item.index = item_index++;
                    lyric_item.row = row;
                    lyric_item.col = 0;
                    if (num > 0) {
                        lyric_item.state = (num + 1);
                    }
                    list.add(lyric_item);
                } else {
                    if (read_size > 0) {
                        Log.e(TAG, "Read Data Failed:" + read_size);
                    }
                    break;
                }
            }

            //----------------------------------------------------
            for (int i = 0; i < list.size(); i++) {
                LyricItem item0 = list.get(i);
                if (i + 1 < list.size()) {
                    LyricItem item1 = list.get(i + 1);

                    //列表非最后一项 且 当前TAB的结束时间>下一TAB的开始时间
                    if (item1.data != null && item1.data.length > 0 &&
                            item0.display + item0.delay > item1.display &&
                            item1.data[0] != 0x0D) {//换行项跳过
                    }

                }
            }

            //-----------------------------------------------------
        }
        return true;
    }

    /**
     * 目前支持常见语言 根据文件编码猜按GBK
     *
     * @param bs
     * @param language
     * @return
     */
    public static String convertLyric(byte[] bs, int language) {
        // Returns an empty string for null input and for '#' marker segments, so such segments
        // never show text.
        String lyric = "";
        if (bs == null) {
            return lyric;
        }

        int rpos = 0;
        // Works on a copy so trimming never touches the caller's array.
        byte[] bytes = bs.clone();

        //检查是否已序号标记
        if (bytes.length > 0) {
            if (bytes[0] == '#') {
                return lyric;   //序号标记项不显示
            } else if (bytes[0] == '@') {
                // '@' items start with two bytes that are not text, and those bytes are skipped.
                rpos += 2;
            }
        }
        if (language == LANG_CHINESE) {
            //双字节汉字后跟空格时去掉空格
            if (bytes.length - rpos == 3) {
                if ((bytes[rpos] & 0xFF) > 127 &&
                        (bytes[rpos + 1] & 0xFF) > 127 &&
                        (bytes[rpos + 2]) == 0x20) {
                    byte[] bs2 = new byte[2];
                    bs2[0] = bytes[rpos];
                    bs2[1] = bytes[rpos + 1];
                    rpos = 0;
                    bytes = bs2;
                }
            }
        }

        byte[] bs1 = new byte[bytes.length - rpos];
        System.arraycopy(bytes, rpos, bs1, 0, bytes.length - rpos);

        // English uses the platform default charset, both Vietnamese codes go through VietnamCode,
        // and every other value falls to GBK. If GBK is unavailable, the text becomes <error>.
        switch (language) {
            case LANG_ENGLISH:
                lyric = new String(bs1);
                break;
            case LANG_VIETNAM_MP3:
            case LANG_VIETNAM:
                lyric = VietnamCode.toUnicodeString(bs1);
                break;
            case LANG_CHINESE:
            default:
                try {
                    lyric = new String(bs1, "GBK");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    lyric = "<error>";
                }
                break;
        }
        return lyric;
    }


    /**
     * 将列表表示为字符串
     *
     * @param list
     * @return
     */
    public static String DumpList(ArrayList<LyricItem> list) {
        // Puts each item on its own line after a newline, so a non-empty result starts with a line
        // break and an empty list gives an empty string.
        String str = "";
        for (LyricItem i : list) {
            str += "\n" + i.toString();
        }
        return str;
    }

    /**
     * Summarises the header fields and the decoded list. display, row and sex are not included.
     */
    public String toString() {
        StringBuilder str = new StringBuilder();
        str.append("Group{");
        str.append("state=" + state);       //文字标记1,2,3,4
        str.append(",lang=" + lang);        //文字类型
        str.append(",time=" + time);        //起始时间
        str.append(",total=" + total);      //总数
        str.append(",index=" + index);      //索引
        str.append(",count=" + count);
        str.append(",size=" + (size & 0xFF));
        str.append(",list=" + DumpList(list));//GroupItem转后的LyricItem列表
        str.append("}\n");
        return str.toString();
    }
}
