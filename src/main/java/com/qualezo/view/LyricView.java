/*
 * Renders a two-row karaoke lyric display and receives lyric callbacks through OnLyricListener.
 * onLyricEvent stores each word in one of two LyricRows, chosen by row number modulo two, along
 * with its highlighted pixel width, lead-in dot count, marker bytes and singer color. It then
 * posts a message whose handler invalidates the view. onDraw lays the rows out, even rows on the
 * left and odd rows on the right, and paints dots, a singer icon and outlined text, redrawing the
 * highlighted prefix in invert colors. The static default color flag is shared across rows and
 * instances, and it carries the last known singer forward.
 */
package com.qualezo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.qualezo.dvd.LyricItem;
import com.qualezo.dvd.OnLyricListener;
import com.qualezo.karaoke.R;

public class LyricView extends View implements OnLyricListener {
    private static final String		TAG = "LyricView";
    private static final boolean	DEBUG = false;
    private static final boolean	LYRIC_SHOW_DOTS = true;

    private static final boolean	LYRIC_SHOW_SEX = true;

    private static final boolean	USE_CENTER_TEXT = false;
    private static final int		USE_SIDE_SIZE = 5;

    private static final int		MAX_LYRIC_LINE = 2;

    private static final int		COLOR_FLAG_UNKNOW = -1;
    private static final int		COLOR_FLAG_MAN = 0;
    private static final int		COLOR_FLAG_WOMAN = 1;
    private static final int		COLOR_FLAG_DOUBLE = 2;
    private static final int		COLOR_FLAG_MAX = 3;


    private static final int		MSG_UPDATE_VIEW = 10000;

    private TextPaint mTextPaint;

    /**
     * One display row. flag indexes the color arrays once resolved, and width is the highlighted
     * pixel span measured from the left of the text. x and y are the baseline start, recomputed on
     * each draw. data holds marker bytes, where '@' followed by C, W or M picks the singer icon,
     * and dot counts the lead-in dots.
     */
    private class LyricRows {
    	public String  lyric = "";
    	public int   flag = COLOR_FLAG_UNKNOW;
    	public int   width = 0;
    	public float x = 0;
    	public float y = 0;
		public byte[] data = new byte[4];
		public int dot;

		LyricRows() {
			data[0] = 0;
			data[1] = 0;
			data[2] = 0;
			data[3] = 0;
			dot = 0;
		}
    }

    private LyricRows[] lyrics = new LyricRows[MAX_LYRIC_LINE];

    /**
     * Index these with a color flag from 0 to 2 (man, woman, double); onDraw replaces the unknown
     * flag -1 with the default before indexing. Font colors are for the unsung text and invert
     * colors for the sung part, and the side arrays give each outline.
     */
    private int[] mLyricFontColor = {Color.BLUE, Color.RED, 0xFF007700};
    private int[] mLyricFontSide  = {Color.WHITE, Color.WHITE, Color.WHITE};
    private int[] mLyricInvertColor  = {Color.WHITE, Color.WHITE, Color.WHITE};
    private int[] mLyricInvertSide   = {Color.BLACK, Color.BLACK, Color.BLACK};

    /**
     * Static, so every LyricView instance shares it; onLyricEvent updates it from items with a
     * known flag, and onLyricInit resets it on timeout.
     */
    private static int mLyricDefaultFlag = COLOR_FLAG_MAN;

    private float mLyricFontSize  = 0;

    private float mTextWidth;
    private float mTextHeight;

    private Drawable mIconDots;
    private Drawable mIconMan;
    private Drawable mIconWoman;
    private Drawable mIconDouble;

