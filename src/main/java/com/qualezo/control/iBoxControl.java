/*
 * Models a remote, panel, karaoke keypad or network audio target as plain data (key rows, LED
 * columns, optional LCD text rows) and builds Android views from that data. A constructor picks
 * the control type and fills the key, LED or LCD model. keyInit, ledInit and lcdInit then populate
 * LinearLayouts found by id under a root view and hand the created views back through caller lists
 * or a return value. Later calls work on those views: ledUpdate passes a byte array to every LED
 * view, lcdUpdate parses "#Ln:" messages into LCD rows, and keyCallback sends the code of a
 * clicked key. The init methods must therefore run before the matching update or click handling.
 */
package com.qualezo.control;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualezo.karaoke.App;
import com.qualezo.karaoke.R;
import com.qualezo.view.KeyButton;
import com.qualezo.view.KeyImage;
import com.qualezo.view.LcdView;
import com.qualezo.view.Vfd14Seg;
import com.qualezo.view.Vfd7Seg;
import com.qualezo.view.VfdDisc;
import com.qualezo.view.VfdDot;
import com.qualezo.view.VfdEq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

/**
 * Holds one control's model in public fields. Every constructor assigns a fresh random mUuid, so
 * two controls built from the same arrays still have different identities.
 */
public class iBoxControl {
	private static final boolean 	DEBUG = false;
		
	/**
	 * One key. keyInit shows it as a text label when isText is set, otherwise as an image when
	 * mRid > 0, otherwise as a text button. mCode is the value keyCallback sends, and mTag lets
	 * findKeyByTag and findKeyCode locate a key by its function.
	 */
	public static class KeyItem {
		/**
		 * Background choices read by keyInit. WHITE, and any value keyInit does not list, fall to
		 * the white rectangular background; the others select rounded colored backgrounds.
		 */
		public static final int FLAG_BG_COLOR_WHITE = 0;
		public static final int FLAG_BG_COLOR_RED = 1;
		public static final int FLAG_BG_COLOR_YELLOW = 2;
		public static final int FLAG_BG_COLOR_BLUE = 3;
		public static final int FLAG_BG_COLOR_GREEN = 4;
		public static final int FLAG_BG_COLOR_GRAY = 5;
		public static final int FLAG_BG_COLOR_BLACK = 6;
		public static final int FLAG_BG_COLOR_MAX = 7;

		public String mName; // 文字
		public int mRid; // 图片
		public int mCode; // 红外键码
		public int mColor; // 文字颜色
		public int mTag; // 功能键定义
		public int mFlag; // 功能按钮的背景颜色，默认为白色
		public boolean isHide; // 是否隐藏不显示，默认显示
		public boolean isEnable; // 是否有效，默认有效
		public boolean isText;

		/**
		 * init runs last and overwrites the assignments above. The result has flag 0 (white)
		 * rather than gray, and isHide is true because rid, code and name are all empty.
		 */
		public KeyItem() {
			mRid = 0;
			mCode = 0;
			mColor = 0;
			mTag = -1;
			mFlag = FLAG_BG_COLOR_GRAY;
			isHide = false;
			isEnable = true;

			init(null, 0, 0, -1, 0, 0);
		}

		public KeyItem(int rid, int code) {
			init(null, rid, code, -1, 0, 0);
		}

		public KeyItem(int rid, int code, int tag) {
			init(null, rid, code, tag, 0, 0);
		}

		public KeyItem(int rid, int code, int tag, int color) {
			init(null, rid, code, tag, color, 0);
		}

		public KeyItem(int rid, int code, int tag, int color, int flag) {
			init(null, rid, code, tag, color, flag);
		}

		public KeyItem(String name, int code) {
			init(name, 0, code, -1, 0, 0);
		}

		public KeyItem(String name, int code, int tag) {
			init(name, 0, code, tag, 0, 0);
		}

		public KeyItem(String name, int code, int tag, int color) {
			init(name, 0, code, tag, color, 0);
		}

		public KeyItem(String name, int code, int tag, int color, int flag) {
			init(name, 0, code, tag, color, flag);
		}

		/**
		 * Pure label. isText is set after init because init always resets it to false, and keyInit
		 * renders such an item as a TextView with no click handler.
		 */
		public KeyItem(String name) {
			init(name, 0, 0, -1, 0, 0);
			isText = true;
		}

