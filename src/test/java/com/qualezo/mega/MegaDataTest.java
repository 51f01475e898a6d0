/*
 * Builds a small library file byte by byte in the MEGA layout: a header of counts, then language,
 * style and singer tables, then song records. The first case loads it into MegaData and checks the
 * table counts, the decoded GBK and VNI-WIN names, each search filter and the text match modes. It
 * then hands the loaded data to MainActivity through App.megaData for its sums. The second case
 * shows that a truncated file fails to load and leaves MegaData empty.
 */
package com.qualezo.mega;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.qualezo.activity.MainActivity;
import com.qualezo.karaoke.App;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MegaDataTest {

    private static final Charset GBK = Charset.forName("GBK");
    private static final Charset VNI = Charset.forName("ISO-8859-1");   // VNI-WIN bytes as written

    /**
     * Each libraryFile call replaces this stream, and u16, str and song only append to it, so they
     * write into whichever file is being built.
     */
    private static ByteArrayOutputStream out;

    /**
     * Writes little-endian, low byte first; write(int) keeps only the low 8 bits, so u16(0x1234)
     * gives 0x34, 0x12 and any bits above 16 are lost.
     */
    private static void u16(int v) {
        out.write(v);
        out.write(v >> 8);
    }

    /**
     * The prefix counts bytes in the given charset, not characters: "吻别" in GBK is 4 bytes, so 4
     * is written before them.
     */
    private static void str(String s, Charset cs) {
        byte[] b = s.getBytes(cs);
        u16(b.length);
        out.write(b, 0, b.length);
    }

    private static void song(int code, int type, int lang, int style, int singer, String name, Charset cs) {
        // The code takes four bytes as two u16 halves: 10001 gives 10001 and then 0.
        u16(code);
        u16(code >> 16);
        out.write(type);
        u16(lang);
        u16(style);
        u16(singer);
        str(name, cs);
    }

    /** A library file in the format of MegaData's comment. */
    public static byte[] libraryFile() {
        out = new ByteArrayOutputStream();
        out.write('M'); out.write('E'); out.write('G'); out.write('A');
        // Counts: 3 languages, 2 styles, 2 singers, then the song count 4 as a four-byte value,
        // written as u16(4) and u16(0).
        u16(3); u16(2); u16(2); u16(4); u16(0);
        str("CHINESE", GBK); str("ENGLISH", GBK); str("VIETNAM", GBK);
        // Each style or singer row holds its 1-based language number and then its name: this style
        // belongs to language 1, CHINESE.
        u16(1); str("越南女歌手", GBK);
        u16(2); str("Pop", GBK);
        u16(1); str("张学友", GBK);
        // This singer is in language 3, VIETNAM, and its name is written as raw VNI-WIN bytes, one
        // byte per character through ISO-8859-1.
        u16(3); str("Ñaøm Vónh Höng", VNI);
        // Language, style and singer are 1-based numbers into the tables above, and singer 0 means
        // none; types 1 to 4 cover every type the searches filter on.
        song(10001, 1, 1, 1, 1, "吻别", GBK);
        song(10002, 2, 2, 2, 0, "Hello (REMIX)", VNI);
        song(10003, 3, 3, 1, 2, "Tieáng Vieät (HOT)", VNI);
        song(10004, 4, 2, 2, 0, "Yesterday", VNI);
        return out.toByteArray();
    }

    /**
     * Mode 1 is passed as the sixth argument, and the codes are sorted so that the checks do not
     * depend on the order of the results.
     */
    private static int[] search(MegaData d, int lang, int style, int singer, int type, String text) {
        d.doSearchMoreByFirst(lang, style, singer, 0, type, 1, null, text);
        ArrayList<MegaSong> list = d.arrSearchList;
        int[] codes = new int[list.size()];
        for (int i = 0; i < codes.length; i++) codes[i] = list.get(i).code;
        java.util.Arrays.sort(codes);
        return codes;
    }

    @Test
    public void libraryLoadsAndSearchesByEachFilter() {
        MegaData d = new MegaData();
        byte[] file = libraryFile();
        assertEquals(true, d.load(file));
        assertEquals(file.length, d.getFileSize());
        assertEquals(4, d.getSongNameCount());
        assertEquals(2, d.getSingerCount());
        assertEquals(2, d.getStyleCount());
        assertEquals(3, d.getLanguageCount());
        assertEquals("Vietnam Female", d.arrSongStyle.get(1).name);   // sorted by name
        // The count is the number of songs with this style: 10001 and 10003 both use style 1.
        assertEquals(2, d.arrSongStyle.get(1).count);
        assertEquals("Đàm Vĩnh Hưng", d.findSinger(2).name);
        assertEquals("Tiếng Việt (HOT)", d.findSong(10003).name);

        // filters are idTag + 1, 0 = all
        assertArrayEquals(new int[]{10001, 10002, 10003, 10004}, search(d, 0, 0, 0, 0, ""));
        MegaLanguage vietnam = d.arrSongLanguage.get(2);
        assertArrayEquals(new int[]{10003}, search(d, vietnam.idTag + 1, 0, 0, 0, null));
        assertArrayEquals(new int[]{10002, 10004}, search(d, 0, 2, 0, 0, null));
        assertArrayEquals(new int[]{10001}, search(d, 0, 0, 1, 0, null));
        // type 1 midi, 2 mp3 (MegaSong.type 2 and 4), 3 mtv
        assertArrayEquals(new int[]{10001}, search(d, 0, 0, 0, 1, null));
        assertArrayEquals(new int[]{10002, 10004}, search(d, 0, 0, 0, 2, null));
        assertArrayEquals(new int[]{10003}, search(d, 0, 0, 0, 3, null));
        // The filters are ENGLISH, Pop and mp3, and 10004 meets all of them too, so only the text
        // "hello" leaves 10002 alone.
        assertArrayEquals(new int[]{10002}, search(d, 2, 2, 0, 2, "hello"));

        // text: pinyin initials, unaccented short name, words of the name
        assertArrayEquals(new int[]{10001}, search(d, 0, 0, 0, 0, "wb"));
        assertArrayEquals(new int[]{10003}, search(d, 0, 0, 0, 0, "tieng viet"));
        // "terda" lies inside "Yesterday", so it matches only under mode 1; the next line shows
        // that mode 0 finds nothing.
        assertArrayEquals(new int[]{10004}, search(d, 0, 0, 0, 0, "terda"));
        assertEquals(0, d.doSearchOnlyCount(0, 0, 0, 0, 0, 0, null, "terda"));   // mode 0: at the start
        assertEquals(1, d.doSearchOnlyCount(0, 0, 0, 0, 0, 1, "Y", null));      // first letter

        // The MainActivity sums read App.megaData, so it must be set first; each sum is 1 here,
        // with one name holding "(REMIX)" and one holding "(HOT)".
        App.megaData = d;
        assertEquals(1, MainActivity.getRemixSum(null));
        assertEquals(1, MainActivity.getFixedHottestSum(null));
    }

    @Test
    public void aFileThatIsNotALibraryLeavesItEmpty() {
        MegaData d = new MegaData();
        byte[] file = libraryFile();
        // Cutting the last three bytes leaves the final song name short, so load returns false and
        // the counts below show that no part of the tables is kept.
        assertFalse(d.load(java.util.Arrays.copyOf(file, file.length - 3)));
        assertEquals(0, d.getSongNameCount());
        assertEquals(0, d.getLanguageCount());
        assertEquals(0, d.doSearchMoreByFirst(0, 0, 0, 0, 0, 1, null, ""));
    }
}
