/*
 * Round-trips each packet kind through the text form used on the link, and checks how DVDPakGroup
 * reads a lyric line and how checkMatch screens input. The read helper encodes with toBytes and
 * bytesToText, decodes with textToBytes, then requires checkMatch before fromBytes and compares
 * the ids, the same order an incoming text takes.
 */
package com.qualezo.dvd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qualezo.karaoke.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DVDPacketTest {

    // Through the link's text form, then checkMatch and fromBytes as OnReviceText does.
    private static void read(DVDBase from, DVDBase to) {
        byte[] bb = DVDBase.textToBytes(DVDBase.bytesToText(from.toBytes()));
        assertTrue(to.checkMatch(bb));
        assertTrue(to.fromBytes(bb));
        assertEquals(from.id, to.id);
    }

    @Test
    public void eachKindReadsBack() {
        DVDPakSetup setup = new DVDPakSetup();
        setup.volume = 15;
        setup.key = -3;
        setup.code = 123456;
        // updateSendId is called before encoding so the packet carries a send id for read to
        // compare.
        setup.updateSendId();
        DVDPakSetup setup2 = new DVDPakSetup();
        read(setup, setup2);
        assertEquals(-3, setup2.key);
        assertEquals(123456, setup2.code);

        DVDPakList list = new DVDPakList();
        // Codes take three little-endian bytes each: 0x39 0x30 0x00 is 12345 and 0xA0 0x86 0x01 is
        // 100000.
        list.setCodes(0, 2, new byte[]{0x39, 0x30, 0, (byte) 0xA0, (byte) 0x86, 0x01});
        DVDPakList list2 = new DVDPakList();
        read(list, list2);
        App.arrayMusicSelected.clear();
        // toMusicList writes into the shared App.arrayMusicSelected, so that list is cleared
        // first.
        list2.toMusicList();
        assertEquals(Arrays.asList(12345, 100000), App.arrayMusicSelected);

        DVDPakGroup group = new DVDPakGroup();
        group.state = DVDPakGroup.STATE_SCORE;
        group.display = 7;
        group.count = 3;
        group.row = 1;
        group.size = 1;
        group.data = new byte[]{85};
        DVDPakGroup group2 = new DVDPakGroup();
        read(group, group2);
        assertEquals(7, group2.display);
        assertEquals(3, group2.count);
        assertEquals(1, group2.row);
        assertEquals(85, group2.score);
        // cut inside the fixed fields: refused
        assertFalse(group2.fromBytes(Arrays.copyOf(group.toBytes(), 27)));

        DVDPakEvent event = new DVDPakEvent();
        event.key = 25;
        event.vocal = 1;
        event.state = 2;
        event.updateSendId();
        DVDPakEvent event2 = new DVDPakEvent();
        read(event, event2);
        assertEquals(25, event2.key);
        assertEquals(1, event2.vocal);
        assertEquals(2, event2.state);

        DVDPakAck ack = new DVDPakAck();
        ack.id = -2;
        ack.ackFlag = 0x03;
        DVDPakAck ack2 = new DVDPakAck();
        read(ack, ack2);
        assertEquals(0x03, ack2.ackFlag);

        DVDPakFile file = new DVDPakFile();
        file.fileSize = 100000;
        // 0x80000001 has the top bit set, so this checks that a 32-bit sum survives as a negative
        // int.
        file.fileSum = 0x80000001;
        file.blockSize = 40000;
        file.blockIndex = 3;
        file.data = new byte[]{1, 2, (byte) 0xFF};
        DVDPakFile file2 = new DVDPakFile();
        read(file, file2);
        assertEquals(100000, file2.fileSize);
        assertEquals(0x80000001, file2.fileSum);
        assertEquals(40000, file2.blockSize);
        assertEquals(3, file2.blockIndex);
        assertArrayEquals(file.data, file2.data);
    }

    @Test
    public void groupLineReadsVarTimes() {
        // One GroupItem: size 7, disp 200 and delay 9000 as 2-byte vars, text "Hi".
        byte[] item = {7, (byte) 0xC8, 0x01, (byte) 0xA8, 0x46, 'H', 'i'};
        DVDPakGroup g = new DVDPakGroup();
        // The 31 bytes are the 11-byte head toBytes writes plus 20 bytes of fixed fields: state,
        // language, two 32-bit times, four 16-bit values, the flag letter and the item length.
        byte[] bb = new byte[31 + item.length];
        int pos = g.toBytes(bb, 0);
        bb[pos++] = DVDPakGroup.STATE_LINE;
        bb[pos++] = DVDPakGroup.LANG_ENGLISH;
        pos = g.uint32ToByte(bb, pos, 900);
        pos = g.uint32ToByte(bb, pos, 9000);
        pos = g.uint16ToByte(bb, pos, 1);
        pos = g.uint16ToByte(bb, pos, 4);
        pos = g.uint16ToByte(bb, pos, 1);
        pos = g.uint16ToByte(bb, pos, 2);
        bb[pos++] = 'M';
        bb[pos++] = (byte) item.length;
        System.arraycopy(item, 0, bb, pos, item.length);
        // Once the body is in place, the head is rewritten over the first 11 bytes with the body
        // length bb.length - 11, so checkMatch sees the finished packet.
        g.makePackHead(bb, 0, 11, bb.length - 11);

        DVDPakGroup g2 = new DVDPakGroup();
        assertTrue(g2.checkMatch(bb));
        assertTrue(g2.fromBytes(bb));
        // The 900 written above is read back divided by 90, giving 10.
        assertEquals(10, g2.time);
        assertEquals(1, g2.list.size());
        LyricItem lyric = g2.list.get(0);
        assertEquals("Hi", lyric.lyric);
        // The item's 200 is added to the line's 9000 before dividing by 90: 9200 / 90 = 102.
        assertEquals((9000 + 200) / 90, lyric.display);
        // The delay is 9000 / 90 = 100.
        assertEquals(100, lyric.delay);
        assertEquals(4, lyric.index);
        assertEquals(LyricItem.FLAG_SEX_MAN, lyric.flag);
    }

    @Test
    public void checkMatchRefusesOtherKindShortAndBadSum() {
        DVDPakEvent event = new DVDPakEvent();
        event.key = 21;
        byte[] bb = event.toBytes();
        assertTrue(event.checkMatch(bb));
        assertFalse(new DVDPakAck().checkMatch(bb));
        assertFalse(new DVDPakFile().checkMatch(bb));
        // A packet one byte short of its stated length is refused, as is a 5-byte fragment.
        assertFalse(event.checkMatch(Arrays.copyOf(bb, bb.length - 1)));
        assertFalse(event.checkMatch(Arrays.copyOf(bb, 5)));
        bb[12]++;
        // Bumping one body byte breaks the packet's checksum, so checkMatch refuses it.
        assertFalse(event.checkMatch(bb));
    }
}