		/**
		 * Shared by all the constructors. A key with no image, no code and no name becomes hidden,
		 * which keyInit uses for spacer keys and divider rows. isHide is never cleared here, so
		 * once set it stays true across later init calls.
		 */
		public void init(String name, int rid, int code, int tag, int color, int flag) {
			mName = name;
			mRid = rid;
			mCode = code;
			mTag = tag;
			mColor = color;
			mFlag = flag;

			if (mRid == 0 && mCode ==0 && name == null) {
				isHide = true;
			}
			isEnable = true;
			isText = false;
		}

		public void dump() {
		}
	}

	/**
	 * Keys laid out left to right in one horizontal row. weight and flag only receive defaults
	 * here; keyInit sizes rows with its own weight of 1.
	 */
	public static class KeyRow {
		public ArrayList<KeyItem> listKeys;
		public int flag;
		public float weight; // 权重

		public KeyRow(KeyItem[] keys) {
			weight = 1.0f;
			flag = 0;
			listKeys = new ArrayList();
			Collections.addAll(listKeys, keys);
		}

		/**
		 * Returns the code of the first key with the tag, or 0 if none matches, so a miss looks
		 * the same as a key whose code is 0. Example: keys tagged 3, 5, 5 with codes 10, 20, 30
		 * and tagId 5 give 20.
		 */
		public int findKeyCode(int tagId) {
			for (int i = 0;  i < listKeys.size(); ++i) {
				KeyItem key = listKeys.get(i);
				if (key.mTag == tagId) {
					return key.mCode;
				}
			}
			return 0;
		}

		public void dump() {
		}
	}

	/**
	 * All key rows of a control, top to bottom. custCode is the system code some constructors pass
	 * in, and 0 otherwise.
	 */
	public static class ControlKey {
		public ArrayList<KeyRow> listRows;
		public float spaceWidth; // 宽度间距
		public float spaceHeight; // 高度间距
		public int custCode; // 系统码

		public ControlKey() {
			spaceWidth = 10;
			spaceHeight = 10;
			custCode = 0;
			listRows = new ArrayList();
		}

		/**
		 * Counts every item in every row, hidden spacers and text labels included. The result can
		 * therefore exceed the number of views keyInit adds to its list.
		 */
		public int getKeys() {
			int numKeys = 0;
			for (int i = 0; i < listRows.size(); ++i) {
				KeyRow r = listRows.get(i);
				numKeys += r.listKeys.size();
			}
			return numKeys;
		}

		/**
		 * Searches rows top to bottom and keys left to right, and returns the first match. Returns
		 * null when no key has the tag.
		 */
		public KeyItem findKeyByTag(int tagId) {
			for (int i = 0; i < listRows.size(); ++i) {
				KeyRow r = listRows.get(i);
				for (int j = 0; j < r.listKeys.size(); ++j) {
					KeyItem key = r.listKeys.get(j);
					if (key.mTag == tagId) {
						return key;
					}
				}
			}
			return null;
		}

		public void dump() {
		}
	}

	/**
	 * One indicator in an LED column. mType selects which view ledInit creates, and mCode holds
	 * the codes handed to that view.
	 */
	public static class LedItem {
		public static final int LED_TYPE_UNKNOW = 0;
		public static final int LED_TYPE_DOT = 1;
		public static final int LED_TYPE_DISC = 2;
		public static final int LED_TYPE_SEG7 = 3;
		public static final int LED_TYPE_SEG14 = 4;
		public static final int LED_TYPE_EQ = 5;
		public static final int LED_TYPE_GROUP = 6; // 灯组，类似组合灯之类的
		public static final int LED_TYPE_MAX = 6;

		public String mName; // 单个灯
		public int mRid; // 图片
		public int[] mCode; // 点亮条件
		public int mType;
		public int mLength;
		public boolean[] mEnable; // 是否点亮
		public int mColor; // 灯颜色

		public LedItem(String name, int code) {
			mName = name;
			mRid = 0;
			// ledInit reads this item's single code from mCode[0].
			mType = LED_TYPE_DOT;
			mLength = 1;
			mEnable = new boolean[mLength];
			mCode = new int[mLength];
			mCode[0] = code;
			mColor = 0;
		}

		/**
		 * Image dot. ledInit uses mRid instead of mName whenever mRid is nonzero.
		 */
		public LedItem(int rid, int code) {
			mName = null;
			mRid = rid;
			mType = LED_TYPE_DOT;
			mLength = 1;
			mEnable = new boolean[mLength];
			mCode = new int[mLength];
			mCode[0] = code;
			mColor = 0;
		}

