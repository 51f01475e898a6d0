/*
 * Pins the two charset guesses CodepageSet makes from text: checkCodeByName decides by the leading
 * character alone, while checkCodeByChar scans the whole string and lets some scripts outrank
 * others.
 */
package com.qualezo.codes;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodepageSetTest {

    @Test
    public void byNameLooksAtTheFirstCharacterOnly() {
        assertEquals("GBK", CodepageSet.checkCodeByName("汉字Chinese"));
        assertEquals("EUC-JP", CodepageSet.checkCodeByName("ひらがな"));
        assertEquals("windows-1251", CodepageSet.checkCodeByName("Привет"));
        assertEquals("EUC-KR", CodepageSet.checkCodeByName("한국어"));
        // The leading 'e' is Latin, so the Han characters later in the name never count.
        assertEquals("ISO-8859-1", CodepageSet.checkCodeByName("en 汉字"));
        assertEquals("UTF-8", CodepageSet.checkCodeByName(" abc"));
        assertEquals("UTF-8", CodepageSet.checkCodeByName(""));
    }

    @Test
    public void byCharFindsAScriptAnywhereInPriorityOrder() {
        assertEquals("GBK", CodepageSet.checkCodeByChar("ab汉"));
        // Kana comes first here, yet the Han characters win, so Han is checked ahead of kana.
        assertEquals("GBK", CodepageSet.checkCodeByChar("ひらがな漢字"));
        assertEquals("CP-874", CodepageSet.checkCodeByChar("x ไทย"));
        assertEquals("EUC-KR", CodepageSet.checkCodeByChar("K-pop 노래"));
        assertEquals("ISO-8859-7", CodepageSet.checkCodeByChar("1 Ωμέγα"));
        assertEquals("ISO-8859-1", CodepageSet.checkCodeByChar("Hello"));
        assertEquals("UTF-8", CodepageSet.checkCodeByChar("-1"));
    }

}
