package com.qualezo.karaoke;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DBMangerTest {
    private DBManger db;

    @Before
    public void setUp() {
        db = new DBManger(RuntimeEnvironment.getApplication());
    }

    // As MainActivity.addClickCount does: add on no record, else update.
    private void order(int code) {
        if (db.findHostestSongByCode(code) == 0) {
            db.addHostestSong(code);
        } else {
            db.updateHostestSong(code);
        }
    }

    @Test
    public void favoritesAddAndRemove() {
        assertEquals(0, db.findFavoriteSongByCode(12345));
        db.addFavoriteSong(12345);
        db.addFavoriteSong(12345);
        db.addFavoriteSong(678);
        assertEquals(1, db.findFavoriteSongByCode(12345));
        assertEquals(2, db.findFavoriteSongSum());
        db.removeFavoriteSong(12345);
        assertEquals(0, db.findFavoriteSongByCode(12345));
        assertEquals(Arrays.asList(678), db.findFavoriteSongCodes());
    }

    @Test
    public void hottestCountsAndOrdering() {
        assertEquals(0, db.findHostestSongByCode(111));
        assertEquals(0, db.findHostestSongCount(111));
        order(111);
        order(222);
        order(222);
        order(333);
        order(333);
        order(333);
        assertEquals(2, db.findHostestSongCount(222));
        assertEquals(3, db.findHostestSongSum());
        assertEquals(Arrays.asList(333, 222, 111), db.findHostestSongCodes());
    }
}
