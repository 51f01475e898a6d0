/*
 * Decodes raw song-name bytes for two languages through TranslatSet and checks every derived form
 * a MegaSong gets: display name, initials, sort key and first letter. Input bytes are made by
 * encoding a Java string in the charset the box would use, so each assertion ties a byte sequence
 * to the text it must become.
 */
package com.qualezo.codes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualezo.dvd.DVDPakGroup;
import com.qualezo.mega.MegaSong;

import java.nio.charset.Charset;
import org.junit.Test;

public class NameDecodeTest {

    private static byte[] bytes(String s, String charset) {
        return s.getBytes(Charset.forName(charset));
    }

    @Test
    public void gbkNameDecodesWithPinyinLetters() {
        // Everything from '@' on is left out of the name; the sort name spells the Han characters
        // in pinyin letters and drops the space, so "我爱你 Love" sorts as WOAINILove.
        MegaSong s = TranslatSet.ConvertSongByLanguage(new MegaSong(), bytes("我爱你 Love@Singer", "GBK"), "CHINESE");
        assertEquals("我爱你 Love", s.name);
        assertEquals("WANL", s.firstName);
        assertEquals("WOAINILove", s.sortName);
        assertEquals("W", s.getFirstLetter());
        assertEquals("ILYLP", TranslatSet.ConvertFirtLetterByLanguage(bytes("I Love You 老婆", "GBK"), "CHINESE"));
    }

    @Test
    public void vniWinNameDecodesWithoutAndWithMarks() {
        // VNI-WIN: base letter then mark byte; Ñ = Đ, ö = ư, ó = ĩ, upper-case mark bytes too
        byte[] src = bytes("Ñaø Naüng Möa Vónh VIEÄT", "ISO-8859-1");
        MegaSong s = TranslatSet.ConvertSongByLanguage(new MegaSong(), src, "VIETNAM");
        assertEquals("Đà Nẵng Mưa Vĩnh VIỆT", s.name);
        assertEquals("Da Nang Mua Vinh VIET", s.shortName);
        // The language name is matched without regard to case.
        assertEquals(s.name, TranslatSet.ConvertSongByLanguage(new MegaSong(), src, "Vietnam").name);
        assertEquals("DNMVV", s.firstName);
        // ConvertFirtLetterByLanguage gives the same initials as the firstName the full conversion
        // stored.
        assertEquals("DNMVV", TranslatSet.ConvertFirtLetterByLanguage(src, "VIETNAM"));
        assertEquals("Đ", s.getFirstLetter());
        assertEquals("Đà Nẵng Mưa Vĩnh VIỆT", DVDPakGroup.convertLyric(src, DVDPakGroup.LANG_VIETNAM));
        assertEquals("VNI-WIN", TranslatSet.CharsetByLanguage("vietnam"));

        // sort names follow the Vietnamese alphabet: D < Đ < E, A < Ă
        String d = TranslatSet.ConvertSongByLanguage(new MegaSong(), bytes("Duø", "ISO-8859-1"), "VIETNAM").sortName;
        String dd = TranslatSet.ConvertSongByLanguage(new MegaSong(), bytes("Ñi", "ISO-8859-1"), "VIETNAM").sortName;
        String e = TranslatSet.ConvertSongByLanguage(new MegaSong(), bytes("Em", "ISO-8859-1"), "VIETNAM").sortName;
        assertTrue(d.compareToIgnoreCase(dd) < 0 && dd.compareToIgnoreCase(e) < 0);
    }
}
