/*
 * Song library file (the box sends it in 0x06 file packets; saved as "mega.dat" in the app's files dir).
 * All integers are little-endian and unsigned. STR = uint16 byte count n, then n bytes (no terminator).
 *
 *   header    4 bytes  ASCII "MEGA"
 *             uint16   languageCount
 *             uint16   styleCount
 *             uint16   singerCount
 *             uint32   songCount
 *   language  STR name               x languageCount
 *   style     uint16 language, STR name   x styleCount
 *   singer    uint16 language, STR name   x singerCount
 *   song      uint32 code, uint8 type, uint16 language, uint16 style, uint16 singer, STR name   x songCount
 *
 * Record i (0-based) of a table gets idTag = i; a record refers to it as i + 1 (0 = none), which is the
 * filter id MusicListFragment uses (idTag + 1, 0 = all).
 * Language name: GBK bytes of a language text TranslatSet.listTrans knows ("CHINESE", "ENGLISH",
 * "VIETNAM", "中文"...); it is shown as is and is the lang argument of TranslatSet.
 * Other names are bytes in the charset of their language: a song name is decoded by
 * TranslatSet.ConvertSongByLanguage(song, bytes, languageName); style and singer names by
 * TranslatSet.getConvertBytes(bytes, TranslatSet.CharsetByLanguage(languageName)). Language 0 = GBK.
 * Song type: 1 midi, 2 mp3, 3 mtv, 4 mp3, 5 other (as MusicListFragment.showMusicType shows it).
 * The file size and checksum (sum of all bytes as unsigned, int arithmetic) are the fileSize/fileSum the
 * box sends, so an identical file is not fetched again.
 */
package com.qualezo.mega;

import android.content.Context;

import com.qualezo.codes.TranslatSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

public class MegaData {
    private static final String FILE_NAME = "mega.dat";

    // where loadDefault reads and saveDefault writes
    private static File defaultFile = null;

    public ArrayList<MegaSong> arrSongName = new ArrayList<MegaSong>();
    public ArrayList<MegaSinger> arrSongSinger = new ArrayList<MegaSinger>();
    public ArrayList<MegaStyle> arrSongStyle = new ArrayList<MegaStyle>();
    public ArrayList<MegaLanguage> arrSongLanguage = new ArrayList<MegaLanguage>();
    public ArrayList<MegaSong> arrSearchList = new ArrayList<MegaSong>();

    // tables in file order, index = idTag
    private MegaSinger[] singers = new MegaSinger[0];
    private HashMap<Integer, MegaSong> songByCode = new HashMap<Integer, MegaSong>();
    private int fileSize = 0;
    private int fileSum = 0;