		/**
		 * Disc with one code per segment. The codes are copied element by element, so later
		 * changes to arrayDots do not reach this item.
		 */
		public LedItem(int[] arrayDots) {
			mName = null;
			mType = LED_TYPE_DISC;
			mLength = arrayDots.length;
			mEnable = new boolean[mLength];
			mCode = new int[mLength];

			for (int i = 0; i < mLength; ++i) {
				mCode[i] = arrayDots[i];
				mEnable[i] = false;
			}
			mColor = 0;
		}

		/**
		 * General form for any LED type; the clone gives the item its own code array. A type with
		 * no case in ledInit, such as LED_TYPE_GROUP, produces no view there.
		 */
		public LedItem(int type, int[] arrayDots) {
			mName = null;
			mType = type;
			mLength = arrayDots.length;
			mEnable = new boolean[mLength];

			mCode = arrayDots.clone();
			for (int i = 0; i < mLength; ++i) {
				mEnable[i] = false;
			}
			mColor = 0;
		}

		/**
		 * After release, mCode and mEnable are null and the type is unknown, so ledInit creates no
		 * view for the item.
		 */
		public void release() {
			mType = LED_TYPE_UNKNOW;
			mLength = 0;
			mColor = 0;
			mName = null;
			mCode = null;
			mColor = 0;
			mEnable = null;
		}

		public void dump() {
		}
	}

	/**
	 * LEDs stacked top to bottom in one column. ledInit gives every column equal width whatever
	 * its weight.
	 */
	public static class LedCol {
		public ArrayList<LedItem> listLeds;
		public int flag;
		public float weight; // 权重

		public LedCol(LedItem[] leds) {
			weight = 1.0f;
			flag = 0;
			listLeds = new ArrayList();
			Collections.addAll(listLeds, leds);
		}

		public void dump() {
		}
	}

	public static class ControlLed {
		public ArrayList<LedCol> listCols;

		public ControlLed() {
			listCols = new ArrayList();
		}

		/**
		 * Counts one per LedItem, even when the item is a multi-segment disc, 7/14-segment or EQ
		 * display.
		 */
		public int getDots() {
			int numDots = 0;
			for (LedCol e : listCols) {
				numDots += e.listLeds.size();
			}
			return numDots;
		}

		public void dump() {
		}
	}

	/**
	 * Text rows of a simulated LCD. The rows start null until lcdUpdate fills them, and colCount
	 * is stored but not read in this class.
	 */
	public static class ControlLcd {
		public int rowCount;
		public int colCount;
		public String[] listRows;

		public ControlLcd(int rowCount, int colCount) {
			this.rowCount = rowCount;
			this.colCount = colCount;
			listRows = new String[rowCount];
		}

		/**
		 * Indexes outside 0..rowCount-1 are ignored without error. lcdUpdate relies on this for
		 * row numbers the LCD does not have.
		 */
		public void setRowText(int index, String text) {
			if (index>=0 && index<rowCount) {
				listRows[index] = text;
			}
		}

		/**
		 * Returns null both for an out-of-range index and for a row that was never set.
		 */
		public String getRowText(int index) {
			if (index >=0 && index < rowCount) {
				return listRows[index];
			} else {
				return null;
			}
		}

		public void dump() {
		}
	}

	/**
	 * Values stored in mType. The constructors set REMOTER, PANNEL, KARAOKE or WIFI_AUDIO, and
	 * keyInit adds the vendor title only for REMOTER.
	 */
	public static final int CONTROL_TYPE_UNKNOW = 0;
	public static final int CONTROL_TYPE_REMOTER = 1; // 遥控器
	public static final int CONTROL_TYPE_PANNEL = 2; // 面板，包括灯
	public static final int CONTROL_TYPE_KARAOKE = 3; // 卡拉OK
	public static final int CONTROL_TYPE_POWER = 4; // 电源
	public static final int CONTROL_TYPE_LIGHT = 5; // 灯组
	public static final int CONTROL_TYPE_WIFI_AUDIO = 6; // 无线音频
	public static final int CONTROL_TYPE_MAX = 7;
	private static final String TAG = "iBoxControl";

	/**
	 * ARGB colors for lit and unlit LED views.
	 */
	private static final int LED_ENABLE_COLOR = 0xFFCCCCFF;
	private static final int LED_DISABLE_COLOR = 0xFF333333;
	private static final int LED_DOT_MARGIN = 2;
	private static final int LED_SEG_MARGIN = 3;
	/**
	 * Sizes in scaled pixels when passed to TextView.setTextSize(float).
	 */
	private static final float DEF_BUTTON_TEXT_SIZE = 12.0f;
	private static final float DEF_VENDOR_TEXT_SIZE = 28.0f;

