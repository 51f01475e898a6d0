/*
 * Holds one song's catalogue record as public fields that callers fill in directly, and orders
 * songs with a comparator. SortMegaSong compares in tiers: sortName, then shortName, then the raw
 * data bytes through compareDataByte, then name. It moves to the next tier only while the result
 * is still zero. getFirstLetter derives an uppercase index letter from name through PingyinSet.
 */
package com.qualezo.mega;

import com.qualezo.codes.PingyinSet;

import java.util.Comparator;

public class MegaSong {
    private static final boolean DEBUG = false;
    private static final boolean DEBUG_SONGS = false;

    //  dung de xac dinh thu tu cac ky tu tieng viet
    private static final char [] arrayVietnam = {
        'A',
        '\u00c0',
        '\u1ea2',
        '\u00c3',
        '\u00c1',
        '\u1ea0',
        '\u0102',
        '\u1eb0',
        '\u1eb2',
        '\u1eb4',
        '\u1eae',
        '\u1eb6',
        '\u00c2',
        '\u1ea6',
        '\u1ea8',
        '\u1eaa',
        '\u1eac',
        '\u1ea4',
        'B',
        'C',
        'D',
        '\u0110',
        'E',
        '\u00c8',
        '\u1eba',
        '\u1ebc',
        '\u00c9',
        '\u1eb8',
        '\u00ca',
        '\u1ec0',
        '\u1ec2',
        '\u1ec4',
        '\u1ebe',
        '\u1ec6',
        'G',
        'H',
        'I',
        '\u00cc',
        '\u1ec8',
        '\u0128',
        '\u00cd',
        '\u1eca',
        'K',
        'L',
        'M',
        'N',
        'O',
        '\u00d2',
        '\u1ece',
        '\u00d5',
        '\u00d3',
        '\u1ecc',
        '\u00d4',
        '\u1ed2',
        '\u1ed4',
        '\u1ed6',
        '\u1ed0',
        '\u1ed8',
        '\u01a0',
        '\u1edc',
        '\u1ede',
        '\u1ee0',
        '\u1eda',
        '\u1ee2',
        'P',
        'Q',
        'R',
        'S',
        'T',
        'U',
        '\u00d9',
        '\u1ee6',
        '\u0168',
        '\u00da',
        '\u1ee4',
        '\u01af',
        '\u1eea',
        '\u1eec',
        '\u1eee',
        '\u1ee8',
        '\u1ef0',
        'V',
        'X',
        'Y',
        '\u1ef2',
        '\u1ef6',
        '\u1ef8',
        '\u00dd',
        '\u1ef4',
        'Z'
    };
    public int    code;
    public String name;
    public int    idTag;
    public int    idSinger;
    public int    idLanguage;
    public int    idStyle;
    public int    idNumber;
    public int    type;
    public int    midiPos;
    public int    midiSize;
    public int    mp3Package;
    public int    mp3Pos;
    public int    mp3Size;
    public int    mtvNumber;
    public String mSex;
    public String mKey;
    public String mCode;
    public String firstName;
    public String shortName;
    public boolean favorite;
    public boolean selected;
    public byte[] data;
    public int used;

    /**
     * First sort key for SortMegaSong; the constructor leaves it null, so the comparator skips
     * this tier until a caller sets it on both songs.
     */
    public String sortName;

    /**
     * Gives each field it touches the same value Java would give by default; data, used and
     * sortName are not set here and stay null or 0.
     */
    public MegaSong()
    {
        code       = 0;
        name       = null;
        idTag      = 0;
        idSinger   = 0;
        idLanguage = 0;
        idStyle    = 0;
        idNumber   = 0;
        type       = 0;
        midiPos    = 0;
        midiSize   = 0;
        mp3Package = 0;
        mp3Pos     = 0;
        mp3Size    = 0;
        mtvNumber  = 0;
        mSex       = null;
        mKey       = null;
        mCode      = null;
        firstName  = null;
        shortName  = null;
        favorite   = false;
        selected   = false;

    }

    /**
     * Asks PingyinSet for the letter string of name, keeps only its first character and uppercases
     * it; an empty string from PingyinSet makes subSequence throw StringIndexOutOfBoundsException.
     */
    public String getFirstLetter() {
        String s = PingyinSet.getFirstLetter(name);
        s = s.subSequence(0, 1).toString();
        return s.toUpperCase();
    }

    public void dump() {
    }

    public static class SortMegaSong implements Comparator
    {

        /**
         * A tier runs only when both songs have that field set; if either is null the tier is
         * skipped, so sortName "Anh" against null falls straight through to shortName. Values that
         * are equal ignoring case, such as "Anh" and "anh", also pass to the next tier, and 0
         * comes back when every usable tier ties.
         */
        @Override
        public int compare(Object arg0, Object arg1) {
            MegaSong info1 = (MegaSong)arg0;
            MegaSong info2 = (MegaSong)arg1;
            int result = 0;

            if (info1.sortName != null && info2.sortName != null && result == 0) {
                result = info1.sortName.compareToIgnoreCase(info2.sortName);
            }
            if (info1.shortName != null && info2.shortName != null && result == 0) {
                result = info1.shortName.compareToIgnoreCase(info2.shortName);
            }
            if (info1.data != null && info2.data != null && result == 0) {
                result = compareDataByte(info1.data, info2.data);
            }
            if (info1.name != null && info2.name != null && result == 0) {
                result = info1.name.compareToIgnoreCase(info2.name);
            }
            return result;
        }
    }

    /**
     * Compares byte by byte as signed values and returns the difference at the first mismatch, so
     * {1,5} against {1,3} gives 2. When one array is a prefix of the other, the result is the next
     * byte of the longer one, negated if it is data2: {1,2} against {1} gives 2, and {1} against
     * {1,-4} gives 4.
     */
    public static int compareDataByte(byte[] data1, byte[] data2) {
        int i, ret = 0;

        for(i = 0; i < data1.length; i ++) {
            // Stops at the shorter length, so i ends as the count of bytes compared and indexes
            // the first extra byte of the longer array.
            if(i >= data2.length) break;
            if(data1[i] != data2[i]) {
                return data1[i] - data2[i];
            }
        }
        if(data1.length > i) {
            ret = data1[i];
        } else if(data2.length > i) {
            ret = -data2[i];
        } else {
            ret = 0;
        }
        return ret;
    }
}
