/*
 * Loads a five-song library, built byte by byte in setUp, into App.megaData, then opens
 * MainActivity and drives its nav list, song list page and drawers directly. Helpers find a nav
 * item by id, click it through onItemClick, and read the fragment in the content area after
 * running pending main-looper work, so each check sees the page the last action committed. Song
 * rows are built through the list adapter, sometimes over a reused row, and describe() flattens
 * one into a single comparable string. Favourite and order counts are checked both in mDbManger
 * and in the nav counts.
 */
package com.qualezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qualezo.control.XSetupItem;
import com.qualezo.fragment.MusicListFragment;
import com.qualezo.fragment.TabControlFragment;
import com.qualezo.karaoke.App;
import com.qualezo.karaoke.R;
import com.qualezo.mega.MegaData;
import com.qualezo.mega.MegaSong;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Arrays;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private ListView nav;

    @Before
    public void setUp() {
        // languages ENGLISH, CHINESE; style POP; singers ANNA, BOB; songs 101-105 of types 1-5
        ByteBuffer bb = ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN);
        bb.put("MEGA".getBytes()).putShort((short) 2).putShort((short) 1).putShort((short) 2).putInt(5);
        // str writes a short length and then the bytes, so "ENGLISH" takes 2 + 7 bytes.
        str(str(bb, "ENGLISH"), "CHINESE");
        for (String name : new String[]{"POP", "ANNA", "BOB"}) {
            // Each style and singer name is written after a short 1.
            str(bb.putShort((short) 1), name);
        }
        String[] names = {"ALPHA (REMIX)", "BETA (new)", "GAMMA", "REMIXED DELTA", "EPSILON"};
        int[][] rows = {{1, 1, 1}, {2, 1, 2}, {3, 2, 2}, {4, 1, 1}, {5, 2, 1}}; // type, language, singer
        for (int i = 0; i < 5; i++) {
            // Each song is an int code, a type byte, a language short, a short 1, a singer short,
            // then the name; codes run from 101 to 105.
            str(bb.putInt(101 + i).put((byte) rows[i][0]).putShort((short) rows[i][1]).putShort((short) 1)
                    .putShort((short) rows[i][2]), names[i]);
        }
        App.megaData = new MegaData();
        // Passes only the written bytes, not the rest of the 512-byte buffer.
        App.megaData.load(Arrays.copyOf(bb.array(), bb.position()));
        App.arrayMusicSelected.clear();
        MainActivity.setControl(TabControlFragment.getListControls().get(0));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The list starts from all five songs, which the filter tests rely on.
        activity.cleanFilter();
        nav = (ListView) activity.findViewById(R.id.list_nav_left);
    }

    private static ByteBuffer str(ByteBuffer bb, String s) {
        return bb.putShort((short) s.length()).put(s.getBytes());
    }

    private int navPosition(int id) {
        // Takes the first item with the id, whatever its type.
        int i = 0;
        while (((XSetupItem) nav.getAdapter().getItem(i)).id != id) i++;
        return i;
    }

    private void clickNav(int id) {
        // Calls the click handler directly, then idles so any fragment change it commits takes
        // effect.
        activity.onItemClick(nav, null, navPosition(id), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String navCount(int id) {
        return ((XSetupItem) nav.getAdapter().getItem(navPosition(id))).textValue;
    }

    private View page(int id) {
        // Idling first applies pending fragment transactions, so the view comes from the page now
        // in view_nav_content_root.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentById(R.id.view_nav_content_root).getView().findViewById(id);
    }

    private String songs() {
        ListAdapter list = ((ListView) page(R.id.list_music)).getAdapter();
        TreeSet<Integer> codes = new TreeSet<>();
        // TreeSet sorts the codes and drops duplicates, so the result ignores list order, for
        // example "[102, 104]".
        for (int i = 0; i < list.getCount(); i++) codes.add(((MegaSong) list.getItem(i)).code);
        return codes.toString();
    }

    private View row(int code) {
        return row(code, null);
    }

    private View row(int code, View reused) {
        ListView list = (ListView) page(R.id.list_music);
        int i = 0;
        while (((MegaSong) list.getAdapter().getItem(i)).code != code) i++;
        // Passing a reused row as convertView checks that the adapter overwrites every field set
        // earlier.
        return list.getAdapter().getView(i, reused, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    // name|singer|code|shown type and badge labels|heart|title colour
    private String describe(int code) {
        // Format example "GAMMA|BOB|00103|mtv |-|green": codes padded to five digits, each visible
        // badge label followed by a space, then fav or -, then the title colour as green, white or
        // ?.
        View v = row(code);
        String s = text(v, R.id.text_song_title) + "|" + text(v, R.id.text_song_singer) + "|" + text(v, R.id.text_song_code) + "|";
        int[] ids = {R.id.text_icon_midi, R.id.text_icon_mp3, R.id.text_icon_mtv, R.id.text_icon_remix, R.id.text_icon_new};
        String[] labels = {"midi ", "mp3 ", "mtv ", "remix ", "new "};
        for (int i = 0; i < ids.length; i++) {
            if (v.findViewById(ids[i]).getVisibility() == View.VISIBLE) s += labels[i];
        }
        boolean heart = shadowOf(((ImageView) v.findViewById(R.id.text_item_love)).getDrawable())
                .getCreatedFromResId() == R.drawable.ic_action_w_love_f;
        int colour = ((TextView) v.findViewById(R.id.text_song_title)).getCurrentTextColor();
        return s + (heart ? "|fav|" : "|-|") + (colour == Color.GREEN ? "green" : colour == Color.WHITE ? "white" : "?");
    }

    @Test
    public void wifiNavItemStartsTheSystemWifiSettings() {
        clickNav(2);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void songRowsShowNameSingerCodeTypeBadgesHeartAndQueue() {
        // 103 is queued and 102 is a favourite. Type 1 shows midi, 2 and 4 show mp3, 3 shows mtv
        // and 5 no type badge; remix appears only for "(REMIX)" and new only for "(new)"; the
        // heart shows only on 102, and green only on queued 103.
        App.arrayMusicSelected.add(103);
        activity.mDbManger.addFavoriteSong(102);
        assertEquals("ALPHA (REMIX)|ANNA|00101|midi remix |-|white", describe(101));
        assertEquals("BETA (new)|BOB|00102|mp3 new |fav|white", describe(102));
        assertEquals("GAMMA|BOB|00103|mtv |-|green", describe(103));
        assertEquals("REMIXED DELTA|ANNA|00104|mp3 |-|white", describe(104));
        assertEquals("EPSILON|ANNA|00105||-|white", describe(105));
        // a row reused for a song of no known singer drops the earlier singer
        App.megaData.findSong(105).idSinger = 9;
        assertEquals("", text(row(105, row(101)), R.id.text_song_singer));
    }

    @Test
    public void typeLanguageAndSearchFiltersNarrowTheSongList() {
        int[] labels = {R.id.text_music_midi, R.id.text_music_mp3, R.id.text_music_mtv, R.id.text_music_all};
        String[] shown = {"[101]", "[102, 104]", "[103]", "[101, 102, 103, 104, 105]"};
        // Each type label turns itself green, and the label before it in the cycle turns yellow:
        // for i = 0, (0 + 3) % 4 = 3 is all.
        for (int i = 0; i < labels.length; i++) {
            page(labels[i]).performClick();
            assertEquals(shown[i], songs());
            assertEquals(Color.GREEN, ((TextView) page(labels[i])).getCurrentTextColor());
            assertEquals(Color.YELLOW, ((TextView) page(labels[(i + 3) % 4])).getCurrentTextColor());
        }
        // the language menu (all, ENGLISH, CHINESE) greens its pick; the grid filters too
        page(20002).performClick();
        // The pick leaves 103 and 105, the songs whose language field is 2, and shows it in
        // 0xFF00EE00.
        assertEquals("[103, 105]", songs());
        assertEquals(0xFF00EE00, ((TextView) page(20002)).getCurrentTextColor());
        GridView grid = (GridView) page(R.id.grid_language);
        // Grid position 1 leaves the language-1 songs; position 0 then restores all of them before
        // the search.
        grid.performItemClick(null, 1, 0);
        assertEquals("[101, 102, 104]", songs());
        grid.performItemClick(null, 0, 0);

        EditText search = (EditText) page(R.id.edit_search_text);
        // "gam" matches GAMMA regardless of case.
        search.setText("gam");
        assertEquals("[103]", songs());
        // Clearing empties the field and brings back all five.
        page(R.id.image_search_clear).performClick();
        assertEquals("", search.getText().toString());
        assertEquals(shown[3], songs());
        // TYPE_WORD with 1 gives the same two songs as the language pick above.
        activity.setSongFilter(MusicListFragment.TYPE_WORD, 1);
        assertEquals("[103, 105]", songs());
    }

    @Test
    public void remixNavItemListsOnlyRemixSongsItsCountFollowsAndBackShowsAll() {
        // "REMIXED DELTA" is no "(REMIX)" song: neither listed nor counted
        clickNav(12);
        assertEquals("[101]", songs());
        assertEquals("1", navCount(12));
        // The title bar shows the remix list's name; back then returns the full list.
        assertEquals(activity.getString(R.string.str_setup_list_remix), text(activity.getWindow().getDecorView(), R.id.text_main_title));
        activity.onBackPressed();
        assertEquals("[101, 102, 103, 104, 105]", songs());
    }

    @Test
    public void heartTogglesTheFavouriteInTheDatabaseAndTheNavCount() {
        // Each heart tap toggles: 102 goes to 1 with nav 10 at "1", and the second tap goes back
        // to 0 and "0". A fresh row is built each time, so it reflects the current state.
        row(102).findViewById(R.id.text_item_love).performClick();
        assertEquals(1, activity.mDbManger.findFavoriteSongByCode(102));
        assertEquals("1", navCount(10));
        row(102).findViewById(R.id.text_item_love).performClick();
        assertEquals(0, activity.mDbManger.findFavoriteSongByCode(102));
        assertEquals("0", navCount(10));
    }

    @Test
    public void orderButtonCountsInTheDatabaseAndTheHottestNavCount() {
        // Orders 103 twice and 101 once; the database keeps a count per song, and nav 11 then
        // reads "2".
        for (int code : new int[]{103, 103, 101}) row(code).findViewById(R.id.text_item_order).performClick();
        assertEquals(2, activity.mDbManger.findHottestSongCount(103));
        assertEquals(1, activity.mDbManger.findHottestSongCount(101));
        assertEquals("2", navCount(11));
    }

    @Test
    public void backOnTheSongListShowsThePageOpenedBeforeIt() {
        // Opens nav 6 and then nav 5; back leaves 5's page for 6's, whose title is the singer
        // list.
        clickNav(6);
        clickNav(5);
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.str_setup_list_singer), text(activity.getWindow().getDecorView(), R.id.text_main_title));
    }

    // runs a drawer's slide, which moves as the screen is drawn
    private boolean settledOpen(DrawerLayout drawer, int gravity) {
        // 50 rounds of 20 ms looper time, 1 s in all, each followed by a full draw, give the slide
        // time to finish before the state is read.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.getRootView().draw(canvas);
        }
        return drawer.isDrawerOpen(gravity);
    }

    @Test
    public void backClosesADrawerThenASecondPressWithinTwoSecondsExits() throws InterruptedException {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // The left drawer button sits on the content page, so page() finds it.
        page(R.id.image_drawer_left).performClick();
        assertTrue(settledOpen(drawer, GravityCompat.START));
        activity.onBackPressed();
        assertFalse(settledOpen(drawer, GravityCompat.START));
        // Nav 4 opens the end-side drawer.
        clickNav(4);
        assertTrue(settledOpen(drawer, GravityCompat.END));
        activity.onBackPressed();
        assertFalse(settledOpen(drawer, GravityCompat.END));
        // Backs that only close drawers leave the activity running.
        assertFalse(activity.isFinishing());

        // on the song list: a press warns, one after 2 s warns again, one within 2 s exits
        ReflectionHelpers.setStaticField(MainActivity.class, "mExitTime", 0L);
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.string_double_click_exit), ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // the app reads the real clock
        // 2.1 s later this press warns again and restarts the window; the next one comes at once
        // and finishes.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
