/*
 * Draws a 270-degree dial and turns taps into single steps of an integer value kept within
 * min..max. It tells an OnValueListener about each step or centre tap. The setters store values as
 * given and only redraw.
 */
package com.qualezo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A dial: a 270 degree arc filled from min to the current value, with the value in the middle.
 * A tap on the left third lowers the value by one, on the right third raises it by one (both
 * within min..max, reported with OnValueChange(view, value, true)); a tap on the middle third
 * reports OnPlaceClick(view, 3). setValueCur reports nothing.
 */
public class RoundValue extends View {
    public static final int PLACE_CENTER = 3;

    private int mValueMin = 0;
    private int mValueMax = 10;
    private int mValueCur = 0;
    private OnValueListener mListener;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public RoundValue(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getValueMin() {
        return mValueMin;
    }

    public void setValueMin(int min) {
        mValueMin = min;
        invalidate();
    }

    public int getValueMax() {
        return mValueMax;
    }

    public void setValueMax(int max) {
        mValueMax = max;
        invalidate();
    }

    public int getValueCur() {
        return mValueCur;
    }

    public void setValueCur(int cur) {
        // The value is not clamped here, so a value outside min..max is shown as is and its arc
        // sweep falls below 0 or above 270.
        mValueCur = cur;
        invalidate();
    }

    public void setOnValueListener(OnValueListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Only ACTION_UP acts, so each tap gives exactly one step; returning true for DOWN as well
        // is what lets the UP event reach this view.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // With width 300 the third is 100: x below 100 lowers, x above 200 raises, and
            // 100..200 inclusive is the centre tap.
            float third = getWidth() / 3f;
            if (event.getX() < third) {
                changeBy(-1);
            } else if (event.getX() > third * 2) {
                changeBy(1);
            } else if (mListener != null) {
                mListener.OnPlaceClick(this, PLACE_CENTER);
            }
            // Runs for every tap, after the step or the centre report, so click listeners and
            // accessibility see it too.
            performClick();
        }
        return true;
    }

    private void changeBy(int step) {
        // With min 0, max 10 and cur 10, a +1 step gives 11, which is clamped back to 10; since
        // nothing changed, there is no redraw and no callback.
        int value = Math.max(mValueMin, Math.min(mValueMax, mValueCur + step));
        if (value != mValueCur) {
            mValueCur = value;
            invalidate();
            if (mListener != null) {
                mListener.OnValueChange(this, value, true);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The dial is a square of the shorter side, centred, and inset by one stroke so the thick
        // round-capped arc stays inside the view. For 200x100, size is 100, stroke 10 and the rect
        // is 60,10 to 140,90.
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10;
        float left = (getWidth() - size) / 2 + stroke;
        float top = (getHeight() - size) / 2 + stroke;
        mRect.set(left, top, left + size - stroke * 2, top + size - stroke * 2);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.DKGRAY);
        // Android angles run clockwise from 3 o'clock, so 135 degrees is the lower left; a
        // 270-degree sweep ends at the lower right and leaves the gap at the bottom.
        canvas.drawArc(mRect, 135, 270, false, mPaint);

        // The filled part runs from min to the current value.
        int range = mValueMax - mValueMin;
        // With min 0, max 10 and cur 5 this is 135 degrees; a range of 0 or less draws no fill
        // instead of dividing by zero.
        float sweep = range > 0 ? 270f * (mValueCur - mValueMin) / range : 0;
        mPaint.setColor(Color.rgb(255, 119, 119));
        canvas.drawArc(mRect, 135, sweep, false, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(size / 4);
        // Moving the baseline down by half of (ascent + descent) centres the digits vertically on
        // the dial.
        canvas.drawText(String.valueOf(mValueCur), getWidth() / 2f,
                getHeight() / 2f - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
    }
}
