/*
 * Supplies a list view with navigation rows built from app-wide state. update() clears and refills
 * the item list: five header entries, each built with a title and a red color, and each followed
 * by entries carrying a NAV_ITEM id and, for most, a value text such as the network name, the
 * control name or a count read from App and MainActivity. The constructor calls update() once;
 * because update() is public, the same list can be rebuilt later. getView() picks the group or
 * normal layout by item type, reuses a row only when its tagged item has the same type, and then
 * fills text and colors.
 */
package com.qualezo.karaoke;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualezo.activity.MainActivity;
import com.qualezo.control.XSetupItem;
import com.qualezo.control.iBoxControl;

import java.util.ArrayList;

public class NavItemAdapter extends BaseAdapter {
	private static final boolean DEBUG = true;
	private static final String TAG = "NavItemAdapter"; 
	
	private Context mContext;
	private ArrayList<XSetupItem> mListItem;

	/**
	 * getView compares item.type against these ids.
	 */
	public final static int NAV_ITEM_CONNECT	= 1;
	public final static int NAV_ITEM_SETUP		= 2;
	public final static int NAV_ITEM_REMOTER	= 3;
	public final static int NAV_ITEM_AUDIO		= 4;
	public final static int NAV_ITEM_SONG		= 5;
	public final static int NAV_ITEM_SINGER		= 6;
	public final static int NAV_ITEM_STYLE		= 7;
	public final static int NAV_ITEM_LANGUAGE	= 8;
	public final static int NAV_ITEM_SELECTED	= 9;
	public final static int NAV_ITEM_FAVORITE	= 10;
	public final static int NAV_ITEM_HOTTEST	= 11;
	public final static int NAV_ITEM_REMIX		= 12;
	public final static int NAV_ITEM_ABOUT		= 13;
	public final static int NAV_ITEM_UPDATE		= 14;
	
	public final static int NAV_ITEM_EXTRA		= 20;
	/**
	 * The list starts empty so update() has one to fill; if App.megaData is null at this point,
	 * the adapter stays empty.
	 */
	public NavItemAdapter(Context context, iBoxControl control) {
		this.mContext 	= context;
		this.mListItem 	= new ArrayList<XSetupItem>();
		this.update(control);
	}
	
	public void update(iBoxControl control) {
		String strControl  = "";
		
		// A null control leaves strControl at its initial value, so the remote row still gets a
		// value text.
		if (control != null) {
			strControl = control.mName;
		}
		
		// Returns before clear(), so with no megaData the earlier rows stay in place, or none
		// right after construction.
		if ((mListItem == null) || (App.megaData == null)) {
			Log.e(TAG, "mListItem is (null)");
			return;
		}
		// Packs to 0xFFFF7777, an opaque light red shared by every header entry.
		int nColorRed = Color.rgb(255, 119, 119);
		// Clearing first keeps repeated update() calls from stacking duplicate rows.
		this.mListItem.clear();
		mListItem.add(new XSetupItem(mContext.getString(R.string.str_setup_list_network), nColorRed));
		mListItem.add(new XSetupItem(NAV_ITEM_CONNECT, mContext.getString(R.string.str_setup_list_connect), MainActivity.getWifiSsidName() + ""));
		mListItem.add(new XSetupItem(NAV_ITEM_SETUP,   mContext.getString(R.string.str_setup_list_setup)));
		
		mListItem.add(new XSetupItem(mContext.getString(R.string.str_setup_list_control), nColorRed));
		mListItem.add(new XSetupItem(NAV_ITEM_REMOTER, mContext.getString(R.string.str_setup_list_remoter), strControl + ""));
		mListItem.add(new XSetupItem(NAV_ITEM_AUDIO, mContext.getString(R.string.str_setup_list_audio_setup)));

		mListItem.add(new XSetupItem(mContext.getString(R.string.str_setup_list_karaoke), nColorRed));
		// The counts are captured when the list is built, so they stay as they are until update()
		// runs again.
		mListItem.add(new XSetupItem(NAV_ITEM_SONG,	     mContext.getString(R.string.str_setup_list_songs),    App.megaData.getSongNameCount()  + ""));
		mListItem.add(new XSetupItem(NAV_ITEM_SINGER,    mContext.getString(R.string.str_setup_list_singer),   App.megaData.getSingerCount()    + ""));
		mListItem.add(new XSetupItem(NAV_ITEM_STYLE,     mContext.getString(R.string.str_setup_list_style),    App.megaData.getStyleCount()     + ""));
		mListItem.add(new XSetupItem(NAV_ITEM_LANGUAGE,  mContext.getString(R.string.str_setup_list_language), App.megaData.getLanguageCount() + ""));

		mListItem.add(new XSetupItem(mContext.getString(R.string.str_setup_list_news), nColorRed));
		mListItem.add(new XSetupItem(NAV_ITEM_SELECTED,  mContext.getString(R.string.str_setup_list_selected), App.arrayMusicSelected.size() + ""));
		mListItem.add(new XSetupItem(NAV_ITEM_FAVORITE,  mContext.getString(R.string.str_setup_list_favorite), MainActivity.getFavoriteSum(mContext) + ""));
		mListItem.add(new XSetupItem(NAV_ITEM_HOTTEST,   mContext.getString(R.string.str_setup_list_hotest),   MainActivity.getHottestSum(mContext) + ""));
		mListItem.add(new XSetupItem(NAV_ITEM_REMIX,     mContext.getString(R.string.str_setup_list_remix),    MainActivity.getRemixSum(mContext) + ""));

		mListItem.add(new XSetupItem(mContext.getString(R.string.str_setup_list_other), nColorRed));
		mListItem.add(new XSetupItem(NAV_ITEM_ABOUT,     mContext.getString(R.string.str_setup_list_about)));
		mListItem.add(new XSetupItem(NAV_ITEM_UPDATE,    mContext.getString(R.string.str_setup_list_update)));
	}
	
