package com.qualezo.dvd;

import com.qualezo.karaoke.App;
import com.qualezo.mega.MegaData;

/**
 * 歌库文件同步：发送开始/停止命令，按块拼装收到的文件
 */
public class DVDMakeFile extends DVDBase {
    public int mFileSize = 0;
    public int mFileChecksum = 0;
    public boolean mIsUpdating = false;
    public boolean mIsUpdateDone = false;

    private int mBlockSize = 0;
    private byte[] mData = null;
    private boolean[] mFilled = new boolean[0];
    private int mFillCount = 0;

    public DVDMakeFile() {
        flag = 0x06;
    }

    /**
     * mode 1 asks the box to send the library file, 2 stops it. Mode 1 also marks the update as
     * running, so the first-run request in MainActivity.onCreate takes the file packets too.
     */
    public void sendSetMode(int mode) {
        if (mode == 1) {
            mIsUpdating = true;
            mIsUpdateDone = false;
            mFileSize = 0;
        }
        byte[] bb = new byte[12];
        updateSendId();
        int pos = toBytes(bb, 0);
        bb[pos++] = (byte) mode;
        makePackHead(bb, 0, HEAD_SIZE, pos - HEAD_SIZE);
        App.sendString(bytesToText(bb));
    }

    public synchronized void initFile(int size, int blockSize, int sum) {
        mFileSize = size;
        mFileChecksum = sum;
        mBlockSize = blockSize;
        mData = new byte[size];
        mFilled = new boolean[blockSize > 0 ? (size + blockSize - 1) / blockSize : 0];
        mFillCount = 0;
    }

    /**
     * Stores one block (a repeated block counts once). When the last block is in and the sum
     * holds, the file is saved, loaded as App.megaData and the update ends; a wrong sum or a file
     * that does not read drops the blocks so they can come again.
     */
    public synchronized boolean addData(DVDPakFile pak) {
        if (mData == null || pak.data == null || pak.fileSize != mFileSize || pak.fileSum != mFileChecksum) {
            return false;
        }
        int index = pak.blockIndex;
        int pos = index * mBlockSize;
        if (index >= mFilled.length || pos + pak.data.length > mFileSize) {
            return false;
        }
        System.arraycopy(pak.data, 0, mData, pos, pak.data.length);
        if (!mFilled[index]) {
            mFilled[index] = true;
            mFillCount++;
        }
        if (mFillCount < mFilled.length) {
            return true;
        }

        MegaData data = new MegaData();
        if (MegaData.checksum(mData) != mFileChecksum || !data.load(mData)) {
            mFilled = new boolean[mFilled.length];
            mFillCount = 0;
            return false;
        }
        MegaData.saveDefault(mData);
        App.megaData = data;
        mIsUpdateDone = true;
        mIsUpdating = false;
        sendSetMode(2);
        return true;
    }

    public int getFillCount() {
        return mFillCount;
    }

    public int getTotalCount() {
        return mFilled.length;
    }

    /**
     * Blocks received, per mille.
     */
    public int getPercent() {
        return mFilled.length > 0 ? mFillCount * 1000 / mFilled.length : 0;
    }

    @Override
    public boolean fromBytes(byte[] bb) {
        return false;
    }
}
