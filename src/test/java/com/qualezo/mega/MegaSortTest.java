/*
 * Checks the comparators that order songs, styles and words. SortMegaSong compares sortName, then
 * shortName, then the data bytes, then the name, and it skips any step where either side is null.
 * compareDataByte works on signed bytes with a rule for prefixes. The last case lets
 * TranslatSet.ConvertSongByLanguage fill the sort fields from raw VNI-WIN and English bytes and
 * checks that Vietnamese names fall in letter order among English ones.
 */
package com.qualezo.mega;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualezo.codes.TranslatSet;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

public class MegaSortTest {

    /**
     * Sets only the four fields that the comparator reads.
     */
    private static MegaSong song(String sortName, String shortName, byte[] data, String name) {
        MegaSong s = new MegaSong();
        s.sortName = sortName;
        s.shortName = shortName;
        s.data = data;
        s.name = name;
        return s;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void songsSortByTheTieBreakChain() {
        MegaSong.SortMegaSong sorter = new MegaSong.SortMegaSong();
        // sortName decides, ignoring case
        assertTrue(sorter.compare(song("abc", "z", null, "z"), song("ABD", "a", null, "a")) < 0);
        // then shortName, then the data bytes, then the name
        assertTrue(sorter.compare(song("x", "b", null, "a"), song("X", "a", null, "b")) > 0);
        // The short names "a" and "A" tie without regard to case, so the data bytes {1,2} < {1,3}
        // decide the order, against the order the names would give.
        assertTrue(sorter.compare(song("x", "a", new byte[]{1, 2}, "b"), song("x", "A", new byte[]{1, 3}, "a")) < 0);
        // Every earlier step ties, so the name decides, again ignoring case: "b" against "A" is
        // positive.
        assertTrue(sorter.compare(song("x", "a", new byte[]{1}, "b"), song("x", "a", new byte[]{1}, "A")) > 0);
        // a step with a null field on either side is skipped, so such songs may tie
        assertTrue(sorter.compare(song(null, "b", null, "a"), song("x", "a", null, "b")) > 0);
        assertEquals(0, sorter.compare(song(null, null, null, "a"), song("x", null, null, null)));

        List<MegaSong> list = new ArrayList<>(Arrays.asList(
                song("c", null, null, "c"), song("a", null, null, "a"), song("b", null, null, "b")));
        Collections.sort(list, sorter);
        assertEquals("a", list.get(0).name);
        assertEquals("c", list.get(2).name);
    }

    @Test
    public void dataBytesCompareSignedWithThePrefixRule() {
        // Where the arrays differ, the result is the difference of the first unequal bytes: 2 - 3
        // = -1.
        assertEquals(-1, MegaSong.compareDataByte(new byte[]{1, 2}, new byte[]{1, 3}));
        // When one array is a prefix of the other, the next byte of the longer one decides,
        // negated when the longer one is the second argument: -5 here and +7 on the next line.
        assertEquals(-5, MegaSong.compareDataByte(new byte[]{1, 2}, new byte[]{1, 2, 5}));
        assertEquals(7, MegaSong.compareDataByte(new byte[]{1, 2, 7}, new byte[]{1, 2}));
        // A trailing 0 on the longer array gives 0, so {1,2} and {1,2,0} compare equal.
        assertEquals(0, MegaSong.compareDataByte(new byte[]{1, 2}, new byte[]{1, 2, 0}));
        assertEquals(0, MegaSong.compareDataByte(new byte[]{4}, new byte[]{4}));
        // Bytes compare signed, so 0x80 counts as -128 and sorts before 1.
        assertTrue(MegaSong.compareDataByte(new byte[]{(byte) 0x80}, new byte[]{1}) < 0);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void stylesAndWordsSortByNameIgnoringCase() {
        MegaStyle pop = new MegaStyle();
        pop.name = "pop";
        MegaStyle ballad = new MegaStyle();
        ballad.name = "Ballad";
        List<MegaStyle> styles = new ArrayList<>(Arrays.asList(pop, ballad));
        Collections.sort(styles, new MegaStyle.SortMegaStyle());
        assertEquals("Ballad", styles.get(0).name);

        MegaWord b = new MegaWord();
        b.name = "b";
        MegaWord a = new MegaWord();
        a.name = "A";
        List<MegaWord> words = new ArrayList<>(Arrays.asList(b, a));
        Collections.sort(words, new MegaWord.SortMegaWord());
        assertEquals("A", words.get(0).name);
    }


    @Test
    @SuppressWarnings("unchecked")
    public void vietnameseNamesSortAmongOtherLanguagesByTheirLetters() {
        // VNI-WIN bytes: Aên = Ăn, Aân = Ân, Oân = Ôn, Ôn = Ơn, Baøn = Bàn, Baùn = Bán, Bieån = Biển
        List<MegaSong> list = new ArrayList<>();
        for (String n : new String[]{"Ôn", "Baùn", "Aân", "Bieån", "Oân", "Baøn", "Ban", "Aên", "Anh"}) {
            // ISO-8859-1 turns each character of the VNI-WIN text back into one byte, and the
            // language name tells the converter how to read those bytes.
            list.add(TranslatSet.ConvertSongByLanguage(new MegaSong(), n.getBytes(StandardCharsets.ISO_8859_1), "VIETNAM"));
        }
        for (String n : new String[]{"Over", "Apple", "Cat"}) {
            list.add(TranslatSet.ConvertSongByLanguage(new MegaSong(), n.getBytes(StandardCharsets.ISO_8859_1), "ENGLISH"));
        }
        Collections.sort(list, new MegaSong.SortMegaSong());
        List<String> names = new ArrayList<>();
        for (MegaSong s : list) {
            names.add(s.name);
        }
        // Ă and Â follow every plain A word and Ô and Ơ follow O, the Vietnamese letter order,
        // while the English names fit in between by their own letters.
        assertEquals(Arrays.asList("Anh", "Apple", "Ăn", "Ân", "Ban", "Bàn", "Bán", "Biển", "Cat",
                "Over", "Ôn", "Ơn"), names);
    }
}