	public int mType = CONTROL_TYPE_UNKNOW;
	public String mName;
	public String mVendor; // 品牌名称
	public ControlKey mKeys;
	/**
	 * Set only by the constructor that takes LCD row and column counts. In every other case it
	 * stays null and lcdInit hides the LCD area.
	 */
	public ControlLcd mLcd; // 互斥
	public ControlLed mLeds;
	public UUID mUuid;
	public String mAddress; // ip地址
	public int mPort; // 端口

	/**
	 * Panel with keys and LEDs. Each inner array becomes one key row or LED column, in the given
	 * order. arrLeds must not be null, since the for-each loop would throw on it.
	 */
	public iBoxControl(String name, String vendor, KeyItem[][] arrKeys, LedItem[][] arrLeds) {
		Log.d(TAG, "创建面板");
		mUuid = UUID.randomUUID(); // 生成随机UUID
		mType = CONTROL_TYPE_PANNEL;

		mName = name;
		mVendor = vendor;
		mKeys = new ControlKey();
		for (KeyItem[] k : arrKeys) {
			KeyRow r = new KeyRow(k);
			mKeys.listRows.add(r);
		}

		mLeds = new ControlLed();
		for (LedItem[] k : arrLeds) {
			LedCol r = new LedCol(k);
			mLeds.listCols.add(r);
		}
	}

	/**
	 * Remote with an LCD and no LEDs. mLeds stays null, so ledInit hides the LED area, and
	 * custCode stays 0.
	 */
	public iBoxControl(String name, String vendor, KeyItem[][] arrKeys, int lcdRowCount, int lcdColCount) {
		Log.d(TAG, "遥控器");
		mUuid = UUID.randomUUID(); // 生成随机UUID
		mType = CONTROL_TYPE_REMOTER;

		mName = name;
		mVendor = vendor;
		mKeys = new ControlKey();
		for (KeyItem[] k : arrKeys) {
			KeyRow r = new KeyRow(k);
			mKeys.listRows.add(r);
		}
		mLcd = new ControlLcd(lcdRowCount, lcdColCount);
	}

	/**
	 * Remote with a system code. arrLeds may be null, which leaves mLeds null and the LED area
	 * hidden.
	 */
	public iBoxControl(String name, String vendor, KeyItem[][] arrKeys, int sysCode, LedItem[][] arrLeds) {
		Log.d(TAG, "遥控器");
		mUuid = UUID.randomUUID(); // 生成随机UUID
		mType = CONTROL_TYPE_REMOTER;

		mName = name;
		mVendor = vendor;
		mKeys = new ControlKey();
		mKeys.custCode = sysCode;
		for (KeyItem[] k : arrKeys) {
			KeyRow r = new KeyRow(k);
			mKeys.listRows.add(r);
		}

		if (null != arrLeds) {
			mLeds = new ControlLed();
			for (LedItem[] k : arrLeds) {
				LedCol r = new LedCol(k);
				mLeds.listCols.add(r);
			}
		}
	}
	
	/**
	 * Karaoke keypad. mVendor stays null and mType is not REMOTER, so keyInit adds no title row.
	 */
	public iBoxControl(String name, KeyItem[][] arrKeys, int sysCode) {
		Log.d(TAG, "卡拉OK");
		mUuid = UUID.randomUUID(); // 生成随机UUID
		mType = CONTROL_TYPE_KARAOKE;

		mName = name;
		mKeys = new ControlKey();
		mKeys.custCode = sysCode;

		for (KeyItem[] k : arrKeys) {
			KeyRow r = new KeyRow(k);
			mKeys.listRows.add(r);
		}
	}

	/**
	 * Takes prebuilt rows, so each row's weight and flag remain as the caller set them. No LEDs or
	 * LCD are created.
	 */
	public iBoxControl(String name, String vendor, KeyRow[] arrKeyRows) {
		Log.d(TAG, "遥控器");
		mUuid = UUID.randomUUID(); // 生成随机UUID
		mType = CONTROL_TYPE_REMOTER;

		mName = name;
		mVendor = vendor;
		mKeys = new ControlKey();
		Collections.addAll(mKeys.listRows, arrKeyRows);
	}

