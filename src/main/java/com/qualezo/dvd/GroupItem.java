/*
 * Decodes one timed lyric segment from a lyric-line payload and converts it into a LyricItem for
 * DVDPakGroup. Each segment starts with its total size byte and two variable-length times, a start
 * offset and a duration, followed by the text bytes. ReadFrom returns that size so the caller can
 * step to the next segment. toLyricItem then copies the times and text and adds the row, sex flag
 * and decoded lyric from the owning group.
 */
package com.qualezo.dvd;

import java.util.Arrays;

/**
 * 歌词段（标题段，歌词段）
 */
public class GroupItem {
    private static final String TAG = "GroupItem";
    private static final boolean DEBUG = false;

    /**
     * Segment header sizes for three layouts. Only the variable-length one is selected, matching
     * the flags below.
     */
    private static final int GROUP_ITEM_U16_SIZE = 7;
    private static final int GROUP_ITEM_U32_SIZE = 9;
    private static final int GROUP_ITEM_VAR_SIZE = 3;

    public static final boolean USE_UINT16_SIZE = false;
    public static final boolean USE_UINT32_SIZE = false;
    public static final boolean USE_VAR_SIZE = true;

    /**
     * Static and reset by every constructor. DVDPakGroup compares read sizes against it to decide
     * whether a segment holds text.
     */
    public static int GROUP_ITEM_SIZE = GROUP_ITEM_VAR_SIZE;


    byte size = 0;      //单帧内容大小
    int dispTM = 0;     //当前帧起始时间
    int delayTM = 0;    //当前帧持续时间
    byte[] data = null; //起始字节

    public GroupItem() {
        GROUP_ITEM_SIZE = GROUP_ITEM_VAR_SIZE;
    }

    /**
     * 解包Group项
     *
     * @param bb
     * @param start_pos
     * @param base_time
     * @return
     */
    public int ReadFrom(byte[] bb, int start_pos, int base_time) {
        int pos = start_pos;

        // Returns 0 for an empty buffer or when start_pos is already at its end, which the caller
        // treats as the end of the segments.
        if (bb == null || bb.length == 0) {
            return 0;
        }

        if (bb.length == pos) {
            return 0;
        }

        size = bb[pos++];
        // Each time field has a variable length, so the position advances by the length that
        // DVDBase.getVarLength() reports for the value just read.
        dispTM = DVDBase.byteToVar(bb, pos);
        pos += DVDBase.getVarLength();
        // The offset is added to the group's raw base time before StcToMs, so both are converted
        // together.
        dispTM += base_time;
        delayTM = DVDBase.byteToVar(bb, pos);
        pos += DVDBase.getVarLength();

        dispTM = DVDBase.StcToMs(dispTM);
        delayTM = DVDBase.StcToMs(delayTM);

        // A size that runs past the buffer is returned without copying text, and data stays null.
        // A size no larger than the header just read also leaves data null.
        if (start_pos + (size & 0xFF) > bb.length) {
            return size & 0xFF;
        } else if ((size & 0xFF) > pos - start_pos) {
            // The text length is the declared size minus the header bytes, e.g. size 10 after a
            // 5-byte header copies 5 bytes.
            int buf_size = (size & 0xFF) - (pos - start_pos); //从当前起始位置开始拷贝数据
            data = new byte[buf_size];
            System.arraycopy(bb, pos, data, 0, buf_size);
        }
        return size & 0xFF;
    }

    /**
     * GroupItem项转换为LyricItem项
     *
     * @param group
     * @return
     */
    public LyricItem toLyricItem(DVDPakGroup group) {
        // data is cloned so the LyricItem does not share its array with this segment. index, col
        // and state are left for the caller.
        LyricItem item = new LyricItem();
        item.size = size;
        if (data != null) {
            item.data = data.clone();
        } else {
            item.data = null;
        }
        item.display = dispTM;
        item.delay = delayTM;
        item.row = group.row;
        item.flag = checkSex(group.sex);
        item.lyric = DVDPakGroup.convertLyric(item.data, group.lang);
        return item;
    }

    /**
     * 检查sex
     *
     * @param sex
     * @return
     */
    private static int checkSex(byte sex) {
        // Maps the letters M, W and C, in either case, to the sex flags. Any other byte, including
        // the 0 set by the group constructor, gives FLAG_SEX_UNKNOW.
        int flag = LyricItem.FLAG_SEX_UNKNOW;
        switch (sex) {
            case 'M':
            case 'm':
                flag = LyricItem.FLAG_SEX_MAN;
                break;
            case 'W':
            case 'w':
                flag = LyricItem.FLAG_SEX_WOMAN;
                break;
            case 'C':
            case 'c':
                flag = LyricItem.FLAG_SEX_DOUBLE;
                break;
            default:
                flag = LyricItem.FLAG_SEX_UNKNOW;
                break;
        }
        return flag;
    }

    /**
     * Shows the timings and raw bytes; size is printed as a signed byte.
     */
    public String toString() {
        StringBuilder str = new StringBuilder();
        str.append("GroupItem{");
        str.append(",dsp=" + dispTM);
        str.append(",dly=" + delayTM);
        str.append(",dat[" + size + "]=" + Arrays.toString(data));
        str.append("}");
        return str.toString();
    }
}
