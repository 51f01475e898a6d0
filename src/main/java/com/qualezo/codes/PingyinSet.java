package com.qualezo.codes;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of Chinese text; other characters are kept as they are.
 */
public class PingyinSet {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    // first reading of a Chinese character, null for any other character
    private static String pinyin(char c) {
        try {
            String[] s = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            return (s != null && s.length > 0) ? s[0] : null;
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
    }

    /**
     * Each Chinese character becomes its pinyin initial: "老婆 Love" gives "LP Love".
     */
    public static String getFirstLetter(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            String p = pinyin(text.charAt(i));
            sb.append(p != null ? p.charAt(0) : text.charAt(i));
        }
        return sb.toString();
    }

    /**
     * Initials only: one per Chinese character and one per other word, "I Love You 老婆" gives
     * "ILYLP".
     */
    public static String getFirstLetterX(String text) {
        StringBuilder sb = new StringBuilder();
        boolean start = true;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String p = pinyin(c);
            if (p != null) {
                sb.append(p.charAt(0));
                start = true;
            } else if (Character.isLetterOrDigit(c)) {
                if (start) sb.append(Character.toUpperCase(c));
                start = false;
            } else {
                start = true;
            }
        }
        return sb.toString();
    }

    /**
     * Sort name: Chinese characters as whole pinyin syllables, "老婆" gives "LAOPO".
     */
    public static String getOrderName(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            String p = pinyin(text.charAt(i));
            sb.append(p != null ? p : String.valueOf(text.charAt(i)));
        }
        return sb.toString();
    }
}
