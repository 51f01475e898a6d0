/*
 * Draws a PointView built from XML attributes into a bitmap and reads single pixels to find each
 * point and its colour. It then checks how LcdView turns the rows of an iBoxControl.ControlLcd
 * into text, including unset rows and a null LCD.
 */
package com.qualezo.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import com.qualezo.control.iBoxControl;
import com.qualezo.karaoke.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics makes the Canvas paint real pixels, so getPixel can read the drawn colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PointLcdViewTest {

    @Test
    public void pointViewDrawsItsXmlAttributesWithTheSelectedPointInTheSelectColour() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.point_count, "3")
                .addAttribute(R.attr.point_position, "1")
                .addAttribute(R.attr.point_radius, "10px")
                .addAttribute(R.attr.point_space, "5px")
                .addAttribute(R.attr.select_color, "#FFFF0000")
                .addAttribute(R.attr.disable_color, "#FF0000FF")
                .build();
        PointView view = new PointView(RuntimeEnvironment.getApplication(), attrs);
        view.measure(View.MeasureSpec.makeMeasureSpec(90, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 90, 20);
        Bitmap bitmap = Bitmap.createBitmap(90, 20, Bitmap.Config.ARGB_8888);
        // The layout at 90 by 20 px gives the view its size before it draws.
        view.draw(new Canvas(bitmap));

        // three points of 2 * (10 + 5) px each fill the 90 px: centres at 15, 45 and 75
        assertEquals(Color.BLUE, bitmap.getPixel(15, 10));
        // position 1 is the middle point, the only one drawn in select_color.
        assertEquals(Color.RED, bitmap.getPixel(45, 10));
        assertEquals(Color.BLUE, bitmap.getPixel(75, 10));
        // With radius 10 the points cover 5 to 25 and 35 to 55 px, so x = 30 falls in the gap and
        // stays transparent.
        assertEquals(0, bitmap.getPixel(30, 10));
    }

    @Test
    public void lcdViewJoinsItsRowsAndMarksEmptyOnes() {
        LcdView lcd = new LcdView(RuntimeEnvironment.getApplication());
        iBoxControl.ControlLcd rows = new iBoxControl.ControlLcd(3, 16);
        rows.setRowText(0, "SONG 12345");
        rows.setRowText(2, "VOL 20");
        // Row 1 is never set, so it shows as "..." between the other two rows.
        lcd.setLcd(rows);
        assertEquals("SONG 12345\n...\nVOL 20", lcd.getText().toString());
        lcd.setLcd(null);
        // A null LCD is shown as "xxx".
        assertEquals("xxx", lcd.getText().toString());
    }
}
