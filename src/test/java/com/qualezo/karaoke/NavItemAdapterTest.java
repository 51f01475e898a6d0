/*
 * Builds MainActivity with an empty library and checks what NavItemAdapter draws for the left nav
 * list. A group header gets its own text and colour, each row shows a title and an optional value,
 * and the value view is shown only when the row has a value.
 */
package com.qualezo.karaoke;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qualezo.activity.MainActivity;
import com.qualezo.fragment.TabControlFragment;
import com.qualezo.mega.MegaData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NavItemAdapterTest {
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void headersAndRowsShowInTheNavList() {
        App.megaData = new MegaData();
        MainActivity.setControl(TabControlFragment.getListControls().get(0));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // One favourite is stored and the list is rebuilt with updateFunctionList, so the
        // favourite row's value becomes 1.
        activity.mDbManger.addFavoriteSong(12345);
        activity.updateFunctionList();

        // The positions used below come from the list updateFunctionList builds: 0 is the network
        // header, 2 the setup row, 4 the row valued Karaoke, 13 favourites.
        ListView list = (ListView) activity.findViewById(R.id.list_nav_left);
        NavItemAdapter adapter = (NavItemAdapter) list.getAdapter();

        View header = adapter.getView(0, null, list);
        assertEquals(activity.getString(R.string.str_setup_list_network), text(header, R.id.text_item_group));
        assertEquals(Color.rgb(255, 119, 119), ((TextView) header.findViewById(R.id.text_item_group)).getCurrentTextColor());

        // A row without a value hides its value view; the header's view is not reused for a row.
        View setup = adapter.getView(2, header, list);
        assertEquals(activity.getString(R.string.str_setup_list_setup), text(setup, R.id.text_item_title));
        assertEquals(View.GONE, setup.findViewById(R.id.text_item_content).getVisibility());

        View remoter = adapter.getView(4, null, list);
        assertEquals("Karaoke", text(remoter, R.id.text_item_content));
        // Passing the setup row as the view to reuse gives a row whose value view is visible
        // again, so a recycled row does not keep GONE.
        View favorite = adapter.getView(13, setup, list);
        assertEquals(activity.getString(R.string.str_setup_list_favorite), text(favorite, R.id.text_item_title));
        assertEquals(View.VISIBLE, favorite.findViewById(R.id.text_item_content).getVisibility());
        assertEquals("1", text(favorite, R.id.text_item_content));
        // Destroying the controller ends the activity so it does not outlive the test.
        controller.destroy();
    }
}
