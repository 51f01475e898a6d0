/*
 * Encodes and decodes the settings packet marked by flag byte 0x01, a fixed layout of ten
 * single-byte settings, two 16-bit counters and two 32-bit values after the inherited header.
 * toBytes and fromBytes use the same field order. key is shifted by 8 on the wire so that its
 * signed range fits an unsigned byte.
 */
package com.qualezo.dvd;

/**
 * 配置包
 */
public class DVDPakSetup extends DVDBase {
    private static final String TAG = "DVDPakSetup";
    private static final boolean DEBUG = false;

    /**
     * 22 bytes of settings fields plus 11 for the inherited header.
     */
    private static final int DATA_SETUP_SIZE = 33;

    public byte volume;  //主音量>>>
    public byte key;    //声音调节（升降：-8~8）>>>
    public byte melody; //声音调节（男女声音：1=男/2=女/3=双声/4=合声）>>>
    public byte tempo;  //演唱播放速度>>>
    public byte echo;   //声音调节（混响：0=电脑播放/1=清泉/2=田野/3=KTV/4=会场/5=大厅）>>>
    public byte mic;    //MIC音量>>>
    public byte channel; //声道（序号：1=立体声/2=左声道/3=右声道）>>>
    public byte male;   //男歌手音量（调整）>>>
    public byte bgv;    //BGV主背景视频（播放程序业务逻辑）
    public byte state;  //状态（播放程序业务逻辑）
    public short track; //总曲目数量序号
    public short total; //总片数
    public int code;    //Previews_code（预告计数）/SPDIF（数字信号）
    public int cmd;     //Playback_command（点歌设置命令）

    public DVDPakSetup() {
        flag = 0x01;//初始值
    }

    /**
     * 打包传送
     *
     * @return
     */
    public byte[] toBytes() {
        int pos = 0;
        byte[] bb = new byte[DATA_SETUP_SIZE];

        pos = this.toBytes(bb, pos);
        bb[pos++] = volume;
        // Example: key -3 is sent as 5, and the range -8 to 8 maps to 0 to 16.
        bb[pos++] = (byte) (key + 8);//传输时偏移8
        bb[pos++] = melody;
        bb[pos++] = tempo;
        bb[pos++] = echo;
        bb[pos++] = mic;
        bb[pos++] = channel;
        bb[pos++] = male;
        bb[pos++] = bgv;
        bb[pos++] = state;
        pos = this.uint16ToByte(bb, pos, track);
        pos = this.uint16ToByte(bb, pos, total);
        pos = this.uint32ToByte(bb, pos, code);
        pos = this.uint32ToByte(bb, pos, cmd);

        // Fails if the writers did not fill exactly the fixed layout.
        if (pos != DATA_SETUP_SIZE) {
            throw new AssertionError();
        }
        makePackHead(bb, 0, HEAD_SIZE, pos - HEAD_SIZE);

        return bb;
    }

    /**
     * 解包接收数据
     *
     * @param bb
     * @return
     */
    @Override
    public boolean fromBytes(byte[] bb) {
        // Packets that are too short, or whose first byte is not 0x01, are rejected with all
        // fields unchanged.
        if (bb.length < DATA_SETUP_SIZE) {
            dumpArray("Setup", bb);
            return false;
        }

        int pos = 0;
        if (bb[pos] != 0x01) {
            return false;
        }

        pos = this.fromBytes(bb, pos);
        volume = bb[pos++];
        // Reverses the shift: a received 5 gives key -3.
        key = (byte) (bb[pos++] - 8);//去掉传输时的偏移8
        melody = bb[pos++];
        tempo = bb[pos++];
        echo = bb[pos++];
        mic = bb[pos++];
        channel = bb[pos++];
        male = bb[pos++];
        bgv = bb[pos++];
        state = bb[pos++];
        track = this.byteToUint16(bb, pos);
        pos += 2;
        total = this.byteToUint16(bb, pos);
        pos += 2;
        code = this.byteToUint32(bb, pos);
        pos += 4;
        cmd = this.byteToUint32(bb, pos);
        pos += 4;

        return true;
    }

    /**
     * 返回配置信息desc
     *
     * @return
     */
    @Override
    public String toString() {
        // Includes the inherited description before the settings fields.
        return "DVDPakSetup{" +
                super.toString() +
                ", flag=" + flag +
                ", id=" + id +
                ", volume=" + volume +
                ", key=" + key +
                ", melody=" + melody +
                ", tempo=" + tempo +
                ", echo=" + echo +
                ", mic=" + mic +
                ", channel=" + channel +
                ", male=" + male +
                ", bgv=" + bgv +
                ", state=" + state +
                ", track=" + track +
                ", total=" + total +
                ", code=" + code +
                ", cmd=" + cmd +
                '}';
    }
}