	@Override
	public int getCount() {
		return ((mListItem != null) ? mListItem.size() : 0);
	}

	@Override
	public XSetupItem getItem(int position) {
		return ((mListItem != null) ? mListItem.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		XSetupItem	   item 	 = getItem(position);
		View 		   rowView 	 = null;
		
		boolean bReNew = false;
		
		// Every row is tagged with its item below, so a reused view's tag tells which layout it
		// came from; a type change forces a new inflation.
		if (convertView != null) {
			XSetupItem tagItem = (XSetupItem)convertView.getTag();
			if (item.type != tagItem.type) {
				bReNew = true;
			}
		}
		
		if ((convertView == null) || bReNew) {
			// item type 7 is a group header row
			if (item.type == 7) {
				// Inflated without a parent, so the layout root's layout params are ignored; the
				// lint warning for this is suppressed above.
				rowView = mInflater.inflate(R.layout.item_nav_group, null);
			} else {
				rowView = mInflater.inflate(R.layout.item_nav_normal, null);
			}
		} else {
			rowView = convertView;
		}
		// Reused views are tagged again too, so the type test above stays correct the next time
		// this view is recycled.
		rowView.setTag(item);
		
		switch (item.type) {
		case NAV_ITEM_CONNECT:
			TextView txtTitle = rowView.findViewById(R.id.text_item_title);
			if (txtTitle != null) {
				txtTitle.setText(item.title);
				// Enabled rows get light gray titles and disabled rows plain gray; the value text
				// below is one shade darker in each case.
				if (item.enable) {
					txtTitle.setTextColor(Color.LTGRAY);
				} else {
					txtTitle.setTextColor(Color.GRAY);
				}
			}
			TextView textValue = rowView.findViewById(R.id.text_item_content);
			if (textValue != null) {
				if (item.textValue != null) {
					textValue.setText(item.textValue);
					textValue.setVisibility(View.VISIBLE);
				} else {
					// GONE, unlike INVISIBLE, makes the hidden value take no space in the row.
					textValue.setVisibility(View.GONE);
				}
				
				if (item.enable) {
					textValue.setTextColor(Color.GRAY);
				} else {
					textValue.setTextColor(Color.DKGRAY);
				}
			}
			break;
		case 7:
			TextView txtGroup = rowView.findViewById(R.id.text_item_group);
			if (txtGroup != null) {
				txtGroup.setText(item.title);
				txtGroup.setTextColor(item.titleColor);
			}
			// A clickable row handles its own touches, so the list's item-click handling does not
			// fire for it.
			rowView.setClickable(true);
			break;
		// Any other type keeps whatever text the layout or the reused view already holds, and the
		// row is only logged.
		default:
			Log.e(TAG, "Unknow Item[" + position + "]:" + item.title);
			break;
		}
		
		return rowView;
	}
}