	/**
	 * Redraw requests from the lyric callbacks go through this message, so invalidate runs on the
	 * looper thread that created the view.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_VIEW:
				invalidate();
				break;
			}
		}
	};

    public LyricView(Context context) {
        super(context);
        init(null, 0);
    }

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public LyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
    	lyrics = new LyricRows[MAX_LYRIC_LINE];
    	for (int i = 0; i < lyrics.length; i++) {
    		lyrics[i] = new LyricRows();
    	}

        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.LyricView, defStyle, 0);

        // The font size stays 0 when the attribute is absent.
        mLyricFontSize = a.getDimension(R.styleable.LyricView_lyric_font_size, mLyricFontSize);

        // Attribute text fills both rows so a preview shows in the layout editor, and clearLyrics
        // keeps it there in edit mode.
        lyrics[0].lyric = a.getString(R.styleable.LyricView_lyric_font_1);
        lyrics[0].dot   = a.getInt   (R.styleable.LyricView_lyric_font_dot_1, 0);

        lyrics[1].lyric = a.getString(R.styleable.LyricView_lyric_font_2);
        lyrics[1].dot   = a.getInt   (R.styleable.LyricView_lyric_font_dot_2, 0);

        if (a.hasValue(R.styleable.LyricView_lyric_dots_icon)) {
            mIconDots = a.getDrawable(R.styleable.LyricView_lyric_dots_icon);
            if (mIconDots != null) {
            	// setCallback lets the drawable ask this view to redraw it.
            	mIconDots.setCallback(this);
            }
        }

        if (a.hasValue(R.styleable.LyricView_lyric_male_icon)) {
            mIconMan = a.getDrawable(R.styleable.LyricView_lyric_male_icon);
            if (mIconMan != null) {
            	mIconMan.setCallback(this);
            }
        }

        if (a.hasValue(R.styleable.LyricView_lyric_female_icon)) {
            mIconWoman = a.getDrawable(R.styleable.LyricView_lyric_female_icon);
            if (mIconWoman != null) {
            	mIconWoman.setCallback(this);
            }
        }

        if (a.hasValue(R.styleable.LyricView_lyric_double_icon)) {
            mIconDouble = a.getDrawable(R.styleable.LyricView_lyric_double_icon);
            if (mIconDouble != null) {
            	mIconDouble.setCallback(this);
            }
        }

        a.recycle();

        mTextPaint = new TextPaint();
        mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.LEFT);

        invalidateTextPaintAndMeasurements();
    }

    /**
     * Applies the font size to the shared paint and takes mTextHeight from the font metrics,
     * bottom minus top; onDraw uses it as the first row's baseline offset below the top padding.
     * The mTextWidth set here is measured again per row in onDraw.
     */
    private void invalidateTextPaintAndMeasurements() {
        mTextPaint.setTextSize(mLyricFontSize);
        mTextPaint.setColor(mLyricFontColor[0]);
        mTextWidth = mTextPaint.measureText("Abc");

        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        mTextHeight = fontMetrics.bottom - fontMetrics.top;
    }

