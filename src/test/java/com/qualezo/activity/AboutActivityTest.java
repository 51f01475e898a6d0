/*
 * Robolectric test. Choosing navigation item id 13 in MainActivity should start AboutActivity,
 * which should show the version label and finish when its return image is clicked.
 */
package com.qualezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.qualezo.control.XSetupItem;
import com.qualezo.fragment.TabControlFragment;
import com.qualezo.karaoke.App;
import com.qualezo.karaoke.R;
import com.qualezo.mega.MegaData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    @Test
    public void aboutNavItemShowsTheVersionAndReturnCloses() {
        // MainActivity is started with an empty library in App.megaData.
        App.megaData = new MegaData();
        MainActivity.setControl(TabControlFragment.getListControls().get(0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView nav = (ListView) main.findViewById(R.id.list_nav_left);
        // The loop searches by item id rather than a fixed position, so the test follows the
        // adapter's order.
        int position = 0;
        while (((XSetupItem) nav.getAdapter().getItem(position)).id != 13) position++;
        // Calls the click handler directly instead of simulating a touch on the list.
        main.onItemClick(nav, null, position, position);

        // Robolectric records the started intent instead of launching it, so the intent is then
        // used to build AboutActivity.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
        // "1.0.0" is the manifest's versionName
        assertEquals(about.getString(R.string.str_app_version) + " 1.0.0",
                ((TextView) about.findViewById(R.id.text_version)).getText().toString());
        about.findViewById(R.id.image_title_return).performClick();
        // The return image should finish the activity.
        assertTrue(about.isFinishing());
    }
}
