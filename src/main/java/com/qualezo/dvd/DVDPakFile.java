/*
 * A block of the song-library file, with flag 0x06, the same flag DVDMakeFile uses for its mode
 * commands. The fixed part is 23 bytes: header 11, fileSize 4, fileSum 4, blockSize 2 and
 * blockIndex 2. The block data follows. DVDMakeFile.addData places each block at blockIndex *
 * blockSize.
 */
package com.qualezo.dvd;

/**
 * 歌库文件块包
 */
public class DVDPakFile extends DVDBase {
    private static final int DATA_FILE_SIZE = 23;

    public int fileSize;    //文件总长度
    public int fileSum;     //文件所有字节之和
    public int blockSize;   //块大小
    public int blockIndex;  //块序号
    public byte[] data;     //本块数据（最后一块可小于blockSize）

    public DVDPakFile() {
        flag = 0x06;
    }

    @Override
    public byte[] toBytes() {
        // With null data the packet is just the 23-byte fixed part.
        int l = data != null ? data.length : 0;
        byte[] bb = new byte[DATA_FILE_SIZE + l];

        int pos = this.toBytes(bb, 0);
        pos = this.uint32ToByte(bb, pos, fileSize);
        pos = this.uint32ToByte(bb, pos, fileSum);
        pos = this.uint16ToByte(bb, pos, blockSize);
        pos = this.uint16ToByte(bb, pos, blockIndex);
        if (l > 0) {
            System.arraycopy(data, 0, bb, pos, l);
        }
        pos += l;

        makePackHead(bb, 0, HEAD_SIZE, pos - HEAD_SIZE);
        return bb;
    }

    @Override
    public boolean fromBytes(byte[] bb) {
        if (bb.length < DATA_FILE_SIZE || bb[0] != 0x06) {
            dumpArray("File", bb);
            return false;
        }

        int pos = this.fromBytes(bb, 0);
        fileSize = this.byteToUint32(bb, pos);
        pos += 4;
        fileSum = this.byteToUint32(bb, pos);
        pos += 4;
        // The mask keeps these values in 0 to 65535; for example, FF FF becomes 65535, not -1.
        blockSize = this.byteToUint16(bb, pos) & 0xFFFF;
        pos += 2;
        blockIndex = this.byteToUint16(bb, pos) & 0xFFFF;
        pos += 2;

        // Every byte after the fixed part is block data, so a 23-byte packet gives an empty block.
        data = new byte[bb.length - pos];
        System.arraycopy(bb, pos, data, 0, data.length);
        return true;
    }
}
