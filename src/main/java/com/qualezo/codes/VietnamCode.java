package com.qualezo.codes;

import java.io.UnsupportedEncodingException;
import java.text.Normalizer;
import java.util.Locale;

/**
 * Vietnamese byte text to Unicode. mode 6 = VNI-WIN, mode 0 = TCVN3 (read as Latin-1 only).
 * VNI-WIN writes a base letter followed by one mark byte (tone, or shape with tone); i-tones,
 * ỵ, đ, ơ and ư are single bytes.
 */
public class VietnamCode {

    // tones: 0 none, 1 grave, 2 hook, 3 tilde, 4 acute, 5 dot below
    private static final String TONES = "\u0300\u0309\u0303\u0301\u0323";

    // VNI-WIN mark bytes (lower case; upper case is 0x20 less), by tone
    private static final int[] VNI_TONE = {0, 0xF8, 0xFB, 0xF5, 0xF9, 0xEF};
    private static final int[] VNI_HAT = {0xE2, 0xE0, 0xE5, 0xE3, 0xE1, 0xE4};     // circumflex
    private static final int[] VNI_BREVE = {0xEA, 0xE8, 0xFA, 0xFC, 0xE9, 0xEB};

    // single-byte letters: byte, unicode (lower case; upper case byte is 0x20 less)
    private static final int[][] VNI_SINGLE = {
            {0xEC, '\u00EC'}, {0xED, '\u00ED'}, {0xE6, '\u1EC9'}, {0xF3, '\u0129'}, {0xF2, '\u1ECB'},
            {0xEE, '\u1EF5'}, {0xF1, '\u0111'}, {0xF4, '\u01A1'}, {0xF6, '\u01B0'},
    };

    public static String toString(byte[] src, int mode) {
        if (src == null) return "";
        if (mode != 6) {
            try {
                return new String(src, "ISO-8859-1");
            } catch (UnsupportedEncodingException e) {
                return "";
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < src.length; i++) {
            int b = src[i] & 0xFF;
            char c = single(b);
            int next = (i + 1 < src.length) ? (src[i + 1] & 0xFF) : -1;
            int lower = Character.toLowerCase(c);
            String mark = null;
            if (next >= 0 && "aeouy\u01A1\u01B0".indexOf(lower) >= 0) {
                int n = next | 0x20;
                int tone = indexOf(VNI_TONE, n);
                if (tone > 0) {
                    mark = "" + TONES.charAt(tone - 1);
                } else if ((tone = indexOf(VNI_HAT, n)) >= 0 && "aeo".indexOf(lower) >= 0) {
                    mark = "\u0302" + (tone > 0 ? TONES.charAt(tone - 1) : "");
                } else if ((tone = indexOf(VNI_BREVE, n)) >= 0 && lower == 'a') {
                    mark = "\u0306" + (tone > 0 ? TONES.charAt(tone - 1) : "");
                }
            }
            if (mark != null) {
                sb.append(Normalizer.normalize(c + mark, Normalizer.Form.NFC));
                i++;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static int indexOf(int[] table, int b) {
        for (int i = 0; i < table.length; i++) {
            if (table[i] == b) return i;
        }
        return -1;
    }

    // one VNI-WIN byte alone: its single-byte letter, else its Windows-1252 character
    private static char single(int b) {
        for (int[] e : VNI_SINGLE) {
            if (e[0] == b) return (char) e[1];
            if (e[0] - 0x20 == b) return Character.toUpperCase((char) e[1]);
        }
        if (b >= 0x80 && b < 0xA0) {
            try {
                return new String(new byte[]{(byte) b}, "windows-1252").charAt(0);
            } catch (UnsupportedEncodingException e) {
                return (char) b;
            }
        }
        return (char) b;
    }

    public static String toShortString(byte[] src, int mode) {
        return removeMarks(toString(src, mode));
    }

    // plain Latin letters: marks dropped, đ -> d
    private static String removeMarks(String s) {
        String d = Normalizer.normalize(s, Normalizer.Form.NFD);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < d.length(); i++) {
            char c = d.charAt(i);
            if (Character.getType(c) == Character.NON_SPACING_MARK) continue;
            if (c == '\u0111') c = 'd';
            if (c == '\u0110') c = 'D';
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * First letter (or digit) of each word, upper case, a Latin letter without its marks:
     * "Tình Yêu 2" gives "TY2".
     */
    public static String getFirstLetter(String text) {
        StringBuilder sb = new StringBuilder();
        boolean start = true;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isLetterOrDigit(c)) {
                // Latin letters (below U+0250 without marks) lose their marks
                char plain = removeMarks(String.valueOf(c)).charAt(0);
                if (start) sb.append(Character.toUpperCase(plain < 0x250 ? plain : c));
                start = false;
            } else {
                start = true;
            }
        }
        return sb.toString();
    }

    /**
     * Sort key among other languages' names: the plain upper-case letters, Ă Â Đ Ê Ô Ơ Ư each as
     * its plain letter and a private-use char (breve or stroke, circumflex, horn) that puts it after
     * every other letter there, then '\u0001' and one tone digit a letter (none, grave, hook, tilde,
     * acute, dot), so that tones order only names that are otherwise equal.
     */
    public static String getOrderName(String name, byte[] src, int mode) {
        String d = Normalizer.normalize(name, Normalizer.Form.NFD).toUpperCase(Locale.ROOT);
        StringBuilder sb = new StringBuilder();
        StringBuilder tones = new StringBuilder();
        for (int i = 0; i < d.length(); i++) {
            char c = d.charAt(i);
            int shape = (c == '\u0110') ? 1 : 0;
            int tone = 0;
            for (; i + 1 < d.length() && Character.getType(d.charAt(i + 1)) == Character.NON_SPACING_MARK; i++) {
                char m = d.charAt(i + 1);
                if (m == '\u0306') shape = 1;
                else if (m == '\u0302') shape = 2;
                else if (m == '\u031B') shape = 3;
                else if (TONES.indexOf(m) >= 0) tone = TONES.indexOf(m) + 1;
            }
            sb.append(c == '\u0110' ? 'D' : c);
            if (shape > 0) sb.append((char) (0xE000 + shape));
            if (Character.isLetter(c)) tones.append(tone);
        }
        return sb.append('\u0001').append(tones).toString();
    }

    /**
     * Lyrics of the Vietnamese languages (VNI-WIN).
     */
    public static String toUnicodeString(byte[] src) {
        return toString(src, 6);
    }
}
