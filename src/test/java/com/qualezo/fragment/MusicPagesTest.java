/*
 * Runs MainActivity's group and song pages against a tiny three-song library built in memory. It
 * checks that picking a singer, style or language narrows the song list and that back navigation
 * restores the group page. It also checks that the selected, favourite and hottest pages list the
 * right songs and send the right queue commands. Each pageList call idles the main looper first,
 * so fragment changes and list updates have landed before the view is looked up in the content
 * root.
 */
package com.qualezo.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.qualezo.activity.MainActivity;
import com.qualezo.dvd.DVDBase;
import com.qualezo.dvd.DVDPakList;
import com.qualezo.karaoke.App;
import com.qualezo.karaoke.R;
import com.qualezo.mega.MegaData;
import com.qualezo.mega.MegaSong;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MusicPagesTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        // languages ENGLISH, CHINESE; styles POP, ROCK; singers ANNA, BOB; songs 101-103
        ByteBuffer bb = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
        // The little-endian header is the tag, three 16-bit counts of 2 each, and a 32-bit song
        // count of 3.
        bb.put("MEGA".getBytes()).putShort((short) 2).putShort((short) 2).putShort((short) 2).putInt(3);
        str(bb, "ENGLISH");
        str(bb, "CHINESE");
        for (String name : new String[]{"POP", "ROCK", "ANNA", "BOB"}) {
            // Style and singer entries carry a 16-bit 1 ahead of their name, which language
            // entries do not.
            str(bb.putShort((short) 1), name);
        }
        song(bb, 101, 1, 1, 1, "ALPHA");
        song(bb, 102, 1, 2, 2, "BETA");
        song(bb, 103, 2, 1, 2, "GAMMA");
        App.megaData = new MegaData();
        App.megaData.load(Arrays.copyOf(bb.array(), bb.position()));
        App.arrayMusicSelected.clear();
        MainActivity.setControl(TabControlFragment.getListControls().get(0));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.cleanFilter();
    }

    private static void str(ByteBuffer bb, String s) {
        // A string is a 16-bit length in chars followed by its default-charset bytes, which
        // matches the byte count for these ASCII names.
        bb.putShort((short) s.length()).put(s.getBytes());
    }

    private static void song(ByteBuffer bb, int code, int lang, int style, int singer, String name) {
        // Language, style and singer ids are 1-based positions in the lists above, so 101 is
        // English, Pop, Anna.
        str(bb.putInt(code).put((byte) 1).putShort((short) lang).putShort((short) style).putShort((short) singer), name);
    }

    private ListView pageList(int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) activity.getFragmentManager().findFragmentById(R.id.view_nav_content_root)
                .getView().findViewById(id);
    }

    private static List<String> groupRows(ListAdapter adapter) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Map<?, ?> row = (Map<?, ?>) adapter.getItem(i);
            rows.add(row.get("name") + " " + row.get("count"));
        }
        return rows;
    }

    private static List<Integer> songCodes(ListView list) {
        List<Integer> codes = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            codes.add(((MegaSong) list.getAdapter().getItem(i)).code);
        }
        return codes;
    }

    // Picks a row of a group page and returns the codes the song page then shows.
    private List<Integer> pick(ListView list, int position) {
        list.performItemClick(null, position, 0);
        return songCodes(pageList(R.id.list_music));
    }

    private static void assertCommand(int cmd, int index, int code) {
        // The expected bytes put each value in its low byte with zero bytes after it, which holds
        // only for a command, index and code below 256.
        assertArrayEquals(new byte[]{(byte) cmd, 0, (byte) index, 0, (byte) code, 0, 0, 0},
                MainActivity.dvdList.code);
    }

    @Test
    public void singerPageNarrowsTheSongPageAndBackReturnsToIt() {
        activity.pushFragmentUI(MainActivity.FRM_SINGER);
        ListView list = pageList(R.id.list_page);
        // The counts are songs per singer: Anna has only 101, Bob has 102 and 103.
        assertEquals(Arrays.asList("ANNA 1", "BOB 2"), groupRows(list.getAdapter()));
        assertEquals(Arrays.asList(102, 103), pick(list, 1));

        activity.onBackPressed();
        assertEquals(Arrays.asList(101), pick(pageList(R.id.list_page), 0));
        activity.onBackPressed();
        // The second back leaves the song page and shows the singer page's two rows again.
        assertEquals(2, pageList(R.id.list_page).getAdapter().getCount());
    }

    // A pick on the singer page, then the page of the given group
    private ListView afterASingerPick(int page) {
        activity.pushFragmentUI(MainActivity.FRM_SINGER);
        assertEquals(Arrays.asList(101), pick(pageList(R.id.list_page), 0));
        activity.pushFragmentUI(page);
        return pageList(R.id.list_page);
    }

    @Test
    public void stylePageNarrowsTheSongPage() {
        ListView list = afterASingerPick(MainActivity.FRM_STYLE);
        assertEquals(Arrays.asList("POP 2", "ROCK 1"), groupRows(list.getAdapter()));
        // Rock gives only 102, not Anna's 101, so the later group pick replaces the singer
        // narrowing instead of adding to it; the group counts above likewise span the whole
        // library.
        assertEquals(Arrays.asList(102), pick(list, 1));
    }

    @Test
    public void languagePageNarrowsTheSongPage() {
        ListView list = afterASingerPick(MainActivity.FRM_LANGUAGE);
        assertEquals(Arrays.asList("ENGLISH 2", "CHINESE 1"), groupRows(list.getAdapter()));
        // Chinese is language 2, which only song 103 has.
        assertEquals(Arrays.asList(103), pick(list, 1));
    }

    @Test
    public void selectedPageFollowsTheBoxQueueAndSendsMoveAndRemove() {
        activity.pushFragmentUI(MainActivity.FRM_SELECTED);
        ListView list = pageList(R.id.list_page);
        DVDPakList box = new DVDPakList();
        box.setCodes(0, 2, new byte[]{102, 0, 0, 101, 0, 0});
        // The queue arrives through OnReviceText as the text a box would send. Its codes are three
        // bytes each, 102 then 101, and the page keeps that order.
        activity.OnReviceText(DVDBase.bytesToText(box.toBytes()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(102, 101), songCodes(list));

        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.text_item_order).performClick();
        // The order button on row 1 sends that row's index with its code 101.
        assertCommand(DVDPakList.LIST_CMD_ORDER_FIRST, 1, 101);
        row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.text_item_remove).performClick();
        assertCommand(DVDPakList.LIST_CMD_REMOVE, 0, 102);
    }

    @Test
    public void favoritePageListsFavouritesAndATapOrders() {
        activity.mDbManger.addFavoriteSong(103);
        activity.pushFragmentUI(MainActivity.FRM_FAVORITE);
        ListView list = pageList(R.id.list_page);
        assertEquals(Arrays.asList(103), songCodes(list));

        // '#OK' first empties the resend buffer, as AppLinkTest shows.
        activity.OnReviceText("#OK");
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertCommand(DVDPakList.LIST_CMD_APPEND_LAST, 0, 103);
    }

    @Test
    public void hotestPageListsMostOrderedFirstAndATapOrders() {
        MainActivity.addClickCount(activity, 101);
        MainActivity.addClickCount(activity, 102);
        MainActivity.addClickCount(activity, 102);
        activity.pushFragmentUI(MainActivity.FRM_HOTEST);
        ListView list = pageList(R.id.list_page);
        // 102 was counted twice and 101 once, so 102 comes first.
        assertEquals(Arrays.asList(102, 101), songCodes(list));

        activity.OnReviceText("#OK");
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        // The appended command carries index 0 even though row 1 was tapped.
        assertCommand(DVDPakList.LIST_CMD_APPEND_LAST, 0, 101);
    }
}
