/*
 * Draws a round disc split into equal sectors, one per code, each coloured by whether its bit was
 * set in the last data passed to checkDotCodes.
 */
package com.qualezo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A disc cut into one sector per code, clockwise from the top.
 */
public class VfdDisc extends VfdBase {
    private final RectF mOval = new RectF();

    public VfdDisc(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The disc is a circle of the shorter content side, centred in the padded area.
        float size = Math.min(contentWidth(), contentHeight());
        float cx = getPaddingLeft() + contentWidth() / 2;
        float cy = getPaddingTop() + contentHeight() / 2;
        mOval.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);

        mPaint.setStyle(Paint.Style.FILL);
        int n = mCodes.length;
        for (int i = 0; i < n; ++i) {
            // With 4 codes each sector is 90 degrees; sector i starts at -90 (the top) plus i*90 +
            // 1 and sweeps 88. With no codes nothing is drawn.
            float sweep = 360.0f / n;
            mPaint.setColor(colorAt(i));
            // 2 degrees left between sectors
            canvas.drawArc(mOval, -90 + i * sweep + 1, sweep - 2, true, mPaint);
        }
    }
}
