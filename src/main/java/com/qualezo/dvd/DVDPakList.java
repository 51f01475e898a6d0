/*
 * Builds and parses the song-list packet marked by flag byte 0x02, which carries a start position,
 * an item count, paging bytes and a payload in code. The payload holds either 3-byte song codes,
 * set through setCodes or fromBytes, or an 8-byte command set through setCommand. toBytes sends
 * whichever payload is current. toMusicList merges decoded codes into App.arrayMusicSelected, the
 * shared selection list. toBytes, fromBytes and toMusicList are synchronized on the packet, so
 * code, start and count are not replaced while another of them uses them.
 */
package com.qualezo.dvd;

import android.util.Log;

import com.qualezo.karaoke.App;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 点歌单包
 */
public class DVDPakList extends DVDBase {
    private static final String TAG = "DVDPakList";
    private static final boolean DEBUG = false;

    /**
     * Fixed size: 4 list bytes after the inherited header, which takes the other 11.
     */
    private static final int DATA_SONGS_SIZE = 15;
    public static final short LIST_CMD_IDLE = 0x00; //空包

    /**
     * Command values that setCommand places in the first two payload bytes.
     */
    public static final short LIST_CMD_APPEND_LAST = 0x01;  //末尾第一次添加点歌命令
    public static final short LIST_CMD_APPEND_FIRST = 0x02; //头部第一次添加点歌命令

    public static final short LIST_CMD_ORDER_FIRST = 0x03;  //切换为头部点歌命令(暂停当前歌曲)
    public static final short LIST_CMD_ORDER_LAST = 0x04;   //切换为末尾歌单点歌命令
    public static final short LIST_CMD_ORDER_PREV = 0x05;   //切换为头部点歌命令(切歌播放)

    public static final short LIST_CMD_ORDER_NEXT = 0x06;   //切歌播放末尾歌单命令
    public static final short LIST_CMD_REMOVE = 0x07;       //移除点歌命令
    public static final short LIST_CMD_MAX = 0x08;

    public byte start = 0;  //歌单起始序号
    public byte count = 0;  //歌单点歌数量
    public byte page = 0;   //歌单分页
    public byte total = 0;  //总页数

    public byte[] code = null; //歌单码（3*总数)

    public DVDPakList() {
        flag = 0x02;
    }

    /**
     * 设置周边发送命令
     *
     * @param startIndex
     * @param counter
     * @param array
     * @return
     */
    public boolean setCodes(int startIndex, int counter, byte[] array) {
        // A null or empty array is rejected before any field changes. start and count keep only
        // their low byte, so 300 becomes 44. The array is copied, so later changes by the caller
        // do not alter the packet.
        if (array == null || array.length == 0) {
            return false;
        }

        start = (byte) (startIndex & 0xFF);
        count = (byte) (counter & 0xFF);
        page = 0;
        total = 1;
        code = new byte[array.length];
        System.arraycopy(array, 0, code, 0, array.length);
        return true;
    }

    /**
     * 设置命令
     *
     * @param cmd
     * @param music
     * @param opera
     * @return
     */
    public boolean setCommand(int cmd, int music, int opera) {
        // A command packet sets start to 0xFF and count to 8, the payload length, instead of a
        // list position.
        start = (byte) (0xFF);
        count = (byte) (LIST_CMD_MAX & 0xFF);
        page = 0;
        total = 1;

        // The payload is little-endian: cmd and music take two bytes each and opera takes four,
        // e.g. cmd 0x0102 is written as 0x02, 0x01. Higher bits of cmd and music are dropped.
        int pos = 0;
        code = new byte[LIST_CMD_MAX];
        code[pos++] = (byte) (cmd & 0xFF);
        code[pos++] = (byte) (cmd >> 8 & 0xFF);
        code[pos++] = (byte) (music & 0xFF);
        code[pos++] = (byte) (music >> 8 & 0xFF);
        code[pos++] = (byte) (opera & 0xFF);
        code[pos++] = (byte) (opera >> 8 & 0xFF);
        code[pos++] = (byte) (opera >> 16 & 0xFF);
        code[pos++] = (byte) (opera >> 24 & 0xFF);
        return true;
    }