    /**
     * Draws text with an outline. The first pass strokes it in sColor with a stroke width of side
     * * 2, so about side pixels show around each glyph. The second pass then fills it in fColor at
     * stroke width 0 on top. The paint is left in fill-and-stroke, fake-bold state with fColor.
     */
    private void drawEdgeText(Canvas canvas, String text, float x, float y,
    		int side, int fColor, int sColor, Paint paint)
    {
    	if (text == null || text.isEmpty()) {
    		return;
        }

    	paint.setStyle(Paint.Style.FILL_AND_STROKE);
    	paint.setFakeBoldText(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(sColor);
        paint.setStrokeWidth(side * 2);
        canvas.drawText(text, x, y, paint);

        paint.setColor(fColor);
        paint.setStrokeWidth(0);
        canvas.drawText(text, x, y, paint);
    }

    /*
     * x 是文字开头的位置
     */
    private void drawSizeText(Canvas canvas, String text, float x, float y,
    		int side, int fColor, int sColor, int fxColor, int sxColor, Paint paint, int width)
    {
    	if (text == null || text.isEmpty()) {
    		return;
        }

    	// Draws the whole text in normal colors, then clips to the first width pixels from x and
    	// draws it again in invert colors, which gives the karaoke wipe; for example, width 120
    	// shows the first 120 pixels inverted. A width of 0 or less leaves only the normal pass.
    	// The clip spans one font height above and below the baseline, and restore removes it
    	// before the next row.
    	canvas.save();

    	drawEdgeText(canvas, text, x, y, side, fColor, sColor, paint);

        Paint.FontMetrics fm = paint.getFontMetrics();
        float h = fm.bottom - fm.top;
        if (width > 0) {
        	canvas.clipRect(x, y - h, x + width, y + h);
        	drawEdgeText(canvas, text, x, y, side, fxColor, sxColor, paint);
        }

    	canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // TODO: consider storing these as member variables to reduce
        // allocations per draw cycle.
        int paddingLeft  = getPaddingLeft();
        int paddingTop   = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int contentWidth  = getWidth() - paddingLeft - paddingRight;
        int contentHeight = getHeight() - paddingTop - paddingBottom;

    	canvas.save();

    	// Integer division happens before the float conversion: a content height of 201 with two
    	// rows gives 100 per row.
    	float lyric_height = contentHeight / lyrics.length;

    	if (DEBUG)	Log.w(TAG, "lyrics.length() = " + lyrics.length);

    	for (int i = 0; i < lyrics.length; i++)
    	{
            // Measured per row for the right-aligned layout; a null lyric counts as width 0.
            mTextWidth = lyrics[i].lyric != null ? mTextPaint.measureText(lyrics[i].lyric) : 0;

            if (USE_CENTER_TEXT) {
                lyrics[i].x = paddingLeft + (contentWidth - mTextWidth) / 2;
            }
            else {
            	// Even rows start one font size in from the left padding, leaving room for the
            	// singer icon drawn at x minus the font size. Odd rows end flush with the right
            	// padding.
            	if ((i % 2) == 0) {
                    lyrics[i].x = paddingLeft + mLyricFontSize;
            	}
            	else {
            		lyrics[i].x = paddingLeft + (contentWidth - mTextWidth);
            	}
            }

            // Baseline of row i: with top padding 10, text height 47 and row height 100, row 1
            // sits at 157.
            lyrics[i].y = paddingTop + mTextHeight + i * lyric_height;

            if (DEBUG)	Log.w(TAG, "lyrics[i].y = " + lyrics[i].y + " lyric = " + lyrics[i].lyric);


            if (LYRIC_SHOW_DOTS) {
        		// Dots are squares of half the font size placed above the text. With font size 40,
        		// sz is 20, each dot spans y - 56 to y - 36, and dot j starts at x + 22 * j.
        		float sz = mLyricFontSize / 2;
        		float iy1 = lyrics[i].y - mLyricFontSize * 9 / 10 - sz;
        		float iy2 = iy1 + sz;

                for (int j = 0; j < lyrics[i].dot; j++) {
                	float ix1 = lyrics[i].x + j * (2 + sz);
                	float ix2 = ix1 + sz;

                	if (mIconDots != null) {
                        mIconDots.setBounds((int)ix1, (int)iy1, (int)ix2, (int)iy2);
                        mIconDots.draw(canvas);
                	}
                }
            }

            if (LYRIC_SHOW_SEX) {
                // The icon is a square one font size wide, ending at the baseline just before the
                // text start; it is drawn only when the row has text.
                if (lyrics[i].data != null && lyrics[i].data[0] == '@') {
                	Drawable drawable = null;

                	float iconLeft = lyrics[i].x - mLyricFontSize;
                	float iconTop  = lyrics[i].y - mLyricFontSize;
                	float iconRight = iconLeft + mLyricFontSize;
                	float iconBottom = iconTop + mLyricFontSize;

                	switch (lyrics[i].data[1]) {
        			case 'C':
        			case 'c':
        				drawable = mIconDouble;
        				break;

        			case 'W':
        			case 'w':
        				drawable = mIconWoman;
        				break;

        			case 'M':
        			case 'm':
        				drawable = mIconMan;
        				break;
                	}

                	if (drawable != null && lyrics[i].lyric != null && !lyrics[i].lyric.isEmpty()) {
                		drawable.setBounds((int)iconLeft, (int)iconTop, (int)iconRight, (int)iconBottom);
                		drawable.draw(canvas);
                	}
                }
            }

	    	// An unknown flag falls back to the shared default so that -1 is not used as a color
	    	// index.
	    	if (lyrics[i].lyric != null) {
	    		int f = lyrics[i].flag;
	    		if (f == COLOR_FLAG_UNKNOW) {
	    			f = mLyricDefaultFlag;
	    		}
	        	drawSizeText(canvas, lyrics[i].lyric, lyrics[i].x, lyrics[i].y, USE_SIDE_SIZE, mLyricFontColor[f], mLyricFontSide[f], mLyricInvertColor[f], mLyricInvertSide[f], mTextPaint, lyrics[i].width);
	    	}
    	}

    	canvas.restore();
    }

    /**
     * Resets the rows' flag to COLOR_FLAG_MAN, and their lead-in dots. data is set to
     * null, and onLyricEvent allocates it again. In edit mode the rows are kept, so the preview
     * text from the attributes stays visible.
     */
    public synchronized void clearLyrics() {
    	if (isInEditMode()) {
    		Log.e(TAG, "isInEditMode()");
    	} else {
	    	for (LyricRows row : lyrics) {
	    		row.lyric = "";
	    		row.data  = null;
	    		row.flag  = COLOR_FLAG_MAN;
	    		row.dot   = 0;
	    	}
    	}

    	// The redraw message is sent in edit mode as well.
    	handler.sendEmptyMessage(MSG_UPDATE_VIEW);
    }

    @Override
	public void onLyricInit(boolean timeout) {
		clearLyrics();
		// Only a timeout also resets the shared default flag; otherwise the last known singer
		// carries into the next lyrics.
		if (timeout) {
			mLyricDefaultFlag = COLOR_FLAG_MAN;
		}
	}

    @Override
	public int getLyricWidth(String word) {
    	// Pixel width of the word at the lyric font size, or 0 before the paint exists.
    	return mTextPaint != null ? (int) mTextPaint.measureText(word) : 0;
	}

    /**
     * Maps the item's FLAG_SEX_* code to a color flag; anything but woman and double is man.
     */
    public int flagConvert(int flag) {
    	int color_flag = COLOR_FLAG_MAN;
    	switch (flag) {
    	case LyricItem.FLAG_SEX_WOMAN:
    		color_flag = COLOR_FLAG_WOMAN;
    		break;
    	case LyricItem.FLAG_SEX_DOUBLE:
    		color_flag = COLOR_FLAG_DOUBLE;
    		break;
    	default:
    		break;
    	}
    	return color_flag;
    }

    public void fillLyrics(int row) {
    	// Sets the row's highlight width to its full measured width, so the whole line shows in
    	// invert colors. Row numbers wrap modulo two, so row 2 is lyrics[0].
    	lyrics[row % lyrics.length].width = (int) mTextPaint.measureText(lyrics[row % lyrics.length].lyric);
    	handler.sendEmptyMessage(MSG_UPDATE_VIEW);
    }

    public int getMaxWidth(int row) {
    	// The full measured row width less 2 pixels.
    	return (int) mTextPaint.measureText(lyrics[row % lyrics.length].lyric) - 2;
    }

	@Override
	public void onLyricEvent(int time, LyricItem item, int row, int col,
			int max, int wlen, int flag, String word) {
		if (DEBUG)	Log.w(TAG, "---------------------------------------------------> word = " + word + "    flag = " + flag);

    	// Rows wrap: row 3 writes into lyrics[1], replacing whatever that row showed.
    	LyricRows lr = lyrics[row % lyrics.length];

    	// clearLyrics sets data to null, so the first event after it allocates the array again.
    	if (lr.data == null) {
    		lr.data = new byte[4];
    	}

    	lr.lyric = word;
    	// max becomes the highlighted pixel width that onDraw passes to drawSizeText.
    	lr.width = max;

    	// wlen 1 gives 4 dots, counting down to 1 dot for wlen 4; a wlen of 5, anything larger or
    	// anything below 1 gives none.
    	switch (wlen) {
			case 1: lr.dot = 4; break;
			case 2: lr.dot = 3; break;
			case 3: lr.dot = 2; break;
			case 4: lr.dot = 1; break;
			case 5: lr.dot = 0; break;
			default: lr.dot = 0; break;
		}

		if (item != null) {
			if (item.data != null) {
				// Skips leading '#' bytes, then spaces, and copies the next two bytes as the
				// marker; for example, "## @W" yields '@' and 'W', which selects the woman icon.
				// Arrays shorter than 2 bytes leave the old marker bytes in place, as do arrays
				// that end within the skipped bytes, and a single remaining byte replaces only the
				// first.
				if (item.data.length >= 2) {
					int pos = 0;

					while (pos < item.data.length && item.data[pos] == 0x23) {
						pos++;
					}

					while (pos < item.data.length && item.data[pos] == 0x20) {
						pos++;
					}

					if (pos < item.data.length) {
						lr.data[0] = item.data[pos];
					}

					if (pos + 1 < item.data.length) {
						lr.data[1] = item.data[pos + 1];
					}
				}
			}
			else {
				lr.data[0] = 0;
				lr.data[1] = 0;
			}

			// A known item flag sets this row's color and becomes the shared default for later
			// rows. An unknown flag inherits that default.
			if (item.flag != LyricItem.FLAG_SEX_UNKNOW) {
				lr.flag = flagConvert(item.flag);
				mLyricDefaultFlag = lr.flag;
			} else {
				lr.flag = mLyricDefaultFlag;
			}
		} else {
			// With no item the marker is cleared, but the row keeps its previous flag.
			lr.data[0] = 0;
			lr.data[1] = 0;
		}

    	handler.sendEmptyMessage(MSG_UPDATE_VIEW);
	}
}