	/**
	 * Panel built from prebuilt rows and columns. Collections.addAll adds the caller's objects
	 * themselves rather than copies.
	 */
	public iBoxControl(String name, String vendor, KeyRow[] arrKeys, LedCol[] arrLeds) {
		Log.d(TAG, "面板");
		mUuid = UUID.randomUUID(); // 生成随机UUID
		mType = CONTROL_TYPE_PANNEL;

		mName = name;
		mVendor = vendor;
		mKeys = new ControlKey();
		Collections.addAll(mKeys.listRows, arrKeys);

		mLeds = new ControlLed();
		Collections.addAll(mLeds.listCols, arrLeds);
	}

	/**
	 * Network audio target holding an address and port. Its key set is empty, so keyInit builds no
	 * key rows and no title.
	 */
	public iBoxControl(String name, String addr, int port) {
		Log.d(TAG, "无线音频");
		mUuid = UUID.randomUUID(); // 生成随机UUID
		mType = CONTROL_TYPE_WIFI_AUDIO;
		mName = name;
		mAddress = addr;
		mPort = port;

		mKeys = new ControlKey();
		mKeys.custCode = 0;
	}

	public void dump() {
	}

	/**
	 * Builds the LED area inside the LinearLayout with the given id: one vertical column per
	 * LedCol, laid side by side, and one view per LedItem. Each created view is appended to
	 * listLeds for ledUpdate. When mLeds is null the area is hidden and listLeds is left as it
	 * was.
	 */
	public void ledInit(Context context, ArrayList listLeds, View root, int id) {
		LinearLayout viewRootLeds = root.findViewById(id);
		if (null == mLeds) {
			viewRootLeds.setVisibility(View.GONE);
			return;
		}

		// Cleared only after the null check, so a repeat call starts from an empty list.
		listLeds.clear(); // 清下

		if (null != viewRootLeds) {
			viewRootLeds.setOrientation(LinearLayout.HORIZONTAL);
			viewRootLeds.setGravity(Gravity.CENTER);
			viewRootLeds.setVisibility(View.VISIBLE);
		}

		// 每列平分宽度
		LinearLayout.LayoutParams lpLedCol = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		// Zero width with weight 1 makes the columns share the width equally. For example, three
		// columns in a 300 px row get 100 px each.
		lpLedCol.weight = 1.0f;

		for (int j = 0; j < mLeds.listCols.size(); ++j) {
			LinearLayout rowCol = new LinearLayout(context);
			rowCol.setOrientation(LinearLayout.VERTICAL);
			rowCol.setGravity(Gravity.CENTER);
			// One params object per column, shared by all its LEDs. Zero height with weight 1
			// splits the column height evenly among them.
			LinearLayout.LayoutParams lpLed = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
			lpLed.weight = 1.0f;
			lpLed.setMargins(LED_DOT_MARGIN, LED_DOT_MARGIN, LED_DOT_MARGIN, LED_DOT_MARGIN);

			LedCol col = mLeds.listCols.get(j);
			for (int i = 0; i < col.listLeds.size(); ++i) {
				LedItem lit = col.listLeds.get(i);
				switch (lit.mType) {
					case LedItem.LED_TYPE_DOT: {
						VfdDot button = new VfdDot(context);
						button.setEnableColor(LED_ENABLE_COLOR);
						button.setDisableColor(LED_DISABLE_COLOR);
						// A dot uses only the first code.
						button.setDotCode(lit.mCode[0]);

						// An image takes priority; the name is used only when mRid is 0.
						if (0 != lit.mRid) {
							button.setImageResource(lit.mRid);
						} else {
							button.setDotText(lit.mName);
						}

						rowCol.addView(button, lpLed);
						listLeds.add(button); // 添加到列表

						break;
					}

					case LedItem.LED_TYPE_DISC: {
						VfdDisc disc = new VfdDisc(context);
						disc.setEnableColor(LED_ENABLE_COLOR);
						disc.setDisableColor(LED_DISABLE_COLOR);
						disc.setDotCodes(lit.mCode);
						disc.setPadding(LED_SEG_MARGIN, LED_SEG_MARGIN, LED_SEG_MARGIN, LED_SEG_MARGIN);

						rowCol.addView(disc, lpLed);
						listLeds.add(disc); // 添加到列表

						break;
					}

					case LedItem.LED_TYPE_SEG7: {
						Vfd7Seg seg = new Vfd7Seg(context);
						seg.setEnableColor(LED_ENABLE_COLOR);
						seg.setDisableColor(LED_DISABLE_COLOR);
						seg.setDotCodes(lit.mCode);
						seg.setPadding(LED_SEG_MARGIN, LED_SEG_MARGIN, LED_SEG_MARGIN, LED_SEG_MARGIN);

						rowCol.addView(seg, lpLed);
						listLeds.add(seg); // 添加到列表

						break;
					}

					case LedItem.LED_TYPE_SEG14: {
						Vfd14Seg seg = new Vfd14Seg(context);
						seg.setEnableColor(LED_ENABLE_COLOR);
						seg.setDisableColor(LED_DISABLE_COLOR);
						seg.setDotCodes(lit.mCode);
						seg.setPadding(LED_SEG_MARGIN, LED_SEG_MARGIN, LED_SEG_MARGIN, LED_SEG_MARGIN);

						rowCol.addView(seg, lpLed);
						listLeds.add(seg); // 添加到列表
						
						break;
					}

					case LedItem.LED_TYPE_EQ: {
						VfdEq eq = new VfdEq(context);
						eq.setEnableColor(LED_ENABLE_COLOR);
						eq.setDisableColor(LED_DISABLE_COLOR);
						eq.setDotCodes(lit.mCode);
						eq.setPadding(LED_SEG_MARGIN, LED_SEG_MARGIN, LED_SEG_MARGIN, LED_SEG_MARGIN);

						rowCol.addView(eq, lpLed);
						listLeds.add(eq); // 添加到列表
						
						break;
					}
				}
			}

			if (null != viewRootLeds) {
				viewRootLeds.addView(rowCol, lpLedCol);
			}
		}
	}

