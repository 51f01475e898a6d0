/*
 * Clickable text view that carries an integer key code, which callers set and read, for use as a
 * keypad key; it centers its text and adds fixed padding.
 */
package com.qualezo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.qualezo.karaoke.R;

public class KeyButton extends AppCompatTextView {
    private int mKeyCode;

    public KeyButton(Context context) {
        super(context);
        init(null, 0);
    }

    public KeyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public KeyButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Obtains the KeyButton styled attributes and recycles them without reading any value. It then
     * makes the view clickable and centered, padded 5 px left and right and 20 px top and bottom.
     */
    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        @SuppressLint("Recycle") final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.KeyButton, defStyle, 0);

        a.recycle();
        this.setClickable(true);

        this.setGravity(Gravity.CENTER);
        this.setPadding(5, 20, 5, 20);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setKeyCode(int mCode) {
        this.mKeyCode = mCode;
    }

    public int getKeyCode() {
        return mKeyCode;
    }
}