    /**
     * The saved library, or an empty one when there is none (or it does not read).
     */
    public static MegaData loadDefault(Context context) {
        defaultFile = new File(context.getFilesDir(), FILE_NAME);
        MegaData data = new MegaData();
        if (defaultFile.length() > 0) {
            byte[] bytes = new byte[(int) defaultFile.length()];
            try (FileInputStream in = new FileInputStream(defaultFile)) {
                int n = 0, r;
                while (n < bytes.length && (r = in.read(bytes, n, bytes.length - n)) > 0) n += r;
                if (!data.load(bytes)) data = new MegaData();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Writes a library file where loadDefault reads it (known once loadDefault has run).
     */
    public static boolean saveDefault(byte[] bytes) {
        if (defaultFile == null) return false;
        try (FileOutputStream out = new FileOutputStream(defaultFile)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static int checksum(byte[] bytes) {
        int sum = 0;
        for (byte b : bytes) sum += b & 0xFF;
        return sum;
    }

    /**
     * Reads a library file (format above); false, and the data left empty, when it is not one.
     */
    public boolean load(byte[] bytes) {
        try {
            ByteBuffer bb = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
            byte[] magic = new byte[4];
            bb.get(magic);
            if (!"MEGA".equals(new String(magic, "ISO-8859-1"))) return false;
            int nLang = bb.getShort() & 0xFFFF;
            int nStyle = bb.getShort() & 0xFFFF;
            int nSinger = bb.getShort() & 0xFFFF;
            int nSong = bb.getInt();

            String[] langs = new String[nLang];
            for (int i = 0; i < nLang; i++) {
                MegaLanguage l = new MegaLanguage();
                l.name = name(TranslatSet.getConvertBytes(readStr(bb), "GBK"));
                l.idTag = i;
                langs[i] = l.name;
                arrSongLanguage.add(l);
            }
            for (int i = 0; i < nStyle; i++) {
                MegaStyle st = new MegaStyle();
                String lang = langName(langs, bb.getShort() & 0xFFFF);
                st.name = name(TranslatSet.getConvertBytes(readStr(bb), TranslatSet.CharsetByLanguage(lang)));
                st.idTag = i;
                st.code = i + 1;
                arrSongStyle.add(st);
            }
            singers = new MegaSinger[nSinger];
            for (int i = 0; i < nSinger; i++) {
                MegaSinger si = new MegaSinger();
                String lang = langName(langs, bb.getShort() & 0xFFFF);
                si.name = name(TranslatSet.getConvertBytes(readStr(bb), TranslatSet.CharsetByLanguage(lang)));
                si.idTag = i;
                singers[i] = si;
                arrSongSinger.add(si);
            }
            for (int i = 0; i < nSong; i++) {
                MegaSong s = new MegaSong();
                s.code = bb.getInt();
                s.type = bb.get() & 0xFF;
                s.idLanguage = bb.getShort() & 0xFFFF;
                s.idStyle = bb.getShort() & 0xFFFF;
                s.idSinger = bb.getShort() & 0xFFFF;
                s.idTag = i;
                TranslatSet.ConvertSongByLanguage(s, readStr(bb), langName(langs, s.idLanguage));
                if (s.idLanguage > 0 && s.idLanguage <= nLang) arrSongLanguage.get(s.idLanguage - 1).count++;
                if (s.idStyle > 0 && s.idStyle <= nStyle) arrSongStyle.get(s.idStyle - 1).count++;
                if (s.idSinger > 0 && s.idSinger <= nSinger) singers[s.idSinger - 1].count++;
                arrSongName.add(s);
                songByCode.put(s.code, s);
            }
        } catch (BufferUnderflowException | IOException e) {
            arrSongName.clear();
            arrSongSinger.clear();
            arrSongStyle.clear();
            arrSongLanguage.clear();
            singers = new MegaSinger[0];
            songByCode.clear();
            return false;
        }
        Collections.sort(arrSongName, new MegaSong.SortMegaSong());
        Collections.sort(arrSongSinger, new MegaSinger.SortMegaSinger());
        Collections.sort(arrSongStyle, new MegaStyle.SortMegaStyle());
        fileSize = bytes.length;
        fileSum = checksum(bytes);
        return true;
    }

    private static byte[] readStr(ByteBuffer bb) {
        byte[] b = new byte[bb.getShort() & 0xFFFF];
        bb.get(b);
        return b;
    }

    // language text of a 1-based language number, null (= GBK) for 0
    private static String langName(String[] langs, int id) {
        return (id > 0 && id <= langs.length) ? langs[id - 1] : null;
    }

    private static String name(String s) {
        return s != null ? s : "";
    }

    public int getSongNameCount() {
        return arrSongName.size();
    }

    public int getSingerCount() {
        return arrSongSinger.size();
    }

    public int getStyleCount() {
        return arrSongStyle.size();
    }

    public int getLanguageCount() {
        return arrSongLanguage.size();
    }

    public int getFileSize() {
        return fileSize;
    }

    public int getChecksum() {
        return fileSum;
    }

    /**
     * id is a song's idSinger (idTag + 1).
     */
    public MegaSinger findSinger(int id) {
        return (id > 0 && id <= singers.length) ? singers[id - 1] : null;
    }

    public MegaSong findSong(int code) {
        return songByCode.get(code);
    }

    /**
     * Fills arrSearchList with the songs that pass every filter and returns their number.
     * language, style, singer: idTag + 1 of the record, 0 = all. word: number of words in the name
     * (a Chinese character is a word), 0 = all. type: 0 all, 1 midi, 2 mp3, 3 mtv.
     * mode: 1 = the text may stand anywhere, 0 = only at the start. first: the song's first letter
     * (MegaSong.getFirstLetter), null or "" = all. text: found in the name, the short name or the
     * first letters, ignoring case; null or "" = all.
     */
    public int doSearchMoreByFirst(int language, int style, int singer, int word, int type,
                                   int mode, String first, String text) {
        ArrayList<MegaSong> list = new ArrayList<MegaSong>();
        for (MegaSong s : arrSongName) {
            if (match(s, language, style, singer, word, type, mode, first, text)) list.add(s);
        }
        arrSearchList = list;
        return list.size();
    }

    public int doSearchOnlyCount(int language, int style, int singer, int word, int type,
                                 int mode, String first, String text) {
        int count = 0;
        for (MegaSong s : arrSongName) {
            if (match(s, language, style, singer, word, type, mode, first, text)) count++;
        }
        return count;
    }

    private static boolean match(MegaSong s, int language, int style, int singer, int word, int type,
                                 int mode, String first, String text) {
        if (language != 0 && s.idLanguage != language) return false;
        if (style != 0 && s.idStyle != style) return false;
        if (singer != 0 && s.idSinger != singer) return false;
        if (word != 0 && wordCount(s.name) != word) return false;
        if (type != 0 && musicType(s.type) != type) return false;
        if (first != null && first.length() > 0
                && (s.name.length() == 0 || !s.getFirstLetter().equalsIgnoreCase(first))) return false;
        if (text == null || text.trim().length() == 0) return true;
        String t = text.trim().toUpperCase(Locale.ROOT);
        return found(s.name, t, mode) || found(s.shortName, t, mode) || found(s.firstName, t, mode);
    }

    private static boolean found(String s, String t, int mode) {
        if (s == null) return false;
        s = s.toUpperCase(Locale.ROOT);
        return mode == 1 ? s.contains(t) : s.startsWith(t);
    }

    // the type filter of a MegaSong.type, as MusicListFragment.showMusicType shows it
    private static int musicType(int type) {
        switch (type) {
            case 2:
            case 4:
                return 2;
            case 3:
                return 3;
            case 5:
                return 0;
            default:
                return 1;
        }
    }

    private static int wordCount(String name) {
        int n = 0;
        boolean start = true;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) {
                n++;
                start = true;
            } else if (Character.isLetterOrDigit(c)) {
                if (start) n++;
                start = false;
            } else {
                start = true;
            }
        }
        return n;
    }
}