	/**
	 * Hands the same data to every view ledInit created, and each view decides from its own codes
	 * whether it lights. Views of any other class in the list are skipped.
	 */
	public void ledUpdate(ArrayList<View> listLeds, byte[] data) {
		for (View v : listLeds) {
			if (v instanceof VfdDot) {
				VfdDot b = (VfdDot)v;
				b.checkDotCode(data);
			} else if (v instanceof VfdDisc) {
				VfdDisc d = (VfdDisc)v;
				d.checkDotCodes(data);
			} else if (v instanceof Vfd7Seg) {
				Vfd7Seg s = (Vfd7Seg)v;
				s.checkDotCodes(data);
			} else if (v instanceof Vfd14Seg) {
				Vfd14Seg s = (Vfd14Seg)v;
				s.checkDotCodes(data);
			} else if (v instanceof VfdEq) {
				VfdEq e = (VfdEq)v;
				e.checkDotCodes(data);
			}
		}
	}

	/**
	 * Builds the key area: one horizontal row per KeyRow, stacked vertically, plus a vendor title
	 * for remotes. Clickable views get their KeyItem as tag and the given listener, and are added
	 * to listKeys. Text labels go into the layout only.
	 */
	public void keyInit(Context context, ArrayList<View> listKeys, View root, int id, OnClickListener listener) {
		// Cleared first, so a call that returns early still leaves an empty list.
		listKeys.clear(); // 清下

		if (root == null || id == 0) {
			return;
		}

		LinearLayout viewRootKeys = root.findViewById(id);
		if (null == mKeys) {
			viewRootKeys.setVisibility(View.GONE);
			return;
		}

		if (null != viewRootKeys) {
			viewRootKeys.setOrientation(LinearLayout.VERTICAL);
			viewRootKeys.setVisibility(View.VISIBLE);
		}

		LinearLayout.LayoutParams lpKeyRow = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Created once and passed to every row and to the title, all weighted 1, so they share the
		// height the root gives them.
		lpKeyRow.weight = 1.0f;
		for (int j = 0; j < mKeys.listRows.size(); ++j) {
			LinearLayout rowKey = new LinearLayout(context);
			rowKey.setOrientation(LinearLayout.HORIZONTAL);
			rowKey.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams lpKey = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
			lpKey.weight = 1.0f;

			// Per-row key params. Zero width with weight 1 gives equal widths: four keys in a 400
			// px row get 80 px each after their 10 px side margins.
			lpKey.setMargins(10, 20, 10, 20);
			KeyRow kr = mKeys.listRows.get(j);
			// 分割线
			if (1 == kr.listKeys.size()) {
				// A row whose only key is hidden becomes a divider. The key loses its margins and
				// the row gets the line background.
				KeyItem key = kr.listKeys.get(0);

				if (key.isHide) {
					lpKey.setMargins(0, 0, 0, 0);
					lpKeyRow.setMargins(10, 5, 10, 5);
					rowKey.setBackgroundResource(R.drawable.sel_dark_line_bg);
				}
			}

			for (int i = 0; i < kr.listKeys.size(); ++i) {
				KeyItem key = kr.listKeys.get(i);

				// Text items are checked first, so an item marked isText is a label even if it
				// carries an image id.
				if (key.isText) {
					TextView label = new TextView(context);
					label.setGravity(Gravity.CENTER);
					label.setText(key.mName);
					label.setPadding(0, 0, 0, 0);
					label.setTextSize(DEF_BUTTON_TEXT_SIZE);

					if (0 != key.mColor) {
						label.setTextColor(key.mColor);
					} else {
						label.setTextColor(0xFF555577);
					}

					lpKey.setMargins(0, 0, 0, 0);
					rowKey.addView(label, lpKey);
				} else if (key.mRid>0) {
					KeyImage image = new KeyImage(context);
					image.setMaxHeight(100);
					image.setAdjustViewBounds(true);
					image.setImageResource(key.mRid);
					image.setKeyCode(key.mCode);
					image.setPadding(0, 30, 0, 30);
					image.setScaleType(ScaleType.CENTER_INSIDE);

					if (key.mFlag == KeyItem.FLAG_BG_COLOR_GRAY) {
						image.setBackgroundResource(R.drawable.sel_lr_round_gray_button_bg);
					} else if (key.mFlag == KeyItem.FLAG_BG_COLOR_RED) {
						image.setBackgroundResource(R.drawable.sel_lr_round_red_button_bg);
					} else if (key.mFlag == KeyItem.FLAG_BG_COLOR_YELLOW) {
						image.setBackgroundResource(R.drawable.sel_lr_round_yellow_button_bg);
					} else if (key.mFlag == KeyItem.FLAG_BG_COLOR_BLUE) {
						image.setBackgroundResource(R.drawable.sel_lr_round_blue_button_bg);
					} else if (key.mFlag == KeyItem.FLAG_BG_COLOR_GREEN) {
						image.setBackgroundResource(R.drawable.sel_lr_round_green_button_bg);
					} else if (key.mFlag == KeyItem.FLAG_BG_COLOR_BLACK) {
						image.setBackgroundResource(R.drawable.sel_lr_round_black_button_bg);
					} else {
						image.setBackgroundResource(R.drawable.sel_rect_white_button_bg);
					}
					
					// INVISIBLE rather than GONE keeps the slot, so hidden keys act as spacers
					// that hold the row's columns in place.
					if (key.isHide) {
						image.setVisibility(View.INVISIBLE);
					}
					// keyCallback reads this tag to find the code to send.
					image.setTag(key);
					image.setOnClickListener(listener);
					rowKey.addView(image, lpKey);
					listKeys.add(image); // 添加到列表
				} else {
					KeyButton button = new KeyButton(context);
					button.setKeyCode(key.mCode);
					button.setText(key.mName);

					if (0 != key.mColor) {
						button.setTextColor(key.mColor);
					} else {
						button.setTextColor(0xFF666666);
					}
					button.setTextSize(DEF_BUTTON_TEXT_SIZE);
					button.setPadding(0, 25, 0, 25);
					if (key.mFlag == KeyItem.FLAG_BG_COLOR_GRAY) {
						button.setBackgroundResource(R.drawable.sel_lr_round_gray_button_bg);
					} else if (key.mFlag == KeyItem.FLAG_BG_COLOR_RED) {
						button.setBackgroundResource(R.drawable.sel_lr_round_red_button_bg);
					} else if (key.mFlag == KeyItem.FLAG_BG_COLOR_YELLOW) {
						button.setBackgroundResource(R.drawable.sel_lr_round_yellow_button_bg);
					} else if (key.mFlag == KeyItem.FLAG_BG_COLOR_BLUE) {
						button.setBackgroundResource(R.drawable.sel_lr_round_blue_button_bg);
					} else if (key.mFlag == KeyItem.FLAG_BG_COLOR_GREEN) {
						button.setBackgroundResource(R.drawable.sel_lr_round_green_button_bg);
					} else if (key.mFlag == KeyItem.FLAG_BG_COLOR_BLACK) {
						button.setBackgroundResource(R.drawable.sel_lr_round_black_button_bg);
					} else {
						button.setBackgroundResource(R.drawable.sel_rect_white_button_bg);
					}
					if (key.isHide) {
						// A hidden button is also shrunk to 3 px high.
						button.setHeight(3);
						button.setVisibility(View.INVISIBLE);
					}
					button.setTag(key);
					button.setOnClickListener(listener);
					rowKey.addView(button, lpKey);
					listKeys.add(button); // 添加到列表
				}
			}

			if (null != viewRootKeys) {
				viewRootKeys.addView(rowKey, lpKeyRow);
			}
		}

		// 厂商
		if (mType == iBoxControl.CONTROL_TYPE_REMOTER) {
			// The title shows the vendor when it is non-empty, and the control name otherwise.
			LinearLayout rowTitle = new LinearLayout(context);
			rowTitle.setOrientation(LinearLayout.VERTICAL);
			rowTitle.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams lpTitle = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lpTitle.setMargins(10, 80, 10, 20);

			TextView title = new TextView(context);
			title.setText(mName);
			title.setTextColor(Color.LTGRAY);
			title.setGravity(Gravity.CENTER);
			title.setShadowLayer(1, 1, 0, Color.DKGRAY);

			// 厂家存在的情况下显示厂家
			if (null != mVendor && !mVendor.isEmpty()) {
				title.setText(mVendor);
			}
			title.setTextSize(DEF_VENDOR_TEXT_SIZE);

			rowTitle.addView(title, lpTitle);

			if (null != viewRootKeys) {
				viewRootKeys.addView(rowTitle, lpKeyRow);
			}
		}
	}

