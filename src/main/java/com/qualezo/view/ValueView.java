package com.qualezo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A linear value editor: a bar from min (left) to max (right) with a knob at the current value
 * and the value above it. Touching or dragging along the bar sets the value under the finger and
 * reports each change with OnValueChange(view, value, true). setValueData reports nothing.
 */
public class ValueView extends View {
    private int mValueMin = 0;
    private int mValueMax = 10;
    private int mValueCur = 0;
    private OnValueListener mListener;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getValueCur() {
        return mValueCur;
    }

    public void setValueData(int min, int max, int cur) {
        mValueMin = min;
        mValueMax = max;
        mValueCur = cur;
        invalidate();
    }

    public void setOnValueListener(OnValueListener listener) {
        mListener = listener;
    }

    // The bar keeps a margin of half the height at each end so the knob fits.
    private float barStart() {
        return getHeight() / 2f;
    }

    private float barLength() {
        return Math.max(1, getWidth() - getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float ratio = (event.getX() - barStart()) / barLength();
            int value = mValueMin + Math.round(ratio * (mValueMax - mValueMin));
            value = Math.max(mValueMin, Math.min(mValueMax, value));
            if (value != mValueCur) {
                mValueCur = value;
                invalidate();
                if (mListener != null) {
                    mListener.OnValueChange(this, value, true);
                }
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float y = h * 2 / 3;
        float start = barStart();
        int range = mValueMax - mValueMin;
        float x = start + (range > 0 ? barLength() * (mValueCur - mValueMin) / range : 0);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(h / 12);
        mPaint.setColor(Color.DKGRAY);
        canvas.drawLine(start, y, start + barLength(), y, mPaint);
        mPaint.setColor(Color.rgb(255, 119, 119));
        canvas.drawLine(start, y, x, y, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, y, h / 8, mPaint);

        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(h / 3);
        canvas.drawText(String.valueOf(mValueCur), x, h / 3, mPaint);
    }
}
