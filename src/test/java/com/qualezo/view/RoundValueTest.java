/*
 * Sends synthetic touch events to RoundValue and ValueView and records, in order, each callback of
 * a shared OnValueListener as a string. The first case checks that taps step the value inside its
 * bounds and that the centre reports a place. The second checks that dragging sets the value under
 * the finger, held to the range.
 */
package com.qualezo.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoundValueTest {
    private final List<String> events = new ArrayList<>();
    private final OnValueListener listener = new OnValueListener() {
        @Override
        public void OnValueChange(View v, int pos, boolean fromUser) {
            events.add("value " + pos + " " + fromUser);
        }

        @Override
        public void OnPlaceClick(View v, int pos) {
            events.add("place " + pos);
        }
    };

    private static void touch(View v, int action, float x) {
        long t = SystemClock.uptimeMillis();
        // y is fixed at 50, so only x matters; the event is recycled once it has been dispatched.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, 50, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void tap(View v, float x) {
        touch(v, MotionEvent.ACTION_DOWN, x);
        touch(v, MotionEvent.ACTION_UP, x);
    }

    @Test
    public void roundValueTapsStepWithinBoundsAndCentreOpensEditor() {
        RoundValue rv = new RoundValue(RuntimeEnvironment.getApplication(), null);
        rv.layout(0, 0, 300, 300);
        rv.setValueMin(-1);
        rv.setValueMax(1);
        rv.setOnValueListener(listener);
        // The listener is already set, yet no event is recorded, so setting the value from code
        // does not notify it.
        rv.setValueCur(0);
        tap(rv, 290);
        // A second tap at the right edge is already at max 1, so it adds no event.
        tap(rv, 290);
        tap(rv, 10);
        // The centre tap changes nothing and reports place 3.
        tap(rv, 150);
        assertEquals(0, rv.getValueCur());
        assertEquals(List.of("value 1 true", "value 0 true", "place 3"), events);
    }

    @Test
    public void valueViewTouchSetsValueUnderFinger() {
        ValueView vv = new ValueView(RuntimeEnvironment.getApplication(), null);
        vv.layout(0, 0, 600, 100);
        vv.setOnValueListener(listener);
        vv.setValueData(-6, 6, 0);
        touch(vv, MotionEvent.ACTION_DOWN, 550);
        // A drag past the right edge is held at max 6 and, as the value does not change, adds no
        // event.
        touch(vv, MotionEvent.ACTION_MOVE, 2000);
        assertEquals(6, vv.getValueCur());
        touch(vv, MotionEvent.ACTION_MOVE, 50);
        assertEquals(List.of("value 6 true", "value -6 true"), events);
    }
}
