/*
 * Stacks one horizontal bar per code, first code at the bottom, each bar lit or dim by its bit, so
 * the lit lower bars read as a level.
 */
package com.qualezo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * An EQ level meter: one bar per code, the first code at the bottom.
 */
public class VfdEq extends VfdBase {
    public VfdEq(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = mCodes.length;
        // This return also keeps the height division below from dividing by zero.
        if (n == 0) {
            return;
        }
        float barH = contentHeight() / n;
        float left = getPaddingLeft();
        float right = left + contentWidth();
        float bottom = getPaddingTop() + contentHeight();

        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < n; ++i) {
            mPaint.setColor(colorAt(i));
            // Each bar gives up its top 20% as a gap. For height 100 and 5 codes, bar 0 spans 84
            // to 100.
            canvas.drawRect(left, bottom - barH * (i + 1) + barH * 0.2f, right, bottom - barH * i, mPaint);
        }
    }
}