    @Override
    public synchronized byte[] toBytes() {
        int pos = 0;
        int l = 0;
        // A null code packs only the fixed part.
        if (code != null) {
            l = code.length;
        }
        byte[] bb = new byte[DATA_SONGS_SIZE + l];

        pos = this.toBytes(bb, pos);
        bb[pos++] = (byte) (start & 0xFF);
        bb[pos++] = (byte) (count & 0xFF);
        bb[pos++] = (byte) (page & 0xFF);
        bb[pos++] = (byte) (total & 0xFF);

        if (code != null) {
            for (byte c : code) {
                bb[pos++] = c;
            }
        }
        if (pos != DATA_SONGS_SIZE + l) {
            throw new AssertionError();
        }

        makePackHead(bb, 0, HEAD_SIZE, pos - HEAD_SIZE);
        return bb;
    }

    /**
     * 把点歌码转换为点歌列表
     */
    public synchronized void toMusicList() {
        // verified turns false on any code of 1000000 or more. The shared list is then left
        // untouched, so one bad code discards the whole update.
        boolean verified = true;
        ArrayList<Integer> list = new ArrayList<>();

        Log.d(TAG, "->更新歌单：" + App.arrayMusicSelected.size() + "," + list.size());

        if (code != null) {
            //复制当前歌单
            for (Integer i : App.arrayMusicSelected) {
                list.add(i);
            }
            //补齐或截断为count项
            while (list.size() < (count & 0xFF)) {
                list.add(0);
            }
            while (list.size() > (count & 0xFF)) {
                list.remove(list.size() - 1);
            }

            int i, p = 0;
            for (i = 0; i < (count & 0xFF); i++) {
                int code = 0;
                // Stops when fewer than 3 bytes remain, so a short payload updates only the codes
                // it holds.
                if (p + 3 <= this.code.length) {
                    //每次读取3字节
                    int index = (start & 0xFF) + i;     //列表起始位置
                    // Each code is three bytes, least significant first: 0x40, 0x42, 0x0F gives
                    // 0x0F4240 = 1000000, which fails the check below.
                    code = (this.code[p++] & 0xFF) | (this.code[p++] << 8 & 0xFF00);
                    code |= (this.code[p++] << 16 & 0xFF0000);

                    if (code < 0 || code >= 1000000) {
                        verified = false;
                    }

                    // Positions at or past count are logged and skipped. With start 2 and count 3,
                    // only position 2 is written.
                    if (index < list.size()) {
                        list.set(index, code);//覆盖
                    } else {
                        Log.e(TAG, "arrayList.count=" + list.size());
                    }
                } else {
                    break;
                }
            }

            if (verified) {
                // The shared list is replaced only after every code passed the check.
                App.arrayMusicSelected.clear();
                if (list.size() > 0) {
                    App.arrayMusicSelected.addAll(list);
                }
            }
        }
    }

    /**
     * 解析歌单
     *
     * @param bb 数据包
     * @return
     */
    @Override
    public synchronized boolean fromBytes(byte[] bb) {
        // Packets too short for the fixed part, or with a first byte other than 0x02, are rejected
        // before any field changes.
        if (bb.length < DATA_SONGS_SIZE) {
            dumpArray("list", bb);
            Log.e(TAG, "blockSize:" + bb.length + " < " + DATA_SONGS_SIZE);
            return false;
        }

        int pos = 0;
        if (bb[pos] != 0x02) {
            return false;
        }

        pos = this.fromBytes(bb, pos);
        start = (byte) (bb[pos++] & 0xFF);
        count = (byte) (bb[pos++] & 0xFF);
        page = (byte) (bb[pos++] & 0xFF);
        total = (byte) (bb[pos++] & 0xFF);

        // code is sized from count, 3 bytes per song, and bytes missing from a short packet stay
        // 0. When count is 0, code keeps its previous value.
        if ((count & 0xFF) > 0) {
            code = new byte[(count & 0xFF) * 3];
            for (int i = 0; i < code.length; i++) {
                if (pos < bb.length) {
                    code[i] = bb[pos++];
                } else {
                    break;
                }
            }
        } else {
            Log.e(TAG, "count == 0");
        }

        return true;
    }

    /**
     * 返回点歌列表
     *
     * @return
     */
    public String toString() {
        // start is printed under the label filePos.
        return "DVDPakList{" +
                "flag=" + flag +
                ", id=" + id +
                ", filePos=" + start +
                ", count=" + count +
                ", code=" + Arrays.toString(code) +
                '}';
    }
}
