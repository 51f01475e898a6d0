/*
 * Builds iBoxControl LED views for each LED type and feeds them status bytes through ledUpdate.
 * Each view is then drawn on a canvas that renders nothing and records, in drawing order, whether
 * each shape's paint is the lit or the unlit colour. LED code c is bit c % 8 of byte c / 8.
 */
package com.qualezo.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.LinearLayout;

import com.qualezo.control.iBoxControl;
import com.qualezo.control.iBoxControl.KeyItem;
import com.qualezo.control.iBoxControl.LedItem;
import com.qualezo.karaoke.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VfdViewsTest {
    // iBoxControl's LED colours
    private static final int ON = 0xFFCCCCFF;
    private static final int OFF = 0xFF333333;

    // Records each shape's colour in drawing order: "1" lit, "0" unlit
    private static class LitCanvas extends Canvas {
        final StringBuilder lit = new StringBuilder();

        private void add(Paint p) {
            // Any other colour gives '?', so a shape drawn in neither LED colour makes the string
            // fail to match.
            lit.append(p.getColor() == ON ? '1' : p.getColor() == OFF ? '0' : '?');
        }

        @Override
        public void drawCircle(float cx, float cy, float r, Paint p) {
            add(p);
        }

        @Override
        public void drawLine(float x1, float y1, float x2, float y2, Paint p) {
            add(p);
        }

        @Override
        public void drawArc(RectF oval, float start, float sweep, boolean center, Paint p) {
            add(p);
        }

        @Override
        public void drawRect(float l, float t, float r, float b, Paint p) {
            add(p);
        }

        @Override
        public void drawText(String text, float x, float y, Paint p) {
            add(p);
        }
    }

    private static String lit(View v) {
        // The layout gives the view a size before it draws.
        v.layout(0, 0, 60, 100);
        LitCanvas c = new LitCanvas();
        v.draw(c);
        return c.lit.toString();
    }

    @Test
    public void ledColumnsOfEachTypeLightTheirBitsFromTheData() {
        Context context = RuntimeEnvironment.getApplication();
        // Each LedItem yields one view in order: views 0 and 1 are the two items of the first row,
        // and 2 to 5 are the disc, seven-segment, fourteen-segment and EQ items.
        LedItem[][] leds = {
                {new LedItem("USB", 3), new LedItem(R.drawable.ic_action_w_m, 15)},
                {new LedItem(LedItem.LED_TYPE_DISC, new int[]{0, 1, 2, 3})},
                {new LedItem(LedItem.LED_TYPE_SEG7, new int[]{8, 9, 10, 11, 12, 13, 14})},
                {new LedItem(LedItem.LED_TYPE_SEG14, new int[]{16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29})},
                {new LedItem(LedItem.LED_TYPE_EQ, new int[]{30, 31, 32})},
        };
        iBoxControl control = new iBoxControl("Panel", "", new KeyItem[0][], leds);
        LinearLayout root = new LinearLayout(context);
        root.setId(R.id.layout_remote_leds);
        ArrayList<View> views = new ArrayList<>();
        control.ledInit(context, views, root, R.id.layout_remote_leds);

        // code = byte * 8 + bit: USB 3 and disc 1, 3 in byte 0; image dot 15 and "1" (b, c) in byte 1;
        // "K" (e, f, g1 in byte 2; j, m in byte 3) and EQ 30, 31 in byte 3
        control.ledUpdate(views, new byte[]{0x0A, (byte) 0x86, 0x70, (byte) 0xE4, 0x00});
        assertEquals("11", lit(views.get(0)));
        assertEquals("1", lit(views.get(1)));
        assertEquals("0101", lit(views.get(2)));
        assertEquals("0110000", lit(views.get(3)));
        // Byte 2 = 0x70 sets codes 20 to 22 and byte 3 = 0xE4 sets codes 26, 29, 30 and 31, so the
        // segments at places 4 to 6, 10 and 13 of codes 16 to 29 are lit.
        assertEquals("00001110001001", lit(views.get(4)));
        assertEquals("110", lit(views.get(5)));

        // Bits cleared go dark; codes past the data are unlit
        control.ledUpdate(views, new byte[]{0x02});
        // 0x02 keeps only code 1 lit: USB code 3 goes dark, the disc shows 0100, and every code
        // from 8 up lies past the single byte.
        assertEquals("00", lit(views.get(0)));
        assertEquals("0100", lit(views.get(2)));
        assertEquals("0000000", lit(views.get(3)));
        assertEquals("000", lit(views.get(5)));
    }
}
