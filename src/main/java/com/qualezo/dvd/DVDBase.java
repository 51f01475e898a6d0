/*
 * Base of the packets exchanged with the box, with a fixed header and helpers for little-endian
 * numbers, a 16-bit checksum and a hex text form. To send, a subclass writes the header with
 * toBytes(bb, 0) and appends its payload. makePackHead then fills the payload length and the
 * checksum, and bytesToText turns the bytes into "#@:" plus hex. To receive, textToBytes gives the
 * bytes, checkMatch tests flag, length and sum, and the subclass's fromBytes reads the fields.
 * Sent packets take ids from the shared counter currentId through updateSendId.
 */
package com.qualezo.dvd;

import android.util.Log;

import com.qualezo.karaoke.App;

import java.util.Locale;

/**
 * 数据包基类
 * 包头11字节（小端）：flag(1) id(2) ip(4) 数据长度(2) 校验和(2)，校验和 = 包头后数据字节之和 & 0xFFFF
 */
public abstract class DVDBase {
    private static final String TAG = "DVDBase";

    /**
     * flag 1 + id 2 + ip 4 + length 2 + sum 2 = 11 bytes.
     */
    protected static final int HEAD_SIZE = 11;
    private static final String TEXT_HEAD = "#@:";

    public byte flag = 0;   //包类型
    public short id = 0;    //包序号
    public int ip = 0;      //手机IPv4地址

    /**
     * This counter is shared by every packet instance and thread. volatile makes writes visible,
     * and the increment itself runs under the class lock in updateSendId.
     */
    public static volatile short currentId = 0;     //最后发送的包序号
    public static volatile String bufferCmd = "";   //等待确认、需要重发的包

    /**
     * This is static shared state, so getVarLength must be read right after byteToVar, before any
     * other call overwrites it.
     */
    private static int varLength = 0;   //最后一次byteToVar读取的字节数

    /**
     * 打包；基类只有包头
     */
    public byte[] toBytes() {
        // The base packet has no payload, so its length is 0 and its checksum over nothing is 0.
        byte[] bb = new byte[HEAD_SIZE];
        toBytes(bb, 0);
        makePackHead(bb, 0, HEAD_SIZE, 0);
        return bb;
    }

    public abstract boolean fromBytes(byte[] bb);

    /**
     * 写入包头（长度和校验和由makePackHead填写）
     */
    public int toBytes(byte[] bb, int pos) {
        bb[pos++] = flag;
        pos = uint16ToByte(bb, pos, id);
        pos = uint32ToByte(bb, pos, ip);
        // These two zero fields hold the places at offsets 7 and 9 that makePackHead fills later.
        pos = uint16ToByte(bb, pos, 0);
        pos = uint16ToByte(bb, pos, 0);
        return pos;
    }

    /**
     * 读取包头
     */
    public int fromBytes(byte[] bb, int pos) {
        flag = bb[pos];
        // id sits at offset 1 and ip at offset 3. Length and sum are not read here; checkMatch
        // tests them.
        id = byteToUint16(bb, pos + 1);
        ip = byteToUint32(bb, pos + 3);
        return pos + HEAD_SIZE;
    }

    /**
     * 填写数据长度和校验和
     */
    public void makePackHead(byte[] bb, int start, int headSize, int dataLength) {
        // Offsets 7 and 9 are counted from start. For example, payload bytes 01 FF sum to 0x100,
        // which is written as 00 01.
        uint16ToByte(bb, start + 7, dataLength);
        uint16ToByte(bb, start + 9, checkSum(bb, start + headSize, dataLength));
    }

    private static int checkSum(byte[] bb, int pos, int length) {
        int sum = 0;
        for (int i = pos; i < pos + length; i++) {
            sum += bb[i] & 0xFF;
        }
        // The sum is masked to 16 bits to fit the two-byte field, so it wraps past 65535.
        return sum & 0xFFFF;
    }

    /**
     * 取新的发送序号
     */
    public void updateSendId() {
        synchronized (DVDBase.class) {
            // currentId is a short, so it wraps from 32767 to -32768. The same two bytes are
            // written either way.
            currentId++;
            id = currentId;
        }
    }

    public void updateIp() {
        ip = App.getLocalIp();
    }

