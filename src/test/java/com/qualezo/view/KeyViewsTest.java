package com.qualezo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyViewsTest {
    // XML asking for no click, other padding and gravity
    private static AttributeSet attrs() {
        return Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.clickable, "false")
                .addAttribute(android.R.attr.padding, "40px")
                .addAttribute(android.R.attr.gravity, "left|top")
                .addAttribute(android.R.attr.text, "OK")
                .build();
    }

    private static String padding(View v) {
        return v.getPaddingLeft() + " " + v.getPaddingTop() + " " + v.getPaddingRight() + " " + v.getPaddingBottom();
    }

    @Test
    public void keyViewsAreClickableWhateverTheirXmlSaysAndTheButtonACentredKeyWithItsOwnPadding() {
        KeyButton button = new KeyButton(RuntimeEnvironment.getApplication(), attrs());
        assertEquals("OK", button.getText().toString());
        assertTrue(button.isClickable());
        assertEquals(Gravity.CENTER, button.getGravity());
        assertEquals("5 20 5 20", padding(button));

        KeyImage image = new KeyImage(RuntimeEnvironment.getApplication(), attrs());
        assertTrue(image.isClickable());
        assertEquals("40 40 40 40", padding(image));
    }
}
