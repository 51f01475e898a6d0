/*
 * A 12-byte packet with flag 0x04 answers a received event. The header id is copied from that
 * event, and one payload byte holds the event's flag. fromBytes reads the same layout back.
 */
package com.qualezo.dvd;

import com.qualezo.karaoke.App;

/**
 * 应答包：包头id为被应答包的id，数据为被应答包的类型
 */
public class DVDPakAck extends DVDBase {
    private static final int DATA_ACK_SIZE = 12;

    public byte ackFlag;    //被应答包的类型

    public DVDPakAck() {
        flag = 0x04;
    }

    /**
     * 应答收到的事件包（不缓存，不重发）
     *
     * @param event
     */
    public void SendAck(DVDPakEvent event) {
        // No new id is taken: the event's id is reused so that the ack matches the event.
        id = event.id;
        ackFlag = event.flag;
        App.sendStringOnce(bytesToText(toBytes()));
    }

    @Override
    public byte[] toBytes() {
        byte[] bb = new byte[DATA_ACK_SIZE];

        int pos = this.toBytes(bb, 0);
        bb[pos++] = ackFlag;

        makePackHead(bb, 0, HEAD_SIZE, pos - HEAD_SIZE);
        return bb;
    }

    @Override
    public boolean fromBytes(byte[] bb) {
        // Only the minimum size and the flag are tested here; length and sum are left to
        // checkMatch.
        if (bb.length < DATA_ACK_SIZE || bb[0] != 0x04) {
            dumpArray("Ack", bb);
            return false;
        }

        int pos = this.fromBytes(bb, 0);
        ackFlag = bb[pos];
        return true;
    }
}
