/*
 * Lists the countries and regions the app offers. Each is tied to a LanguageSet that carries a
 * charset name and to an Android string resource for its label. A country's codepage is reached
 * through code.charset, so TAIWAN goes to TCHINESE and then to BIG5. The fields are public and not
 * final, so any caller can reassign them on the shared constant, and every user of that constant
 * sees the change.
 */
package com.qualezo.codes;

import com.qualezo.karaoke.R;

/**
 * Country code list
 */
public enum CountrySet {
    /**
     * UNKNOW and OTHER map to language groups whose charset is the default GBK name.
     */
    UNKNOW("UNKNOW", LanguageSet.UNKNOW, R.string.country_unknow, 0x00),
    OTHER("OTHER", LanguageSet.OTHER, R.string.country_other, 0x00),


    //China
    CHINA("CHINA", LanguageSet.SCHINESE, R.string.country_china, 0x00),

    //China's Territory
    TAIWAN("TAIWAN", LanguageSet.TCHINESE, R.string.country_taiwan, 0x00),
    HONGKONG("HONGKONG", LanguageSet.TCHINESE, R.string.country_hongkong, 0x00),
    MACAU("MACAU", LanguageSet.TCHINESE, R.string.country_macau, 0x00),

    //JAPAN
    JAPAN("JAPAN", LanguageSet.JAPANESE, R.string.country_japan, 0x00),

    //KOREA
    KOREA("KOREA", LanguageSet.KOREAN, R.string.country_korean, 0x00),
    VIETNAM("VIETNAM", LanguageSet.VIETNAM, R.string.country_vietnam, 0x00),
    THAI("THAI", LanguageSet.THAI, R.string.country_thai, 0x00),
    LAO("LAO", LanguageSet.LAO, R.string.country_lao, 0x00),
    CAMBODIAN("CAMBODIAN", LanguageSet.CAMBODIAN, R.string.country_cambodian, 0x00),
    MYANMAR("MYANMAR", LanguageSet.MYANMAR, R.string.country_myanmar, 0x00),
    INDONESIA("INDONESIA", LanguageSet.INDONESIA, R.string.country_indonesia, 0x00),
    MALAYA("MALAYA", LanguageSet.MALAYA, R.string.country_malaya, 0x00),


    //PHILIPHINE
    PHILIPHINE("PHILIPHINE", LanguageSet.WEST_EROUP, R.string.country_philipine, 0x00),

    //INDIA
    INDIA("INDIA", LanguageSet.HINDI, R.string.country_india, 0x00),

    //Leveant and the Arabian Peninsula
    TURKEY("TURKEY", LanguageSet.TURKEY, R.string.country_turkey, 0x00),
    DUBAI("DUBAI", LanguageSet.ARABIC, R.string.country_dubai, 0x00),
    IRAQ("IRAQ", LanguageSet.ARABIC, R.string.country_iraq, 0x00),
    SAUDI("SAUDI", LanguageSet.ARABIC, R.string.country_saudi, 0x00),
    IRAN("IRAN", LanguageSet.ARABIC, R.string.country_iran, 0x00),


    //CYRILL
    RUSSIAN("RUSSIAN", LanguageSet.CYRILL, R.string.country_russian, 0x00),
    UKRAINE("UKRAINE", LanguageSet.CYRILL, R.string.country_ukraine, 0x00),

    //West Eurape
    ENGLAND("ENGLAND", LanguageSet.WEST_EROUP, R.string.country_english, 0x00),
    GERMANY("GERMANY", LanguageSet.WEST_EROUP, R.string.country_germany, 0x00),
    SPANISH("SPANISH", LanguageSet.WEST_EROUP, R.string.country_spanish, 0x00),
    FRANCE("FRANCE", LanguageSet.WEST_EROUP, R.string.country_france, 0x00),
    ITALY("ITALY", LanguageSet.WEST_EROUP, R.string.country_italy, 0x00),
    GREECE("GREECE", LanguageSet.GREECE, R.string.country_greece, 0x00),

    //NOTH AMERICA
    USA("USA", LanguageSet.WEST_EROUP, R.string.country_usa, 0x00),
    CANADA("CANADA", LanguageSet.WEST_EROUP, R.string.country_canada, 0x00),
    /**
     * The name string here is 'MAXICO', not the constant name MEXICO, so a lookup by the name
     * field must use 'MAXICO'.
     */
    MEXICO("MAXICO", LanguageSet.WEST_EROUP, R.string.country_maxico, 0x00),

    //SOUTH AMERICA
    BARZIL("BARZIL", LanguageSet.WEST_EROUP, R.string.country_barzil, 0x00),

    //OCEANIA
    AUSTRALIA("AUSTRALIA", LanguageSet.WEST_EROUP, R.string.country_australia, 0x00);


    /**
     * Display key held apart from the enum's own name(); it equals the constant name for every
     * entry except MEXICO.
     */
    public String name;

    /**
     * Language group whose charset field gives this country's codepage name.
     */
    public LanguageSet code;

    /**
     * Android string resource id for the localized country label.
     */
    public int nameId;

    /**
     * Every constant passes 0x00, so resId is 0 for all entries.
     */
    public int resId;

    CountrySet(String name, LanguageSet code, int nameId, int resId) {
        this.name = name;
        this.code = code;
        this.nameId = nameId;
        this.resId = resId;
    }
}
