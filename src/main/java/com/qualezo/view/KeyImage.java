/*
 * Clickable image view holding an integer key code that callers set and read; it is the image
 * counterpart of KeyButton.
 */
package com.qualezo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.qualezo.karaoke.R;

public class KeyImage extends AppCompatImageView {
    private int mKeyCode;

    public KeyImage(Context context) {
        super(context);
        init(null, 0);
    }

    public KeyImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public KeyImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Reads the same KeyButton styleable as the text key and recycles it unused; unlike that key,
     * it sets no gravity or padding, only clickability.
     */
    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        @SuppressLint("Recycle") final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.KeyButton, defStyle, 0);

        a.recycle();
        this.setClickable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Only stores the code; the view itself never reads it.
     */
    public void setKeyCode(int mCode) {
        this.mKeyCode = mCode;
    }

    public int getKeyCode() {
        return mKeyCode;
    }
}
