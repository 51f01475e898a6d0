package com.qualezo.codes;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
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
        assertEquals("ISO-8859-1", CodepageSet.checkCodeByName("en 汉字"));
        assertEquals("UTF-8", CodepageSet.checkCodeByName(" abc"));
        assertEquals("UTF-8", CodepageSet.checkCodeByName(""));
    }

    @Test
    public void byCharFindsAScriptAnywhereInPriorityOrder() {
        assertEquals("GBK", CodepageSet.checkCodeByChar("ab汉"));
        assertEquals("GBK", CodepageSet.checkCodeByChar("ひらがな漢字"));
        assertEquals("CP-874", CodepageSet.checkCodeByChar("x ไทย"));
        assertEquals("ISO-8859-7", CodepageSet.checkCodeByChar("1 Ωμέγα"));
        assertEquals("ISO-8859-1", CodepageSet.checkCodeByChar("Hello"));
        assertEquals("UTF-8", CodepageSet.checkCodeByChar("-1"));
    }

    @Test
    public void mainPrintsOneLinePerSample() {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            CodepageSet.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        String[] lines = out.toString().trim().split("\n");
        assertEquals(4, lines.length);
        assertEquals("中文：汉字", lines[0].trim());
        assertEquals("英文：en 汉字Chinese", lines[3].trim());
    }
}