    /**
     * 检查收到的包：类型、长度、校验和
     */
    public boolean checkMatch(byte[] bb) {
        if (bb == null || bb.length < HEAD_SIZE || bb[0] != flag) {
            return false;
        }
        // byteToUint16 returns a signed short; the mask makes it 0 to 65535. For example, 0x8001
        // would otherwise read as -32767.
        int length = byteToUint16(bb, 7) & 0xFFFF;
        int sum = byteToUint16(bb, 9) & 0xFFFF;
        // The stated length must equal the bytes after the header exactly, so a packet with extra
        // or missing bytes fails.
        return length == bb.length - HEAD_SIZE && sum == checkSum(bb, HEAD_SIZE, length);
    }

    public int uint16ToByte(byte[] bb, int pos, int v) {
        bb[pos++] = (byte) (v & 0xFF);
        bb[pos++] = (byte) (v >> 8 & 0xFF);
        return pos;
    }

    public int uint32ToByte(byte[] bb, int pos, int v) {
        bb[pos++] = (byte) (v & 0xFF);
        bb[pos++] = (byte) (v >> 8 & 0xFF);
        bb[pos++] = (byte) (v >> 16 & 0xFF);
        bb[pos++] = (byte) (v >> 24 & 0xFF);
        return pos;
    }

    public short byteToUint16(byte[] bb, int pos) {
        // For example, bytes 34 12 give 0x1234.
        return (short) ((bb[pos] & 0xFF) | (bb[pos + 1] & 0xFF) << 8);
    }

    public int byteToUint32(byte[] bb, int pos) {
        return (bb[pos] & 0xFF) | (bb[pos + 1] & 0xFF) << 8
                | (bb[pos + 2] & 0xFF) << 16 | (bb[pos + 3] & 0xFF) << 24;
    }

    /**
     * 读取变长整数：每字节7位，低位在前，最高位为1表示后面还有字节
     */
    public static int byteToVar(byte[] bb, int pos) {
        int v = 0;
        int n = 0;
        // At most 5 bytes are read, which is enough for 32 bits, and reading stops at the array
        // end. For example, AC 02 gives 0x2C | 2 << 7 = 300, with varLength 2.
        while (pos + n < bb.length && n < 5) {
            int b = bb[pos + n] & 0xFF;
            v |= (b & 0x7F) << (7 * n);
            n++;
            if ((b & 0x80) == 0) {
                break;
            }
        }
        varLength = n;
        return v;
    }

    public static int getVarLength() {
        return varLength;
    }

    /**
     * 90kHz STC时钟转换为毫秒
     */
    public static int StcToMs(int stc) {
        // The value is masked to an unsigned long so that STC values above 0x7FFFFFFF stay
        // positive. At 90 ticks per ms, 900000 gives 10000 ms.
        return (int) ((stc & 0xFFFFFFFFL) / 90);
    }

    public void dumpArray(String tag, byte[] bb) {
        Log.w(TAG, tag + " " + dumpText(bb));
    }

    public static String dumpText(byte[] bb) {
        if (bb == null) {
            return "null";
        }
        StringBuilder str = new StringBuilder();
        str.append("[").append(bb.length).append("]");
        for (byte b : bb) {
            str.append(String.format(Locale.ENGLISH, " %02X", b & 0xFF));
        }
        return str.toString();
    }

    /**
     * 包转换为发送文本："#@:" + 十六进制
     */
    public static String bytesToText(byte[] bb) {
        StringBuilder str = new StringBuilder(TEXT_HEAD);
        for (byte b : bb) {
            str.append(String.format(Locale.ENGLISH, "%02X", b & 0xFF));
        }
        return str.toString();
    }

    /**
     * 接收文本转换为包，格式错误返回null
     */
    public static byte[] textToBytes(String txt) {
        // The prefix is optional, and the text is trimmed after it is removed.
        String hex = txt.startsWith(TEXT_HEAD) ? txt.substring(TEXT_HEAD.length()) : txt;
        hex = hex.trim();
        // An empty text gives an empty array, and Character.digit returns -1 for any non-hex
        // character.
        if (hex.length() % 2 != 0) {
            return null;
        }
        byte[] bb = new byte[hex.length() / 2];
        for (int i = 0; i < bb.length; i++) {
            int h = Character.digit(hex.charAt(i * 2), 16);
            int l = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (h < 0 || l < 0) {
                return null;
            }
            bb[i] = (byte) (h << 4 | l);
        }
        return bb;
    }
}
