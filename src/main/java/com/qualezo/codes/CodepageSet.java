/*
 * Maps text to a charset name by finding which Unicode script its characters fall in, and holds
 * the charset name strings the rest of the package refers to. checkCodeByName looks only at the
 * first UTF-16 unit, while checkCodeByChar scans the whole string one script at a time in a fixed
 * priority order. Both return the UTF-8 name when nothing matches. checkCharPattern is the
 * inclusive range test used by the scanning loops, and checkStringPattern applies that test across
 * a string. The class holds no mutable state, so its static methods can be called in any order.
 */
package com.qualezo.codes;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CodepageSet {

    /**
     * When true, both detection methods write their input to the Android log under TAG before
     * classifying it.
     */
    private static final boolean DEBUG = true;


    private static final String TAG = "CodePageSet";

    /**
     * Same string as CODEPAGE_GBK; LanguageSet uses it for UNKNOW and OTHER, so those groups
     * resolve to the GBK name.
     */
    public static final String CODEPAGE_DEFAULT = "GBK";

    public static final String CODEPAGE_GBK = "GBK";

    public static final String CODEPAGE_GB18030 = "GB18030";

    public static final String CODEPAGE_GB2312 = "GB2312";

    public static final String CODEPAGE_BIG5 = "BIG5";

    /**
     * Only name strings are held here; this class never turns them into Charset objects, so
     * whether the runtime accepts a given spelling is decided wherever they are looked up.
     */
    public static final String CODEPAGE_CP936 = "CP-936";

    public static final String CODEPAGE_CP949 = "CP-949";

    public static final String CODEPAGE_CP950 = "CP-950";

    public static final String  CODEPAGE_UTF8 = "UTF-8";

    public static final String  CODEPAGE_UTF16BE = "UTF-16BE";
    public static final String  CODEPAGE_UTF16LE = "UTF-16LE";
    public static final String  CODEPAGE_UTF16 = "UTF-16";
    public static final String  CODEPAGE_UTF32 = "UTF-32";


    public static final String  CODEPAGE_SHIFT_JIS = "SHIFT-JIS";
    public static final String  CODEPAGE_EUC_JP = "EUC-JP";

    public static final String  CODEPAGE_EUC_KR = "EUC-KR";


    public static final String  CODEPAGE_EUC_TW = "EUC-TW";

    public static final String  CODEPAGE_EUC_CN = "EUC-CN";



    public static final String  CODEPAGE_CP874 = "CP-874";

    public static final String  CODEPAGE_CP923 = "CP-923";

    public static final String  CODEPAGE_CP720 = "CP-720";

    public static final String  CODEPAGE_CP708 = "CP-708";

    public static final String  CODEPAGE_8859_1 = "ISO-8859-1";
    public static final String  CODEPAGE_8859_2 = "ISO-8859-2";
    public static final String  CODEPAGE_8859_3 = "ISO-8859-3";
    public static final String  CODEPAGE_8859_4 = "ISO-8859-4";


    public static final String  CODEPAGE_8859_5 = "ISO-8859-5";
    public static final String  CODEPAGE_8859_6 = "ISO-8859-6";
    public static final String  CODEPAGE_8859_7 = "ISO-8859-7";
    public static final String  CODEPAGE_8859_8 = "ISO-8859-8";
    public static final String  CODEPAGE_8859_9 = "ISO-8859-9";


    //CYRILL:
    public static final String  CODEPAGE_CYRILL = "windows-1251";


    //WestEROUP:
    public static final String  CODEPAGE_WESTEROUP = "windows-1252";

    //BALTIC
    public static final String  CODEPAGE_BALTIC = "windows-1257";



    //ARABIC:
    public static final String  CODEPAGE_ARABIC = "windows-1256";


    //MIDEROUP:
    public static final String  CODEPAGE_MIDEROUP = "windows-1250";

    //TURKISH
    public static final String  CODEPAGE_TURKISH = "windows-1254";


    //GREECE
    public static final String  CODEPAGE_GREECE = "windows-1253";


    //HEBROW
    public static final String  CODEPAGE_HEBROW = "windows-1255";

    //CP1258
    public static final String  CODEPAGE_CP1258 = "windows-1258";

    public static final String  CODEPAGE_VNIWIN = "VNI-WIN";

    //TCVN3
    public static final String  CODEPAGE_TCVN3 = "TCVN3";
    public static final String  CODEPAGE_VISCII = "VISCII";


    public static final String CODEPAGE_CP437 = "CP-437";
    public static final String CODEPAGE_CP855= "CP-855";
    public static final String CODEPAGE_CP857= "CP-857";
    public static final String CODEPAGE_CP860= "CP-860";
    public static final String CODEPAGE_CP861= "CP-861";
    public static final String CODEPAGE_CP862= "CP-862";
    public static final String CODEPAGE_CP865= "CP-865";
    public static final String CODEPAGE_CP866= "CP-866";
    public static final String CODEPAGE_CP869= "CP-869";



    // Picks a codepage from the script of the first character only
    public static String checkCodeByName(String name) {
        // Logging runs before any matching, so even input that ends up at the fallback is
        // recorded.
        if(DEBUG) {
            Log.d(TAG, "checkCodeByName(" + name +")");
        }
        String codepage;

        // Each test is anchored with ^ and uses find, so only the first UTF-16 unit decides, and
        // the first test that hits wins. For example, 'en 汉字Chinese' starts with 'e', fails the
        // CJK test and lands on ISO-8859-1 at the Latin test. A leading space or an accented
        // letter such as 'é' matches no test and gets UTF-8.
        if (Pattern.compile("^[\\u4E00-\\u9FBF]").matcher(name).find()) {
            System.out.println("中文：" + name);
            codepage = CodepageSet.CODEPAGE_GBK;
        } else if (Pattern.compile("^[\\u3040-\\u30FF]").matcher(name).find()) {
            System.out.println("日文：" + name);
            codepage = CodepageSet.CODEPAGE_EUC_JP;
        } else if (Pattern.compile("^[\\u1100-\\u11FF\\uAC00-\\uD7AF]").matcher(name).find()) {
            System.out.println("韩文：" + name);
            codepage = CodepageSet.CODEPAGE_EUC_KR;
        } else if (Pattern.compile("^[\\u0E00-\\u0E7F]").matcher(name).find()) {
            System.out.println("泰文：" + name);
            codepage = CodepageSet.CODEPAGE_CP874;
        } else if (Pattern.compile("^[\\u0400-\\u04FF]").matcher(name).find()) {
            System.out.println("俄罗斯：" + name);
            codepage = CodepageSet.CODEPAGE_CYRILL;
        } else if (Pattern.compile("^[\\u0370-\\u03FF]").matcher(name).find()) {
            System.out.println("希腊文：" + name);
            codepage = CodepageSet.CODEPAGE_8859_7;
        } else if (Pattern.compile("^[\\u0600-\\u06FF]").matcher(name).find()) {
            System.out.println("阿拉伯文：" + name);
            codepage = CodepageSet.CODEPAGE_8859_6;
        } else if (Pattern.compile("^[\\u0590-\\u05FF]").matcher(name).find()) {
            System.out.println("希伯来文：" + name);
            codepage = CodepageSet.CODEPAGE_8859_8;
        } else if (Pattern.compile("^[a-zA-Z0-9]").matcher(name).find()) {
            System.out.println("英文：" + name);
            codepage = CodepageSet.CODEPAGE_8859_1;
        } else {
            // Reached for an empty string, or when the first unit lies outside every range above.
            // That includes surrogate halves of characters beyond U+FFFF, since no range reaches
            // 0xD800.
            System.err.println("CodePageSet" +
                    ":No Find Charset!");
            codepage = CodepageSet.CODEPAGE_UTF8;
        }
        return codepage;
    }

    /**
     * Inclusive on both ends: with bounds 0x4E00 and 0x9FBF, c = 0x9FBF gives true and 0x9FC0
     * gives false. If regionstart is greater than regionend, no c can pass.
     */
    public static boolean checkCharPattern(int c, int regionstart, int regionend) {
        if (c >= regionstart && c <= regionend) {
            return true;
        }
        return false;
    }

    /**
     * Stops at the first UTF-16 unit inside the range, so an empty string gives false; a null name
     * throws at name.length().
     */
    public static boolean checkStringPattern(String name, int regionstart, int regionend) {
        for (int i = 0; i < name.length(); i++) {
            // Masking a char with 0xFFFF leaves its value unchanged, since char is an unsigned
            // 16-bit type; it only widens the value to int for the comparison.
            int c = name.charAt(i) & 0xFFFF;
            if (checkCharPattern(c, regionstart, regionend)) {
                return true;
            }
        }
        return false;
    }

    // Like checkCodeByName, but each script also matches anywhere in the string
    public static String checkCodeByChar(String name) {
        if(DEBUG) {
            Log.d(TAG, "checkCodeByChar(" + name +")");
        }
        // Each return below assigns codepage first; a new branch that returned without assigning
        // it would hand back the GBK name.
        String codepage = CodepageSet.CODEPAGE_DEFAULT;
        Pattern p = null;
        Matcher m = null;
        boolean matchedFlag = false;

         // 判断：当前字符串是否为中文
        p = Pattern.compile("^[\\u4E00-\\u9FBF]");
        // The anchored find checks only the first unit, and a hit prints a label and skips the
        // scan. Otherwise the loop tests every unit, the first included, against the same range
        // and breaks on the first hit without printing.
        m = p.matcher(name);
        matchedFlag = m.find();
        if(matchedFlag) {
            System.out.println("中文：" + name);
            codepage = CodepageSet.CODEPAGE_GBK;
        } else {
            for (int i = 0; i < name.length(); i++) {
                int c = name.charAt(i) & 0xFFFF;
                matchedFlag = checkCharPattern(c,0x4E00, 0x9FBF);
                if(matchedFlag) {
                    codepage = CodepageSet.CODEPAGE_GBK;
                    break;
                }
            }
        }

        // matchedFlag holds the result of whichever check ran. Returning here ranks CJK ideographs
        // above every later script, so 'カ漢' returns GBK even though it starts with kana, and 'a汉'
        // returns GBK where checkCodeByName gives ISO-8859-1.
        if (matchedFlag) {
            return codepage;
        }


        // This block is reached only when no unit anywhere is a CJK ideograph. find reassigns
        // matchedFlag before it is read, so the false left by the previous block does not carry
        // over.
        p = Pattern.compile("^[\\u3040-\\u30FF]");
        m = p.matcher(name);
        matchedFlag = m.find();
        if(matchedFlag) {
            System.out.println("日文：" + name);
            codepage = CodepageSet.CODEPAGE_EUC_JP;
        } else {
            for (int i = 0; i < name.length(); i++) {
                int c = name.charAt(i) & 0xFFFF;
                matchedFlag = checkCharPattern(c,0x3040, 0x30FF);
                if(matchedFlag) {
                    codepage = CodepageSet.CODEPAGE_EUC_JP;
                    break;
                }
            }
        }

        if (matchedFlag) {
            return codepage;
        }


        // One character class covers both Hangul Jamo (U+1100–U+11FF) and Hangul syllables
        // (U+AC00–U+D7AF).
        p = Pattern.compile("^[\\u1100-\\u11FF\\uAC00-\\uD7AF]");
        m = p.matcher(name);
        matchedFlag = m.find();
        if(matchedFlag) {
            System.out.println("韩文：" + name);
            codepage = CodepageSet.CODEPAGE_EUC_KR;
        } else {
            for (int i = 0; i < name.length(); i++) {
                int c = name.charAt(i) & 0xFFFF;
                // A unit matches if it lies in either Hangul range, the same two ranges as the
                // regex class.
                matchedFlag = checkCharPattern(c,0x1100, 0x11FF) || checkCharPattern(c, 0xAC00, 0xD7AF);
                if(matchedFlag) {
                    codepage = CodepageSet.CODEPAGE_EUC_KR;
                    break;
                }
            }
        }

        if (matchedFlag) {
            return codepage;
        }

        // Thai, Cyrillic, Greek, Arabic and Hebrew follow the same two-step pattern. When a string
        // mixes scripts, the earliest block in this order wins; Greek mixed with Hebrew gives
        // ISO-8859-7.
        p = Pattern.compile("^[\\u0E00-\\u0E7F]");
        m = p.matcher(name);
        matchedFlag = m.find();
        if(matchedFlag) {
            System.out.println("泰文：" + name);
            codepage = CodepageSet.CODEPAGE_CP874;
        } else {
            for (int i = 0; i < name.length(); i++) {
                int c = name.charAt(i) & 0xFFFF;
                matchedFlag = checkCharPattern(c,0x0E00, 0x0E7F);
                if(matchedFlag) {
                    codepage = CodepageSet.CODEPAGE_CP874;
                    break;
                }
            }
        }

        if (matchedFlag) {
            return codepage;
        }

        p = Pattern.compile("^[\\u0400-\\u04FF]");
        m = p.matcher(name);
        matchedFlag = m.find();
        if(matchedFlag) {
            System.out.println("俄罗斯：" + name);
            codepage = CodepageSet.CODEPAGE_CYRILL;
        } else {
            for (int i = 0; i < name.length(); i++) {
                int c = name.charAt(i) & 0xFFFF;
                matchedFlag = checkCharPattern(c,0x0400, 0x04FF);
                if(matchedFlag) {
                    codepage = CodepageSet.CODEPAGE_CYRILL;
                    break;
                }
            }
        }

        if (matchedFlag) {
            return codepage;
        }

        p = Pattern.compile("^[\\u0370-\\u03FF]");
        m = p.matcher(name);
        matchedFlag = m.find();
        if(matchedFlag) {
            System.out.println("希腊文：" + name);
            codepage = CodepageSet.CODEPAGE_8859_7;
        } else {
            for (int i = 0; i < name.length(); i++) {
                int c = name.charAt(i) & 0xFFFF;
                matchedFlag = checkCharPattern(c,0x0370, 0x03FF);
                if(matchedFlag) {
                    codepage = CodepageSet.CODEPAGE_8859_7;
                    break;
                }
            }
        }

        if (matchedFlag) {
            return codepage;
        }


        p = Pattern.compile("^[\\u0600-\\u06FF]");
        m = p.matcher(name);
        matchedFlag = m.find();
        if(matchedFlag) {
            System.out.println("阿拉伯文：" + name);
            codepage = CodepageSet.CODEPAGE_8859_6;
        } else {
            for (int i = 0; i < name.length(); i++) {
                int c = name.charAt(i) & 0xFFFF;
                matchedFlag = checkCharPattern(c,0x0600, 0x06FF);
                if(matchedFlag) {
                    codepage = CodepageSet.CODEPAGE_8859_6;
                    break;
                }
            }
        }

        if (matchedFlag) {
            return codepage;
        }

        p = Pattern.compile("^[\\u0590-\\u05FF]");
        m = p.matcher(name);
        matchedFlag = m.find();
        if(matchedFlag) {
            System.out.println("希伯来文：" + name);
            codepage = CodepageSet.CODEPAGE_8859_8;
        } else {
            for (int i = 0; i < name.length(); i++) {
                int c = name.charAt(i) & 0xFFFF;
                matchedFlag = checkCharPattern(c,0x0590, 0x05FF);
                if(matchedFlag) {
                    codepage = CodepageSet.CODEPAGE_8859_8;
                    break;
                }
            }
        }

        if (matchedFlag) {
            return codepage;
        }

        // Unlike the blocks above, the Latin check has no scanning loop, so Latin letters and
        // digits count only at position 0. ' abc', with a leading space, therefore returns UTF-8.
        p = Pattern.compile("^[a-zA-Z0-9]");
        m = p.matcher(name);
        matchedFlag = m.find();
        if (matchedFlag) {
            System.out.println("英文：" + name);
            codepage = CodepageSet.CODEPAGE_8859_1;
        }
        if (matchedFlag) {
            return codepage;
        }

        // Fallback for an empty string, or for text with no unit in any range above and no leading
        // ASCII letter or digit.
        System.err.println("CodePageSet" +
                ":No Find Charset!");
        codepage = CodepageSet.CODEPAGE_UTF8;
        return codepage;
    }

    /**
     * Runs checkCodeByName on four samples; by the first-unit rule they yield GBK, ISO-8859-1, GBK
     * and ISO-8859-1.
     */
    public static void main(String[] para) {
        checkCodeByName("汉字");
        checkCodeByName("English");
        checkCodeByName("汉字Chinese");
        checkCodeByName("en 汉字Chinese");
    }
}
