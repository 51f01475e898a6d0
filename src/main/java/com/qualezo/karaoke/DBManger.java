/*
 * Keeps two SQLite tables keyed by song code: the favourite songs in the order they were added,
 * and an order count per song. The count takes two calls. addHottestSong creates a row with count
 * 1 and leaves an existing row alone. updateHottestSong adds one but changes nothing for a code
 * with no row. All reads go through queryInt or queryCodes, which close their cursors.
 */
package com.qualezo.karaoke;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Local song database: the favourite songs and how often each song was ordered. Songs are keyed
 * by their code.
 */
public class DBManger extends SQLiteOpenHelper {
    private static final String DB_NAME = "karaoke.db";
    private static final int DB_VERSION = 1;

    public DBManger(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // favorite keeps the order songs were added in (_id); hostest keeps one count per song.
        db.execSQL("CREATE TABLE favorite (_id INTEGER PRIMARY KEY AUTOINCREMENT, code INTEGER UNIQUE)");
        db.execSQL("CREATE TABLE hostest (code INTEGER PRIMARY KEY, count INTEGER NOT NULL)");
    }

    /**
     * Empty, so raising DB_VERSION without adding steps here leaves the existing tables as they
     * are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // 1 when the song is a favourite, else 0
    public int findFavoriteSongByCode(int code) {
        return queryInt("SELECT COUNT(*) FROM favorite WHERE code = ?", code);
    }

    public void addFavoriteSong(int code) {
        ContentValues values = new ContentValues();
        values.put("code", code);
        // CONFLICT_IGNORE makes re-adding a favourite a no-op, so the song keeps its first _id and
        // its place in the list.
        getWritableDatabase().insertWithOnConflict("favorite", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void removeFavoriteSong(int code) {
        getWritableDatabase().delete("favorite", "code = ?", new String[]{String.valueOf(code)});
    }

    // 收藏歌曲数量
    public int findFavoriteSongSum() {
        return queryInt("SELECT COUNT(*) FROM favorite");
    }

    // 收藏歌曲编号，按添加顺序
    public ArrayList<Integer> findFavoriteSongCodes() {
        return queryCodes("SELECT code FROM favorite ORDER BY _id");
    }

    // 1 when the song has an order count, 0 for no record
    public int findHottestSongByCode(int code) {
        return queryInt("SELECT COUNT(*) FROM hostest WHERE code = ?", code);
    }

    // 新记录：点播一次
    public void addHottestSong(int code) {
        // INSERT OR IGNORE leaves an existing row untouched, so this never resets a count.
        getWritableDatabase().execSQL("INSERT OR IGNORE INTO hostest (code, count) VALUES (?, 1)",
                new Object[]{code});
    }

    // 点播次数加一
    public void updateHottestSong(int code) {
        getWritableDatabase().execSQL("UPDATE hostest SET count = count + 1 WHERE code = ?",
                new Object[]{code});
    }

    // 点播次数，没有记录为 0
    public int findHottestSongCount(int code) {
        // The SUM covers at most one row, and IFNULL turns a missing row into 0.
        return queryInt("SELECT IFNULL(SUM(count), 0) FROM hostest WHERE code = ?", code);
    }

    // 点播过的歌曲数量
    public int findHottestSongSum() {
        return queryInt("SELECT COUNT(*) FROM hostest");
    }

    // 点播过的歌曲编号，点播最多的在前
    public ArrayList<Integer> findHottestSongCodes() {
        // Ties on count are ordered by code. For example, counts 3 for code 20, 3 for code 7 and 5
        // for code 9 give 9, 7, 20.
        return queryCodes("SELECT code FROM hostest ORDER BY count DESC, code");
    }

    private int queryInt(String sql, Object... args) {
        String[] params = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            params[i] = String.valueOf(args[i]);
        }
        Cursor c = getReadableDatabase().rawQuery(sql, params);
        try {
            // An empty result gives 0, although the COUNT and SUM queries used here always return
            // one row.
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    private ArrayList<Integer> queryCodes(String sql) {
        ArrayList<Integer> codes = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery(sql, null);
        try {
            while (c.moveToNext()) {
                codes.add(c.getInt(0));
            }
        } finally {
            c.close();
        }
        return codes;
    }
}