	/**
	 * Static click handler for generated keys. It returns true after passing the tagged KeyItem's
	 * mCode to App.sendIrKey, and returns false, sending nothing, when the view carries no KeyItem
	 * tag. The do-while(false) only provides a single exit through break.
	 */
	public static boolean keyCallback(View v) {
		boolean handle = false;
		
		do {
			if (null == v.getTag() || !(v.getTag() instanceof KeyItem)) {
				break;
			}

			KeyItem key = (KeyItem)v.getTag();
			App.sendIrKey(key.mCode); // 执行点击
			handle = true;
		} while (false);

		return handle;
	}

	/**
	 * Adds a full-size LcdView to the layout with the given id and returns it for later lcdUpdate
	 * calls. When this control has no LCD model, it hides the layout and returns null.
	 */
	public LcdView lcdInit(Context context, View root, int id) {
		LcdView lcd = null;

		LinearLayout viewRootLcd = root.findViewById(id);
		if (null == mLcd) {
			viewRootLcd.setVisibility(View.GONE);
		} else {
			LinearLayout.LayoutParams lpLcd = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			lcd = new LcdView(context);
			lcd.setTextColor(Color.WHITE);
			lcd.setTextSize(DEF_VENDOR_TEXT_SIZE);

			viewRootLcd.addView(lcd, lpLcd);
			viewRootLcd.setVisibility(View.VISIBLE);
		}
		return lcd;
	}

