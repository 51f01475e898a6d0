/*
 * Draws a single lamp whose colour follows one code's bit. It can have an optional image or text
 * label to its right, tinted the same colour.
 */
package com.qualezo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * One lamp: a dot, with its image or text to the right, all in the lamp's colour.
 */
public class VfdDot extends VfdBase {
    private String mText;
    private Drawable mImage;

    public VfdDot(Context context) {
        super(context);
    }

    /**
     * colorAt(0) in onDraw is this one code's state.
     */
    public void setDotCode(int code) {
        setDotCodes(new int[]{code});
    }

    public void checkDotCode(byte[] data) {
        checkDotCodes(data);
    }

    public void setImageResource(int rid) {
        // mutate() gives this view its own drawable state, so the colour filter set in onDraw does
        // not tint other users of the same resource.
        mImage = ContextCompat.getDrawable(getContext(), rid).mutate();
        invalidate();
    }

    public void setDotText(String text) {
        mText = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cw = contentWidth();
        float ch = contentHeight();
        float left = getPaddingLeft();
        float cy = getPaddingTop() + ch / 2;
        // The dot radius is a quarter of the shorter content side, so its diameter is half that
        // side.
        float r = Math.min(cw, ch) / 4;
        int color = colorAt(0);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(color);
        boolean label = mImage != null || (mText != null && !mText.isEmpty());
        // With no label the dot is centred; with one it sits at the left edge to make room.
        canvas.drawCircle(label ? left + r : left + cw / 2, cy, r, mPaint);
        if (!label) {
            return;
        }

        // Label area right of the dot
        float x = left + r * 3;
        // The label starts 3r from the left: the dot's diameter 2r plus a gap of r.
        float w = cw - r * 3;
        if (mImage != null) {
            // A drawable with no intrinsic size reports -1, so the label area is used instead.
            float iw = mImage.getIntrinsicWidth() > 0 ? mImage.getIntrinsicWidth() : w;
            float ih = mImage.getIntrinsicHeight() > 0 ? mImage.getIntrinsicHeight() : ch;
            // The smaller ratio fits the image in both width and height; for a 100x50 area and a
            // 200x50 image the scale is 0.5.
            float scale = Math.min(w / iw, ch / ih);
            mImage.setBounds((int) x, (int) (cy - ih * scale / 2), (int) (x + iw * scale), (int) (cy + ih * scale / 2));
            // SRC_IN keeps the image's shape (its alpha) but paints it entirely in the lamp
            // colour.
            mImage.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            mImage.draw(canvas);
        } else {
            mPaint.setTextSize(ch / 2);
            float tw = mPaint.measureText(mText);
            // Text wider than the area is shrunk in proportion. For example, width 100 and text
            // 150 wide at size 20 gives size 13.3.
            if (tw > w && tw > 0) {
                mPaint.setTextSize(ch / 2 * w / tw);
            }
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            canvas.drawText(mText, x, cy - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }
}
