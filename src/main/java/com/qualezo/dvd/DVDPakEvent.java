/*
 * A 19-byte packet with flag 0x03 carries a key and six state bytes. The same instance takes the
 * box's state through fromBytes and sends keys through sendEventWithKey, so a sent key repeats the
 * last state received. The methods are synchronized so that a send cannot interleave with a read.
 */
package com.qualezo.dvd;

import com.qualezo.activity.MainActivity;
import com.qualezo.karaoke.App;

/**
 * 事件包：按键和播放状态
 */
public class DVDPakEvent extends DVDBase {
    private static final int DATA_EVENT_SIZE = 19;

    public short key;       //按键
    public byte screen;     //全屏
    public byte dance;      //舞蹈
    public byte score;      //评分
    public byte vocal;      //人声
    public byte sex;        //男女声
    public byte state;      //播放状态（1=播放中，2=暂停）

    public DVDPakEvent() {
        flag = 0x03;
    }

    /**
     * 发送按键事件，状态字段保持最后收到的值
     *
     * @param key
     */
    public synchronized void sendEventWithKey(int key) {
        MainActivity.timeDelay = 0;
        this.key = (short) key;
        // Each key send takes a fresh id, so every event is distinct for its ack.
        updateSendId();
        App.sendString(bytesToText(toBytes()));
    }

    @Override
    public synchronized byte[] toBytes() {
        byte[] bb = new byte[DATA_EVENT_SIZE];

        int pos = this.toBytes(bb, 0);
        // The key takes 2 bytes and the states 6 more, so the packet is 11 + 8 = 19 bytes.
        pos = this.uint16ToByte(bb, pos, key);
        bb[pos++] = screen;
        bb[pos++] = dance;
        bb[pos++] = score;
        bb[pos++] = vocal;
        bb[pos++] = sex;
        bb[pos++] = state;

        makePackHead(bb, 0, HEAD_SIZE, pos - HEAD_SIZE);
        return bb;
    }

    @Override
    public synchronized boolean fromBytes(byte[] bb) {
        if (bb.length < DATA_EVENT_SIZE || bb[0] != 0x03) {
            dumpArray("Event", bb);
            return false;
        }

        int pos = this.fromBytes(bb, 0);
        // key is a short, so values above 0x7FFF read as negative.
        key = this.byteToUint16(bb, pos);
        pos += 2;
        screen = bb[pos++];
        dance = bb[pos++];
        score = bb[pos++];
        vocal = bb[pos++];
        sex = bb[pos++];
        state = bb[pos++];
        return true;
    }
}
