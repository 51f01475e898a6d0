/*
 * Draws a centered horizontal row of filled circles with one highlighted: the point at
 * mPointPosition uses the select color and the others the disable color. Count, position, colors,
 * radius and spacing come from layout attributes in init and can be changed through the setters.
 * Only setPointPosition redraws at once.
 */
package com.qualezo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.qualezo.karaoke.R;

public class PointView extends View {
	private static final String	TAG = "PointView";
	private static final boolean DEBUG = false;

    private int mPointCount   = 6;
    private int mPointPosition= 2;

    private int mPointSelColor= Color.WHITE;
    private int mPointDisColor= Color.GRAY;

    private float mPointRadius= 10;
    private float mPointSpace = 15;

    /**
     * Reused on every draw; onDraw sets its style and color before each circle.
     */
    Paint mPaint = new Paint();

    public PointView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public PointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public PointView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.PointView, defStyle, 0);

        mPointSelColor = a.getColor(R.styleable.PointView_select_color, mPointSelColor);
        mPointDisColor = a.getColor(R.styleable.PointView_disable_color, mPointDisColor);

        mPointCount    = a.getInteger(R.styleable.PointView_point_count, mPointCount);
        // Position is 0-based; a value outside 0 to count - 1 leaves every point in the disable
        // color.
        mPointPosition = a.getInteger (R.styleable.PointView_point_position, mPointPosition);
        mPointRadius   = a.getDimension(R.styleable.PointView_point_radius, mPointRadius);
        mPointSpace    = a.getDimension (R.styleable.PointView_point_space, mPointSpace);

        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each point takes a slot of 2 * (radius + space), so the spacing falls on both sides of
        // it. With 6 points, radius 10 and space 15, the row is 300 wide, and in a 400-wide view
        // it starts at x 50.
        float w = (mPointRadius + mPointSpace) * 2 * mPointCount;
        float h = mPointRadius * 2;

        float x = (getWidth() - w) / 2;
        float y = (getHeight() - h) / 2;

        if (DEBUG)	Log.e(TAG, "getWidth() = " + getWidth() + " mPointRadius = " + mPointRadius + " x = " + x + " y = " + y);

        mPaint.setStrokeCap(Paint.Cap.SQUARE);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(1);

        for (int i = 0; i < mPointCount; i++) {
            if (mPointPosition == i) {
            	mPaint.setColor(mPointSelColor);
            }
            else {
            	mPaint.setColor(mPointDisColor);
            }

            // The circle center sits space + radius into its slot, which puts centers at 75, 125
            // and so on for the example above.
            canvas.drawCircle(mPointRadius + x + mPointSpace, mPointRadius + y, mPointRadius, mPaint);
            x += (mPointRadius + mPointSpace) * 2;
        }
    }

	public int getPointCount() {
		return mPointCount;
	}

	/**
	 * Setters other than setPointPosition do not invalidate, so their values show on the next
	 * draw.
	 */
	public void setPointCount(int mPointCount) {
		this.mPointCount = mPointCount;
	}

	public int getPointPosition() {
		return mPointPosition;
	}

	public void setPointPosition(int mPointPosition) {
		this.mPointPosition = mPointPosition;
		invalidate();
	}

	public int getPointSelColor() {
		return mPointSelColor;
	}

	public void setPointSelColor(int mPointSelColor) {
		this.mPointSelColor = mPointSelColor;
	}

	public int getPointDisColor() {
		return mPointDisColor;
	}

	public void setPointDisColor(int mPointDisColor) {
		this.mPointDisColor = mPointDisColor;
	}

	public float getPointRadius() {
		return mPointRadius;
	}

	public void setPointRadius(float mPointRadius) {
		this.mPointRadius = mPointRadius;
	}

	public float getPointSpace() {
		return mPointSpace;
	}

	public void setPointSpace(float mPointSpace) {
		this.mPointSpace = mPointSpace;
	}
}
