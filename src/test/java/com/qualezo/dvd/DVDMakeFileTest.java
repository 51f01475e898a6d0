/*
 * Drives DVDMakeFile through a library download sent as fixed-size DVDPakFile blocks, checking
 * progress counts, completion and what happens to App.megaData. The helper cuts the real library
 * bytes into 40-byte blocks stamped with total size and checksum. sendSetMode(1) turns updating
 * on, initFile fixes the block count, and addData takes blocks in any order until the set is
 * whole.
 */
package com.qualezo.dvd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.qualezo.karaoke.App;
import com.qualezo.mega.MegaData;
import com.qualezo.mega.MegaDataTest;

import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DVDMakeFileTest {

    private static final int BLOCK = 40;

    private static DVDPakFile block(byte[] file, int sum, int index) {
        DVDPakFile p = new DVDPakFile();
        p.fileSize = file.length;
        p.fileSum = sum;
        p.blockSize = BLOCK;
        p.blockIndex = index;
        // The last block is shorter when the size is not a multiple of BLOCK, since the end is
        // capped at file.length.
        p.data = Arrays.copyOfRange(file, index * BLOCK, Math.min(file.length, (index + 1) * BLOCK));
        return p;
    }

    @Test
    public void blocksAssembleIntoTheSavedLibrary() {
        App.megaData = MegaData.loadDefault(RuntimeEnvironment.getApplication());
        assertEquals(0, App.megaData.getSongNameCount());
        byte[] file = MegaDataTest.libraryFile();
        int sum = MegaData.checksum(file);
        DVDMakeFile mf = new DVDMakeFile();
        mf.sendSetMode(1);
        assertTrue(mf.mIsUpdating);
        mf.initFile(file.length, BLOCK, sum);
        int total = mf.getTotalCount();
        // The block count rounds up: a 90-byte file would give (90 + 39) / 40 = 3 blocks.
        assertEquals((file.length + BLOCK - 1) / BLOCK, total);

        // every block but block 1, block 0 twice: counted once, not done
        for (int i = 0; i < total; i++) {
            if (i != 1) mf.addData(block(file, sum, i));
        }
        mf.addData(block(file, sum, 0));
        assertEquals(total - 1, mf.getFillCount());
        // Progress is per mille of blocks held: with 5 blocks and 4 held it is 4 * 1000 / 5 = 800.
        assertEquals((total - 1) * 1000 / total, mf.getPercent());
        assertFalse(mf.mIsUpdateDone);

        MegaData old = App.megaData;
        assertTrue(mf.addData(block(file, sum, 1)));
        assertTrue(mf.mIsUpdateDone);
        assertFalse(mf.mIsUpdating);
        assertNotSame(old, App.megaData);
        assertEquals(4, App.megaData.getSongNameCount());
        // The new library keeps the checksum announced in initFile.
        assertEquals(sum, App.megaData.getChecksum());
        byte[] stop = DVDBase.textToBytes(DVDBase.bufferCmd);
        assertEquals(0x06, stop[0]);
        assertEquals(2, stop[11]);
        // saved where the next start finds it
        assertEquals(4, MegaData.loadDefault(RuntimeEnvironment.getApplication()).getSongNameCount());
    }

    @Test
    public void aWrongChecksumIsRefused() {
        App.megaData = new MegaData();
        MegaData old = App.megaData;
        byte[] file = MegaDataTest.libraryFile();
        int wrong = MegaData.checksum(file) + 1;
        DVDMakeFile mf = new DVDMakeFile();
        mf.sendSetMode(1);
        mf.initFile(file.length, BLOCK, wrong);
        for (int i = 0; i < mf.getTotalCount(); i++) {
            mf.addData(block(file, wrong, i));
        }
        assertFalse(mf.mIsUpdateDone);
        assertTrue(mf.mIsUpdating);
        // With a checksum that never matches, nothing is kept: the fill count stays zero and
        // App.megaData remains the same object.
        assertEquals(0, mf.getFillCount());
        assertSame(old, App.megaData);
    }
}
