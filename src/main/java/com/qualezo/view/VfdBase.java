package com.qualezo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Base of the LED views. Each code names one bit of the data bytes:
 * code = byteIndex * 8 + bit, bit 0 being the lowest (0x01). For example code 10 is data[1] & 0x04.
 * A code outside the data is unlit.
 */
public abstract class VfdBase extends View {
    protected int mEnableColor = 0xFFCCCCFF;
    protected int mDisableColor = 0xFF333333;
    protected int[] mCodes = new int[0];
    protected boolean[] mLit = new boolean[0];
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VfdBase(Context context) {
        super(context);
    }

    public void setEnableColor(int color) {
        mEnableColor = color;
        invalidate();
    }

    public void setDisableColor(int color) {
        mDisableColor = color;
        invalidate();
    }

    public void setDotCodes(int[] codes) {
        mCodes = codes.clone();
        mLit = new boolean[mCodes.length];
        invalidate();
    }

    /**
     * Lights each code whose bit is set in data; redraws only when a bit changed.
     */
    public void checkDotCodes(byte[] data) {
        boolean changed = false;
        for (int i = 0; i < mCodes.length; ++i) {
            int code = mCodes[i];
            boolean lit = code >= 0 && data != null && code / 8 < data.length
                    && (data[code / 8] & (1 << (code % 8))) != 0;
            if (lit != mLit[i]) {
                mLit[i] = lit;
                changed = true;
            }
        }
        if (changed) {
            invalidate();
        }
    }

    // Colour of the element at index: enable when its bit is set
    protected int colorAt(int index) {
        return index < mLit.length && mLit[index] ? mEnableColor : mDisableColor;
    }

    protected float contentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    protected float contentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * Draws segment i as a thick line between the points segs[i] = {x1, y1, x2, y2}, given in 0..1 of a
     * digit box (width = aspect * height) centred in the content area.
     */
    protected void drawSegments(Canvas canvas, float[][] segs, float aspect) {
        float cw = contentWidth();
        float ch = contentHeight();
        float stroke = Math.min(cw, ch) * 0.1f;
        float h = ch - stroke;
        float w = Math.min(cw - stroke, h * aspect);
        float x0 = getPaddingLeft() + (cw - w) / 2;
        float y0 = getPaddingTop() + stroke / 2;

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(stroke);
        for (int i = 0; i < segs.length; ++i) {
            float[] s = segs[i];
            mPaint.setColor(colorAt(i));
            canvas.drawLine(x0 + s[0] * w, y0 + s[1] * h, x0 + s[2] * w, y0 + s[3] * h, mPaint);
        }
    }
}