	/**
	 * Parses a message of the form #Ln:text, stores text in row n, then pushes the whole model to
	 * the view. Rows 0 to 3 are matched explicitly, and any other #L message goes to row 4, which
	 * setRowText drops if the LCD has fewer than five rows. Example: #L2:VOL 10 sets row 2 to VOL
	 * 10, while #L7:X on a three-row LCD changes no row but still refreshes the view.
	 */
	public void lcdUpdate(LcdView view, String text) {
		// Messages without the #L prefix are ignored without logging.
		if (!text.startsWith("#L")) {
			return;
		}

		if (null != mLcd) {
			if (text.startsWith("#L0:")) {
				// substring(4) drops the four-character prefix, so #L0:ABC stores ABC.
				mLcd.setRowText(0, text.substring(4));
			} else if (text.startsWith("#L1:")) {
				mLcd.setRowText(1, text.substring(4));
			} else if (text.startsWith("#L2:")) {
				mLcd.setRowText(2, text.substring(4));
			} else if (text.startsWith("#L3:")) {
				mLcd.setRowText(3, text.substring(4));
			} else {
				mLcd.setRowText(4, text.substring(4));
			}

			// A null view only logs the problem; the text is still kept in mLcd and appears on the
			// next call that has a view.
			if (null != view) {
				view.setLcd(mLcd);
			} else {
				Log.e(TAG, "lcdView is null");
			}
		} else {
			Log.e(TAG, "mLcd is null");
		}
		
		Log.e(TAG, "lcdUpdate()");
	}
}
