/*
 * Enumerates language groups, each pairing a display name with one of the CodepageSet charset
 * names and a numeric index. index runs from 0x00 to 0x15 in declaration order. The LAN_* int
 * constants repeat those numbers, so a plain int can be compared or switched on without the enum.
 * LAO, MYANMAR, CAMBODIAN, INDONESIA, MALAYA and HINDI carry the UTF-8 name.
 */
package com.qualezo.codes;

import static com.qualezo.codes.CodepageSet.CODEPAGE_8859_1;
import static com.qualezo.codes.CodepageSet.CODEPAGE_8859_2;
import static com.qualezo.codes.CodepageSet.CODEPAGE_8859_3;
import static com.qualezo.codes.CodepageSet.CODEPAGE_8859_4;
import static com.qualezo.codes.CodepageSet.CODEPAGE_8859_6;
import static com.qualezo.codes.CodepageSet.CODEPAGE_8859_7;
import static com.qualezo.codes.CodepageSet.CODEPAGE_8859_9;
import static com.qualezo.codes.CodepageSet.CODEPAGE_BIG5;
import static com.qualezo.codes.CodepageSet.CODEPAGE_CP874;
import static com.qualezo.codes.CodepageSet.CODEPAGE_CYRILL;
import static com.qualezo.codes.CodepageSet.CODEPAGE_DEFAULT;
import static com.qualezo.codes.CodepageSet.CODEPAGE_EUC_KR;
import static com.qualezo.codes.CodepageSet.CODEPAGE_GBK;
import static com.qualezo.codes.CodepageSet.CODEPAGE_SHIFT_JIS;
import static com.qualezo.codes.CodepageSet.CODEPAGE_UTF8;
import static com.qualezo.codes.CodepageSet.CODEPAGE_VNIWIN;

/**
 * Language Code list
 */
public enum LanguageSet {
    /**
     * UNKNOW and OTHER both use CODEPAGE_DEFAULT, which is the GBK name.
     */
    UNKNOW("UNKNOW", CODEPAGE_DEFAULT, 0x00, 0),
    OTHER("OTHER", CODEPAGE_DEFAULT, 0x01, 0),
    /**
     * For some entries the name string differs from the constant name, for example S-CHINESE,
     * LAOS, Myanmar and WEST EROUP, so lookups by the name field must use these spellings.
     */
    SCHINESE("S-CHINESE", CODEPAGE_GBK, 0x02, 0),
    TCHINESE("T-CHINESE", CODEPAGE_BIG5, 0x03, 0),
    JAPANESE("JAPANESE", CODEPAGE_SHIFT_JIS, 0x04, 0),
    KOREAN("KOREAN", CODEPAGE_EUC_KR, 0x05, 0),
    VIETNAM("VIETNAM", CODEPAGE_VNIWIN, 0x06, 0),
    THAI("THAI", CODEPAGE_CP874, 0x07, 0),
    LAO("LAOS", CODEPAGE_UTF8, 0x08, 0),
    MYANMAR("Myanmar", CODEPAGE_UTF8, 0x09, 0),
    CAMBODIAN("CAMBODIAN", CODEPAGE_UTF8, 0x0A, 0),
    INDONESIA("INDONESIA", CODEPAGE_UTF8, 0x0B, 0),
    MALAYA("MALAYA", CODEPAGE_UTF8, 0x0C, 0),
    HINDI("HINDI", CODEPAGE_UTF8, 0x0D, 0),
    TURKEY("TURKEY", CODEPAGE_8859_9, 0x0E, 0),
    GREECE("GREECE", CODEPAGE_8859_7, 0x0F, 0),
    ARABIC("ARABIC", CODEPAGE_8859_6, 0x10, 0),
    CYRILL("CYRILL", CODEPAGE_CYRILL, 0x11, 0),
    WEST_EROUP("WEST EROUP", CODEPAGE_8859_1, 0x12, 0),
    EAST_EROUP("EAST EROUP", CODEPAGE_8859_2, 0x13, 0),
    NORTH_EROUP("NORTH EROUP", CODEPAGE_8859_4, 0x14, 0),
    SOUTH_EROUP("SOUTH EROUP", CODEPAGE_8859_3, 0x15, 0);


    /**
     * Each LAN_* value equals the index of the constant with the matching name; adding or
     * reordering a constant means updating both lists together.
     */
    public static final int LAN_UNKNOW = 0x00;
    public static final int LAN_OTHER = 0x01;
    public static final int LAN_SCHINESE = 0x02;
    public static final int LAN_TCHINESE = 0x03;
    public static final int LAN_JAPANESE = 0x04;
    public static final int LAN_KOREAN = 0x05;
    public static final int LAN_VIETNAM = 0x06;
    public static final int LAN_THAI = 0x07;
    public static final int LAN_LAO = 0x08;
    public static final int LAN_MYANMAR = 0x09;
    public static final int LAN_CAMBODIAN = 0x0A;
    public static final int LAN_INDONESIA = 0x0B;
    public static final int LAN_MALAYA = 0x0C;
    public static final int LAN_HINDI = 0x0D;
    public static final int LAN_TURKEY = 0x0E;
    public static final int LAN_GREECE = 0x0F;
    public static final int LAN_ARABIC = 0x10;
    public static final int LAN_CYRILL = 0x11;
    public static final int LAN_WEST_EROUP = 0x12;
    public static final int LAN_EAST_EROUP = 0x13;
    public static final int LAN_NORTH_EROUP = 0x14;
    public static final int LAN_SOUTH_EROUP = 0x15;

    public String name;

    /**
     * Charset name string from CodepageSet; CountrySet reaches it through its code field.
     */
    public String charset;

    /**
     * Equals the constant's ordinal for every entry, so values()[index] returns the same constant.
     */
    public int index;

    /**
     * Every constant passes 0, so resId is 0 throughout.
     */
    public int resId;

    LanguageSet(String name, String charset, int index, int resId) {
        this.name = name;
        this.charset = charset;
        this.index = index;
        this.resId = resId;
    }
}
