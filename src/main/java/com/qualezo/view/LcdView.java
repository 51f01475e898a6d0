/*
 * Text view that shows the rows of an iBoxControl.ControlLcd as white 28 sp lines, starting with a
 * "..." placeholder until setLcd is called.
 */
package com.qualezo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.qualezo.control.iBoxControl;
import com.qualezo.karaoke.R;

public class LcdView extends AppCompatTextView {
    private iBoxControl.ControlLcd mLcd;

    public LcdView(Context context) {
        super(context);
        init(null, 0);
    }

    public LcdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public LcdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * The styled attributes are obtained and recycled without reading any value; the padding
     * values are in pixels.
     */
    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        @SuppressLint("Recycle") final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.KeyButton, defStyle, 0);

        a.recycle();

        this.setGravity(Gravity.CENTER);
        this.setPadding(5, 20, 5, 20);

        this.setTextColor(Color.WHITE);
        this.setTextSize(28);
        this.setText("...");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Joins rowCount rows with line breaks and writes "..." for any row whose text is null, so
     * rows "A" and null give "A\n...". A rowCount of 0 leaves the text empty. A null lcd shows
     * "xxx" and keeps the previously stored mLcd.
     */
    @SuppressLint("SetTextI18n")
    public void setLcd(iBoxControl.ControlLcd lcd) {
        if(lcd != null) {
            this.mLcd = lcd;
            String str = "";
            for (int idx = 0; idx < this.mLcd.rowCount; idx ++) {
                if(this.mLcd.getRowText(idx) != null) {
                    str += this.mLcd.getRowText(idx);
                } else {
                    str += "...";
                }
                // line break between rows only
                if(idx < this.mLcd.rowCount - 1) {
                    str += "\n";
                }
            }
            this.setText(str);
        } else {
            this.setText("xxx");
        }
    }
}
