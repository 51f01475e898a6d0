/*
 * Shows a filterable karaoke song list and a language menu, and sends chosen songs to a connected
 * device through MainActivity. Filter values live in static fields, so they outlast a recreated
 * fragment. The type buttons, the language grid and horizontal menu, the search box, the clear
 * button and setFilter each change one of them and then call MusicAdpater.updateList, which reruns
 * App.megaData's search and copies its results into the row list. LanguageAdpater puts an "all"
 * entry before App.megaData's languages, and both the grid and the menu built by reloadLangMenu
 * read from it, mapping a language to the filter id idTag + 1. Row taps and the order button in
 * each row send append commands, and the heart button toggles a favourite in MainActivity's
 * database manager.
 */
package com.qualezo.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.qualezo.activity.MainActivity;
import com.qualezo.dvd.DVDPakList;
import com.qualezo.karaoke.App;
import com.qualezo.karaoke.R;
import com.qualezo.mega.MegaLanguage;
import com.qualezo.mega.MegaSinger;
import com.qualezo.mega.MegaSong;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One instance listens for row and grid taps, the clear button, menu entries and the search box's
 * editor and text events, so each callback checks the view or parent id to tell the sources apart.
 */
public class MusicListFragment extends Fragment implements OnItemClickListener, OnClickListener,
        OnEditorActionListener, TextWatcher {

    /**
     * Filter kinds accepted by setFilter; each one selects which static filter field the value is
     * written to.
     */
    public static final int TYPE_STYLE = 0;
    public static final int TYPE_LANGUAGE = 1;
    public static final int TYPE_SINGER = 2;
    public static final int TYPE_WORD = 3;
    public static final int TYPE_TEXT = 4;

    /**
     * Static, so every instance and every recreation of the view shares the same filters; 0 is
     * each field's starting value, and for the type and language filters 0 means all.
     */
    private static int mMusicTypeId = 0;
    private static int mMusicStyleId = 0;
    private static int mMusicLanguageId = 0;
    private static int mMusicSingerId = 0;
    private static int mMusicWordId = 0;
    /**
     * Last tapped row position, written in onItemClick.
     */
    private static int mCurPosition = 0;
    /**
     * Search text passed to the search; onTextChanged and the clear button keep it in step with
     * the search box, and setFilter can also set it.
     */
    private static String mSearchText = "";

    private MusicAdpater mAdpMusic;
    private LanguageAdpater mAdpLanguage;

    /**
     * Ids given to the language menu entries built in reloadLangMenu: entry i gets VIEW_ID_SET_MIN
     * + i, and onClick treats any id from 20000 to 21000 as a menu entry and recovers i by
     * subtraction, e.g. id 20003 is entry 3.
     */
    private static final int VIEW_ID_SET_MIN = 20000;
    private static final int VIEW_ID_SET_MAX = VIEW_ID_SET_MIN + 1000;

    private ListView mlistMusic;
    private TextView text_music_all;
    private TextView text_music_mid;
    private TextView text_music_mtv;
    private TextView text_music_mp3;
    private EditText mEditSearch;
    private ImageView mImageClear;

    /**
     * Gates only the error logs for an unconnected device and for a row without a song tag; the
     * other logs are unconditional.
     */
    private static final boolean DEBUG = true;
    private static final String TAG = "MusicListFragment";
    /**
     * Kept so that reloadLangMenu and the code-number animation can find views after onCreateView
     * returns; it stays null until then, which reloadLangMenu tolerates.
     */
    private View rootView = null;

    public MusicListFragment() {

    }

    /**
     * Only the type filter is reset to all; the language, style, singer, word and search filters
     * keep the values left by earlier instances, since they are static.
     */
    public static MusicListFragment newInstance() {
        MusicListFragment fragment = new MusicListFragment();
        mMusicTypeId = 0;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_music_list, container, false);
        // Set the adapter
        mAdpMusic = new MusicAdpater();
        mAdpLanguage = new LanguageAdpater();
        mlistMusic = rootView.findViewById(R.id.list_music);
        mlistMusic.setAdapter(mAdpMusic);
        mlistMusic.setOnItemClickListener(this);

        GridView mGridLanguage = rootView.findViewById(R.id.grid_language);
        mGridLanguage.setAdapter(mAdpLanguage);
        mGridLanguage.setOnItemClickListener(this);
        // One column per language, so the grid shows every language, including the "all" entry, on
        // a single row.
        mGridLanguage.setNumColumns(mAdpLanguage.getCount());

        mEditSearch = rootView.findViewById(R.id.edit_search_text);
        mEditSearch.setOnEditorActionListener(this);
        // Each edit reruns the search through onTextChanged; the editor action itself is left to
        // the default handling.
        mEditSearch.addTextChangedListener(this);

        mImageClear = rootView.findViewById(R.id.image_search_clear);
        mImageClear.setClickable(true);
        mImageClear.setOnClickListener(this);

        ImageView imageDrawLeft = rootView.findViewById(R.id.image_drawer_left);
        imageDrawLeft.setClickable(true);
        // Plays the key sound and asks MainActivity to open drawer 1 (the right image opens drawer
        // 2); the cast requires the host activity to be a MainActivity.
        imageDrawLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.doKeySound();
                ((MainActivity) getActivity()).doDrawer(1);
            }
        });

        ImageView imageDrawRight = rootView.findViewById(R.id.image_drawer_right);
        imageDrawRight.setClickable(true);
        imageDrawRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.doKeySound();
                ((MainActivity) getActivity()).doDrawer(2);
            }
        });

        text_music_all = rootView.findViewById(R.id.text_music_all);
        text_music_mid = rootView.findViewById(R.id.text_music_midi);
        text_music_mp3 = rootView.findViewById(R.id.text_music_mp3);
        text_music_mtv = rootView.findViewById(R.id.text_music_mtv);
        text_music_all.setClickable(true);
        text_music_mid.setClickable(true);
        text_music_mp3.setClickable(true);
        text_music_mtv.setClickable(true);
        // Must run after the four type buttons are found above, since it recolours all of them; it
        // marks the type kept from a previous instance.
        setTypeState(mMusicTypeId);

        // Each type button sets the type filter (0 all, 1 midi, 2 mp3, 3 mtv), reruns the search
        // and moves the green highlight; these values match the cases in setTypeState.
        text_music_all.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMusicTypeId = 0;
                mAdpMusic.updateList(true);
                setTypeState(mMusicTypeId);
            }
        });
        text_music_mid.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMusicTypeId = 1;
                mAdpMusic.updateList(true);
                setTypeState(mMusicTypeId);
            }
        });
        text_music_mp3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMusicTypeId = 2;
                mAdpMusic.updateList(true);
                setTypeState(mMusicTypeId);
            }
        });
        text_music_mtv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMusicTypeId = 3;
                mAdpMusic.updateList(true);
                setTypeState(mMusicTypeId);
            }
        });

        //更新数据
        mAdpMusic.updateList(true);
        // The list is loaded again now that mAdpMusic and the type buttons exist, so this pass can
        // notify the list and repaint the buttons; the language list is reloaded before
        // reloadLangMenu reads it.
        mAdpLanguage.updateList();

        reloadLangMenu(rootView);
        return rootView;
    }

    /**
     * Resets the type filter to all from outside the fragment; it needs onCreateView to have run,
     * since it uses the adapter and the type buttons.
     */
    public void setTypeButtonAll() {
        mMusicTypeId = 0;
        mAdpMusic.updateList(true);
        setTypeState(mMusicTypeId);
    }

    /**
     * Paints all four type buttons yellow, then paints the one for typeState green; a value
     * outside 0 to 3 leaves all of them yellow.
     */
    private void setTypeState(int typeState) {
        text_music_all.setTextColor(Color.YELLOW);
        text_music_mid.setTextColor(Color.YELLOW);
        text_music_mtv.setTextColor(Color.YELLOW);
        text_music_mp3.setTextColor(Color.YELLOW);

        switch (typeState) {
            case 0:
                text_music_all.setTextColor(Color.GREEN);
                break;
            case 1:
                text_music_mid.setTextColor(Color.GREEN);
                break;
            case 2:
                text_music_mp3.setTextColor(Color.GREEN);
                break;
            case 3:
                text_music_mtv.setTextColor(Color.GREEN);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Both the song list and the language grid report here; the parent's id picks the branch.
        if (parent.getId() == R.id.list_music) {
            mCurPosition = position;
            mAdpMusic.notifyDataSetChanged();
            Log.d(TAG, "选择歌曲:" + mCurPosition);

            // Without a device connection the tap only records the position, redraws and shows a
            // toast; no command is sent.
            if (!MainActivity.getInstance().isConnected()) {
                if (DEBUG) Log.e(TAG, "未连接设备!");
                Toast.makeText(view.getContext(), R.string.string_no_connect_device,
                        Toast.LENGTH_SHORT).show();
            } else {
                // The row's tag is the MegaSong that getView set through convertView.setTag, so
                // this reads the song of the tapped row.
                if (view.getTag() instanceof MegaSong) {
                    synchronized (this) {
                        App.doKeySound();
                        MegaSong ms = (MegaSong) view.getTag();
                        Toast.makeText(view.getContext(), getString(R.string.string_append_song) + ms.code,
                                Toast.LENGTH_SHORT).show();

                        // A row tap appends the song last. The order button in getView appends it
                        // first.
                        MainActivity.sendSongCommand(DVDPakList.LIST_CMD_APPEND_LAST, (short) 0, ms.code, false);
                        // Refreshes MainActivity's title panel and function list after the
                        // command; this is skipped when the fragment is detached.
                        MainActivity activity = (MainActivity) getActivity();
                        if (activity != null) {
                            activity.initTitlePanel();
                            activity.updateFunctionList();
                        }

                        // 显示所点歌曲编号的动画效果
                        TextView txtCode = rootView.findViewById(R.id.view_select_code);
                        // The code is zero-padded to five digits, e.g. 42 becomes 00042.
                        txtCode.setText(String.format(Locale.ENGLISH, "%05d", ms.code));

                        AnimationSet animationSet = new AnimationSet(true);
                        // Moves the code text from x 0 to the row's width and from the row's y to
                        // -2000, up off the screen, while shrinking it to a tenth of its size over
                        // one second.
                        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, view
                                .getWidth(), Animation.ABSOLUTE, view.getY(), Animation.ABSOLUTE, -2000);
                        translateAnimation.setDuration(1000);
                        translateAnimation.setRepeatCount(0);
                        // No fill before or after, so the code text returns to its laid-out place
                        // and size once the animation ends.
                        translateAnimation.setFillEnabled(false);
                        translateAnimation.setFillBefore(false);
                        translateAnimation.setFillAfter(false);
                        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f);
                        scaleAnimation.setDuration(1000);
                        scaleAnimation.setRepeatCount(0);
                        scaleAnimation.setFillEnabled(false);
                        scaleAnimation.setFillBefore(false);
                        scaleAnimation.setFillAfter(false);
                        animationSet.addAnimation(translateAnimation);
                        animationSet.addAnimation(scaleAnimation);
                        txtCode.setAnimation(animationSet);
                        animationSet.startNow();
                    }
                } else {
                    if (DEBUG) Log.e(TAG, "类型错误!");
                }
            }
        } else if (parent.getId() == R.id.grid_language) {
            // Position 0 is the synthetic "all" entry, which gives filter 0; any other entry gives
            // idTag + 1, e.g. a language with idTag 2 gives 3, matching the highlight test in
            // LanguageAdpater.getView.
            if (position == 0) {
                mMusicLanguageId = 0;
            } else {
                MegaLanguage language = mAdpLanguage.getItem(position);
                mMusicLanguageId = language.idTag + 1;
            }

            App.doKeySound();
            // Redraws the grid so the new selection turns green, then reruns the search with it.
            mAdpLanguage.notifyDataSetChanged();
            mAdpMusic.updateList(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Plays the key sound for any click this listener gets; the clear button and the menu
        // entries are both handled in this one call.
        App.doKeySound();
        switch (v.getId()) {
            case R.id.image_search_clear:
                // Clearing the box also fires onTextChanged, which reads the now empty text; the
                // field is cleared here as well and the search runs again.
                mEditSearch.setText("");
                mSearchText = "";
                mAdpMusic.updateList(true);
                break;
        }
        // Menu entry clicks: the id offset is the entry's index in the language adapter, and the
        // lowest id is the "all" entry.
        if (v.getId() >= VIEW_ID_SET_MIN && v.getId() <= VIEW_ID_SET_MAX) {
            int position = v.getId() - VIEW_ID_SET_MIN;
            App.doKeySound();

            if (v.getId() == VIEW_ID_SET_MIN) {
                mMusicLanguageId = 0;
            } else {
                MegaLanguage language = mAdpLanguage.getItem(position);
                mMusicLanguageId = language.idTag + 1;
            }

            // Rebuilds the menu so the newly chosen entry is the green one, then searches again.
            reloadLangMenu(rootView);

            mAdpMusic.updateList(true);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves the editor action to the default handling; searching is driven by
        // text changes instead.
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs a full search on every text change, reading the box itself rather than s.
        mSearchText = mEditSearch.getText().toString();
        mAdpMusic.updateList(true);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Sets one filter from outside and searches again. The value is turned into a string first, so
     * both numbers and numeric strings work for the id kinds, while a non-numeric value for them
     * throws NumberFormatException from Integer.parseInt. TYPE_LANGUAGE takes the idTag + 1 form,
     * where 0 means all. An unknown type only logs, and the search still runs.
     */
    public void setFilter(int type, Object value) {
        switch (type) {
            case TYPE_STYLE:
                mMusicStyleId = Integer.parseInt(String.valueOf(value));
                Log.d(TAG, "TYPE_STYLE = " + mMusicStyleId);
                break;
            case TYPE_LANGUAGE:
                mMusicLanguageId = Integer.parseInt(String.valueOf(value));
                Log.d(TAG, "TYPE_LANGUAGE = " + mMusicLanguageId);
                break;
            case TYPE_SINGER:
                mMusicSingerId = Integer.parseInt(String.valueOf(value));
                Log.d(TAG, "TYPE_SINGER = " + mMusicSingerId);
                break;
            case TYPE_WORD:
                mMusicWordId = Integer.parseInt(String.valueOf(value));
                Log.d(TAG, "TYPE_WORD = " + mMusicWordId);
                break;
            case TYPE_TEXT:
                mSearchText = String.valueOf(value);
                Log.d(TAG, "TYPE_TEXT = " + mSearchText);
                break;
            default:
                Log.e(TAG, "UNKNOW TYPE:" + value);
                break;
        }
        mAdpMusic.updateList(true);
    }

    /**
     * This does not search again. It reloads the languages and redraws the menu and the rows, for
     * example after a library sync or a selection or favourites change.
     */
    public void updateList() {
        mAdpLanguage.updateList();
        mAdpLanguage.notifyDataSetChanged();
        reloadLangMenu(rootView);
        mAdpMusic.notifyDataSetChanged();
    }

    //歌曲列表适配器
    public class MusicAdpater extends BaseAdapter {
        /**
         * Rows shown by the list; updateList refills it in place, so the adapter keeps the same
         * list object.
         */
        public ArrayList<MegaSong> arrList = new ArrayList<MegaSong>();

        /**
         * Loads with update false: while this constructor runs, mAdpMusic does not yet refer to
         * this adapter and, on the first construction in onCreateView, the type buttons have not
         * been found, so notifying or repainting would fail.
         */
        public MusicAdpater() {
            updateList(false);
        }

        /**
         * Runs the search with the static filters in the order language, style, singer, word and
         * type, then the fixed 1 and null, then the text. The result is read afterwards from
         * App.megaData.arrSearchList and copied into arrList. When App.megaData is null, the old
         * rows stay.
         */
        public void updateList(boolean update) {

            if (App.megaData != null) {
                Log.e(TAG, ">>Search Begin:" + mSearchText);
                App.megaData.doSearchMoreByFirst(mMusicLanguageId, mMusicStyleId, mMusicSingerId,
                        mMusicWordId, mMusicTypeId, 1, null, mSearchText);

                Log.e(TAG, ">>Search Done:" + mSearchText);
                arrList.clear();
                //使用List addAll
                arrList.addAll(App.megaData.arrSearchList);

                // With update true it notifies through the mAdpMusic field rather than this, so it
                // expects this adapter to be the one stored there; it also repaints the type
                // buttons.
                if (update) {
                    mAdpMusic.notifyDataSetChanged();
                    setTypeState(mMusicTypeId);
                }
            } else {
                Log.e(TAG, "No Data!");
            }
        }

        /**
         * True when the song's code appears in App.arrayMusicSelected, found by a linear scan; a
         * null song, an empty list or any exception during the scan gives false.
         */
        public synchronized boolean isSelected(MegaSong ms) {
            if (ms == null)
                return false;
            try {
                if (App.arrayMusicSelected.size() == 0) {
                    return false;
                }

                for (int i = 0; i < App.arrayMusicSelected.size(); i++) {
                    if (ms.code == App.arrayMusicSelected.get(i)) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }

        @Override
        public int getCount() {
            return arrList.size();
        }

        @Override
        public MegaSong getItem(int position) {
            return arrList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are not used; every row reports 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            /*首先判断当前convertView是否为null，不为null的话直接使用既可
            如果null，就重新加载布局*/
            LayoutInflater mInflater = LayoutInflater.from(getActivity());
            // Reuses a recycled row when one is given; every field below is rewritten so no
            // earlier song's state shows through.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_songs, null);
            }
            MegaSong ms = getItem(position);

            TextView text_name = convertView.findViewById(R.id.text_song_title);
            if (text_name != null) {
                // Selected songs are drawn green, others white.
                text_name.setText(ms.name);
                if (ms != null)
                    if (isSelected(ms)) {
                        text_name.setTextColor(Color.GREEN);
                    } else {
                        text_name.setTextColor(Color.WHITE);
                    }
                else
                    text_name.setTextColor(Color.WHITE);
            }

            View textOrder = convertView.findViewById(R.id.text_item_order);
            if (textOrder != null) {
                textOrder.setClickable(true);
                // The tag, not the captured position, tells the listener which song to send; it is
                // refreshed on every bind, so a recycled row sends its current song.
                textOrder.setTag(ms);
                textOrder.setOnClickListener(new OnClickListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onClick(View v) {
                        App.doKeySound();
                        MegaSong msOrder = (MegaSong) v.getTag();
                        // The order button counts the click and queues the song first rather than
                        // last. It then sets the remaining count text to the size of
                        // App.arrayMusicSelected and redraws the rows.
                        MainActivity.addClickCount(parent.getContext(), msOrder.code);
                        MainActivity.sendSongCommand(DVDPakList.LIST_CMD_APPEND_FIRST, (short) 0, msOrder.code, false);
                        TextView textTotal = parent.getRootView().findViewById(R.id.text_title_remain);
                        if (textTotal != null)
                            textTotal.setText("" + App.arrayMusicSelected.size());
                        notifyDataSetChanged();
                        Log.e(TAG, "优先");
                        MainActivity activity = (MainActivity) getActivity();
                        if (activity != null) {
                            activity.initTitlePanel();
                            activity.updateFunctionList();
                        }
                    }
                });
            }

            // The favourite flag is reread from the database on every bind, so a change made
            // elsewhere shows when the row is next drawn; a count above 0 means favourite.
            ms.favorite = (MainActivity.getInstance().mDbManger.findFavoriteSongByCode(ms.code) > 0);
            final ImageView imageLove = convertView.findViewById(R.id.text_item_love);
            if (imageLove != null) {
                if (ms.favorite) {
                    imageLove.setImageResource(R.drawable.ic_action_w_love_f);
                } else {
                    imageLove.setImageResource(R.drawable.ic_action_w_love_e);
                }
                imageLove.setClickable(true);
                imageLove.setTag(ms);
                imageLove.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        App.doKeySound();
                        // Flips the flag on the tagged song and writes the new state to the
                        // database, then swaps the heart image directly, so the row changes
                        // without a redraw.
                        MegaSong ms = (MegaSong) v.getTag();
                        ms.favorite = !ms.favorite;
                        if (ms.favorite) {
                            MainActivity.getInstance().mDbManger.addFavoriteSong(ms.code);
                            imageLove.setImageResource(R.drawable.ic_action_w_love_f);
                            Toast.makeText(parent.getContext(), R.string.string_favorite_success,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            MainActivity.getInstance().mDbManger.removeFavoriteSong(ms.code);
                            imageLove.setImageResource(R.drawable.ic_action_w_love_e);
                            Toast.makeText(parent.getContext(), R.string.string_favorite_cancel, Toast.LENGTH_SHORT)
                                    .show();
                        }
                        Log.e(TAG, "收藏");
                        MainActivity activity = (MainActivity) getActivity();
                        if (activity != null) {
                            activity.initTitlePanel();
                            activity.updateFunctionList();
                        }
                    }
                });
            }

            if (text_name != null) {
                // Selected songs scroll their title as a marquee that repeats forever (-1); other
                // titles are cut with an ellipsis at the end. setSelected(true) is what lets the
                // marquee run.
                if (isSelected(ms)) {
                    text_name.setSingleLine(true);
                    text_name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    text_name.setMarqueeRepeatLimit(-1);
                    text_name.setSelected(true);
                } else {
                    text_name.setSingleLine(true);
                    text_name.setEllipsize(TextUtils.TruncateAt.END);
                    text_name.setMarqueeRepeatLimit(1);
                    text_name.setSelected(true);
                }
            }

            TextView text_singer = convertView.findViewById(R.id.text_song_singer);
            // Singer id 0 skips the lookup; it and an unknown singer leave the singer text empty.
            text_singer.setText("");
            if (ms.idSinger != 0) {
                MegaSinger msi = App.megaData.findSinger(ms.idSinger);
                if (msi != null) {
                    if (msi.name != null) {
                        text_singer.setText(msi.name);
                    }
                }
            }

            TextView text_code = convertView.findViewById(R.id.text_song_code);
            // Zero-padded five-digit code, the same format as the tap animation uses.
            text_code.setText(String.format(Locale.ENGLISH, "%05d", ms.code));
            showMusicType(convertView, ms);
            // onItemClick reads this tag to know which song the tapped row holds.
            convertView.setTag(ms);

            return convertView;
        }

    }

    //语言列表适配器
    public class LanguageAdpater extends BaseAdapter {
        /**
         * After a load with data, index 0 is the synthetic "all" entry and the rest come from
         * App.megaData.arrSongLanguage in its order.
         */
        public ArrayList<MegaLanguage> languages = new ArrayList<MegaLanguage>();

        public LanguageAdpater() {
            updateList();
        }

        public void updateList() {
            if (App.megaData != null) {
                languages.clear();
                MegaLanguage lan = new MegaLanguage();
                lan.name = getString(R.string.str_music_all);
                // idTag -1 makes this entry's filter id, idTag + 1, equal to 0, the value that
                // means all languages.
                lan.idTag = -1;
                lan.count = 0;
                languages.add(lan);
                languages.addAll(App.megaData.arrSongLanguage);
            } else {
                Log.e(TAG, "No Languages!");
            }
        }

        @Override
        public int getCount() {
            return languages.size();
        }

        @Override
        public MegaLanguage getItem(int position) {
            return languages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            /*首先判断当前convertView是否为null，不为null的话直接使用既可
            如果null，就重新加载布局*/
            LayoutInflater mInflater = LayoutInflater.from(getActivity());
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_grid_language, null);
            }
            MegaLanguage ms = getItem(position);

            TextView text_name = convertView.findViewById(R.id.text_name);
            if (text_name != null) {
                text_name.setText(ms.name);
                // Highlights the entry whose idTag + 1 equals the current language filter; for the
                // "all" entry that is 0.
                if (mMusicLanguageId == (ms.idTag + 1))
                    text_name.setTextColor(Color.GREEN);
                else
                    text_name.setTextColor(Color.WHITE);
            }

            convertView.setTag(ms);
            return convertView;
        }

    }

    /**
     * Hides all five badges first because rows are recycled. It then shows one format badge by
     * type: 1 midi, 2 and 4 mp3, 3 mtv, 5 none, and midi for any other value, including 0.
     */
    public void showMusicType(View convertView, MegaSong ms) {
        TextView text_mtv = convertView.findViewById(R.id.text_icon_mtv);
        TextView text_mp3 = convertView.findViewById(R.id.text_icon_mp3);
        TextView text_mid = convertView.findViewById(R.id.text_icon_midi);
        TextView text_rmx = convertView.findViewById(R.id.text_icon_remix);
        TextView text_new = convertView.findViewById(R.id.text_icon_new);

        text_mtv.setVisibility(View.GONE);
        text_mp3.setVisibility(View.GONE);
        text_mid.setVisibility(View.GONE);
        text_rmx.setVisibility(View.GONE);
        text_new.setVisibility(View.GONE);

        switch (ms.type) {
            case 1:
                text_mid.setVisibility(View.VISIBLE);
                break;
            case 2:
                text_mp3.setVisibility(View.VISIBLE);
                break;
            case 3:
                text_mtv.setVisibility(View.VISIBLE);
                break;
            case 4:
                text_mp3.setVisibility(View.VISIBLE);
                break;
            case 5:
                break;
            default:
                text_mid.setVisibility(View.VISIBLE);
                break;
        }

        // The remix and new badges come from the title, matched without regard to case by
        // upper-casing it, e.g. "Love (Remix)" becomes "LOVE (REMIX)" and shows the remix badge.
        String sup = ms.name.toUpperCase(Locale.ENGLISH);
        if (sup.contains("(REMIX)")) {
            text_rmx.setVisibility(View.VISIBLE);
        }
        if (sup.contains("(NEW)")) {
            text_new.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the horizontal language menu from the language adapter each time, so callers must
     * refresh that adapter first; a null view or a layout without the menu root does nothing.
     */
    public void reloadLangMenu(View v) {
        if (v == null)
            return;
        LinearLayout viewRoot = v.findViewById(R.id.hlist_root);
        if (viewRoot == null)
            return;

        // Old entries are removed first, so repeated calls do not stack duplicate entries.
        viewRoot.removeAllViews();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup.MarginLayoutParams layoutText = new ViewGroup.MarginLayoutParams(
                (int) getResources().getDimension(R.dimen.dim_default_sz) * -2, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutText.setMargins(25, 5, 25, 5);

        ViewGroup.MarginLayoutParams layoutLine = new ViewGroup.MarginLayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutLine.setMargins(25, 5, 25, 5);

        for (int i = 0; i < mAdpLanguage.getCount(); i++) {
            MegaLanguage m = mAdpLanguage.getItem(i);
            TextView textView = new TextView(getActivity());
            textView.setLayoutParams(layoutParams);
            textView.setPadding(25, 5, 25, 5);
            // The id encodes the entry's index for onClick.
            textView.setId(VIEW_ID_SET_MIN + i);
            textView.setText(m.name);
            textView.setOnClickListener(this);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setBackgroundResource(R.drawable.sel_space_line_button_bg);
            // The chosen language is green and the rest are yellow, by the same idTag + 1 rule the
            // grid uses.
            if ((m.idTag + 1) == mMusicLanguageId) {
                textView.setTextColor(0xFF00EE00);
            } else {
                textView.setTextColor(0xFFEEEE00);
            }

            LinearLayout line = new LinearLayout(getActivity());
            line.setLayoutParams(layoutLine);
            line.setBackgroundColor(0xFFCCCCCC);
            viewRoot.addView(textView);
            // Separators go only between entries, so n entries get n - 1 lines.
            if (i < mAdpLanguage.getCount() - 1) {
                viewRoot.addView(line);
            }
        }
    }
}
