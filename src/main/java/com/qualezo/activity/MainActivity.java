/*
 * Drives the main karaoke control screen: a content area that swaps song-browsing fragments, a
 * left drawer holding the function list, and a right drawer holding four audio dials and the
 * transport buttons. Outgoing commands go through App as text packets built from shared static DVD
 * packet objects. Each text App delivers to OnReviceText is parsed into those same objects and
 * becomes a message for the static handler, which refreshes the views from the received data. Two
 * timers run alongside: one resends DVDBase.bufferCmd every 600 ms until something clears it, and
 * the other drops the connected flag when no text has arrived for about seven seconds. Static
 * helpers reach the live screen through mThis, which onCreate sets before the handler or those
 * helpers can touch its views or database.
 */
package com.qualezo.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualezo.control.XSetupItem;
import com.qualezo.control.iBoxControl;
import com.qualezo.dvd.DVDBase;
import com.qualezo.dvd.DVDMakeFile;
import com.qualezo.dvd.DVDPakAck;
import com.qualezo.dvd.DVDPakEvent;
import com.qualezo.dvd.DVDPakFile;
import com.qualezo.dvd.DVDPakGroup;
import com.qualezo.dvd.DVDPakList;
import com.qualezo.dvd.DVDPakSetup;
import com.qualezo.fragment.MusicFavoriteListFragment;
import com.qualezo.fragment.MusicHotestListFragment;
import com.qualezo.fragment.MusicLanguageFragment;
import com.qualezo.fragment.MusicListFragment;
import com.qualezo.fragment.MusicSelectedFragment;
import com.qualezo.fragment.MusicSingerFragment;
import com.qualezo.fragment.MusicStyleFragment;
import com.qualezo.karaoke.App;
import com.qualezo.karaoke.DBManger;
import com.qualezo.karaoke.Global;
import com.qualezo.karaoke.NavItemAdapter;
import com.qualezo.karaoke.R;
import com.qualezo.mega.MegaSong;
import com.qualezo.view.OnValueListener;
import com.qualezo.view.RoundValue;
import com.qualezo.view.ValueView;

import java.util.Locale;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles drawer list clicks, button clicks, dial changes and received text for the single screen
 * instance that mThis points to.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        AdapterView.OnItemClickListener, View.OnClickListener,
        App.OnReviceEvent, OnValueListener {
    private static final String TAG = "MainActivity";
    private static final boolean DEBUG = false;

    // 界面编号
    public static final int FRM_SONG = 0;
    /**
     * Together with FRM_SONG, these ids are what setFragmentUI switches on and pageStack stores.
     * FRM_REMIX reuses the song list fragment under another title, and FRM_REMOTER commits an
     * empty transaction.
     */
    public static final int FRM_SINGER = 1;
    public static final int FRM_STYLE = 2;
    public static final int FRM_LANGUAGE = 3;
    public static final int FRM_FAVORITE = 4;
    public static final int FRM_SELECTED = 5;
    public static final int FRM_HOTEST = 6;
    public static final int FRM_REMIX = 7;
    public static final int FRM_REMOTER = 8;
    public static final int FRM_MAX = 9;

    // 消息类型
    public static final int MSG_SEND_NUM_KEY = 1000;
    /**
     * These are the what-codes for mhandler. OnReviceText posts them instead of touching views,
     * and handleMessage applies each one on the handler's looper.
     */
    public static final int MSG_UPDATE_ROUND_VALUES = 1001;
    public static final int MSG_UPDATE_WIFI_STATE = 1002;
    public static final int MSG_UPDATE_MUSIC_LIST = 1003;
    public static final int MSG_UPDATE_MUSIC_LYRIC = 1004;
    public static final int MSG_UPDATE_MUSIC_EVENT = 1005;
    public static final int MSG_UPDATE_MUSIC_TITLE = 1006;
    public static final int MSG_UPDATE_FILE_RECEIVE = 1007;
    public static final int MSG_UPDATE_MUSIC_SCORE = 1008;

    // 当前显示的界面
    private static int musicState = 0;

    // 连接成功标志
    private static boolean mIsConnected = false;

    // 声明socket 通信方式
    public static DVDPakSetup dvdSetup = new DVDPakSetup();
    /**
     * The same packet objects are reused for every send and receive. fromBytes overwrites their
     * fields in place, so a handler message reads whatever the latest parsed packet left in them,
     * not a snapshot.
     */
    public static DVDPakList dvdList = new DVDPakList();
    public static DVDPakGroup dvdGroup = new DVDPakGroup();
    public static DVDPakFile dvdFile = new DVDPakFile();
    public static DVDPakEvent dvdEvent = new DVDPakEvent();
    public static DVDPakAck dvdAck = new DVDPakAck();
    /**
     * Holds the library-download state. Its mIsUpdating flag gates whether incoming file packets
     * are accepted, and mIsUpdateDone decides whether the progress overlay shows counts or
     * finishes.
     */
    public static DVDMakeFile dvdMakeFile= new DVDMakeFile();

    // 当前控制的实例
    public static MainActivity getInstance() {
        // Set by onCreate to the most recently created instance. It is null until then, so static
        // helpers that dereference it need onCreate to have run.
        return mThis;
    }

    private static MainActivity mThis = null;

    // 当前使用的控制信息
    public static void setControl(iBoxControl con) {
        // Stores the control set for every later key lookup. If a screen and its adapter already
        // exist, the function list is rebuilt from it at once; otherwise onCreate hands the stored
        // control to the new adapter.
        control = con;
        if (MainActivity.getInstance() != null && MainActivity.getInstance().mNavAdp != null) {
            MainActivity.getInstance().mNavAdp.update(control);
            MainActivity.getInstance().mNavAdp.notifyDataSetChanged();
        }
    }

    // 读取当前的控制信息
    public static iBoxControl getControl() {
        return control;
    }

    // 当前红外控制数据
    private static iBoxControl control = null;

    // 按钮对应 Key
    private static final int[][] arrayCtrlToKey = {
            {R.id.image_ctrl_next, 30},
            {R.id.image_ctrl_pause, 66},
            {R.id.image_ctrl_replay, 33},
            {R.id.image_ctrl_score, 76},
            {R.id.image_ctrl_vocal, 116},
            {R.id.image_ctrl_male, 117},
            {R.id.text_ctrl_default, 93},
            {R.id.text_ctrl_sound, 49},

            {R.id.image_ctrl_fullscreen, 93},
            {R.id.image_ctrl_dance, 77},
    };

    /**
     * Holds the page ids pushed by pushFragmentUI and removed by popFragmentUI. setFragmentUI
     * alone leaves it untouched, so pages shown directly (at start-up, by back to the song list,
     * by the selected icon, after a download) are not on it.
     */
    private Stack<Integer> pageStack = new Stack<>();

    /**
     * Counts connect-timer ticks since the last received text. OnReviceText zeroes it on every
     * text, and mTimerConnect increments it.
     */
    private static int mWaitConnectTime = 0;

    // 连接控制计时器
    private static Timer mTimerConnect = null;
    /**
     * Both timers are static and created only while null, so they outlive a single onCreate;
     * onDestroy cancels them and clears the fields.
     */
    private static Timer mTimerSendData = null;
    /**
     * Counts 100 ms send-timer ticks. Each send helper zeroes it, so a buffered resend comes no
     * sooner than 600 ms after a direct send.
     */
    public static int timeDelay = 0;

    // 界面更新消息处理
    private static Handler mhandler = new Handler() {
        // Applies each queued UI update. Key presses and view refreshes are both routed through
        // here so they run in message order on the handler's looper.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // arg1 is a key tag queued by doSendSelectMusic: one digit 0 to 9, or
                // Global.IRC_SELECT. doPressKey maps the tag to an IR code of the current control.
                case MSG_SEND_NUM_KEY:
                    doPressKey(msg.arg1);
                    break;
                // Copies the values last parsed into dvdSetup onto the four dials. Because the
                // values come from the player rather than the user, OnValueChange's byUser flag is
                // what keeps them from being sent straight back.
                case MSG_UPDATE_ROUND_VALUES:
                    if (mThis != null) {
                        mThis.rvMelody.setValueCur(dvdSetup.melody);
                        mThis.rvVolume.setValueCur(dvdSetup.volume);
                        mThis.rvTempo.setValueCur(dvdSetup.tempo);
                        mThis.rvKey.setValueCur(dvdSetup.key);
                    }
                    break;
                case MSG_UPDATE_WIFI_STATE:
                    if (mThis != null) {
                        mThis.updateWifi();
                    }
                    break;
                // Refreshes whichever list fragments have been created, then the title panel, the
                // function list and the full-screen title, so every place showing the queue agrees
                // with the new packet.
                case MSG_UPDATE_MUSIC_LIST:
                    if (mThis.musicSelectedListFragment != null) {
                        mThis.musicSelectedListFragment.updateList();
                    }
                    if (mThis.musicSongListFragment != null) {
                        mThis.musicSongListFragment.updateList();
                    }
                    if (mThis != null) {
                        mThis.updateTitlePanel();
                        mThis.updateFunctionList();
                    }

                    if (FullScreenActivity.getInstance() != null) {
                        FullScreenActivity.getInstance().updateTitlePanel();
                    }
                    break;
                case MSG_UPDATE_MUSIC_LYRIC:
                    setLyricUI();
                    break;
                case MSG_UPDATE_MUSIC_EVENT:
                    setEventUI(dvdEvent);
                    break;
                // The main title panel reads the current selection, while the full-screen view
                // receives the raw group title text when one is present.
                case MSG_UPDATE_MUSIC_TITLE:
                    mThis.updateTitlePanel();
                    if (FullScreenActivity.getInstance() != null) {
                        if (dvdGroup != null && dvdGroup.title != null) {
                            FullScreenActivity.getInstance().updateTitleWithText(dvdGroup.title);
                        }
                    }
                    break;
                // The full-screen title joins score and title with '@', for example score 85 and
                // title Song give 85@Song.
                case MSG_UPDATE_MUSIC_SCORE:
                    mThis.updateTitlePanel();
                    if (FullScreenActivity.getInstance() != null) {
                        if (dvdGroup != null && dvdGroup.title != null) {
                            FullScreenActivity.getInstance().updateTitleWithText(dvdGroup.score + "@" + dvdGroup.title);
                        }
                    }
                    break;
                // Drives the download overlay. While mIsUpdateDone is false it shows progress;
                // once it is true it hides the overlay and returns the screen to an unfiltered
                // song list.
                case MSG_UPDATE_FILE_RECEIVE: {
                    if (mThis != null) {
                        View view_delay = mThis.findViewById(R.id.view_delay_root);
                        if(!dvdMakeFile.mIsUpdateDone) {
                            view_delay.setVisibility(View.VISIBLE);
                            TextView textTitle = mThis.findViewById(R.id.text_delay_title);
                            TextView textPercent = mThis.findViewById(R.id.text_delay_percent);

                            // Progress reads filled over total blocks, for example 12 / 40.
                            String s = dvdMakeFile.getFillCount() + " / " + dvdMakeFile.getTotalCount();
                            textTitle.setText(s);

                            // The percent label shows getPercent divided by 10. The scale of
                            // getPercent is set inside DVDMakeFile.
                            s = (dvdMakeFile.getPercent() / 10) + "";
                            textPercent.setText(s);

                            // Once the filled count reaches the total, the function list is
                            // rebuilt and the overlay hidden even before mIsUpdateDone turns true.
                            if (dvdMakeFile.getFillCount() >= dvdMakeFile.getTotalCount()) {
                                mThis.mNavAdp.update(control);
                                view_delay.setVisibility(View.GONE);
                            }
                        }else{
                            // The finished download can change the library, so the function list
                            // is rebuilt and both lists reloaded.
                            mThis.mNavAdp.update(control);
                            view_delay.setVisibility(View.GONE);

                            // Filter types are cleared in the order style, singer, language, as in
                            // every other reset path in this class.
                            mThis.setSongFilter(MusicListFragment.TYPE_STYLE, 0);
                            mThis.setSongFilter(MusicListFragment.TYPE_SINGER, 0);
                            mThis.setSongFilter(MusicListFragment.TYPE_LANGUAGE, 0);

                            // The song page is shown without pushing it, so pageStack keeps
                            // whatever it held before.
                            mThis.setFragmentUI(FRM_SONG);

                            if (mThis.musicSelectedListFragment != null) {
                                mThis.musicSelectedListFragment.updateList();
                            }
                            if (mThis.musicSongListFragment != null) {
                                // setTypeButtonAll puts the song list's type selector back to its
                                // all state, matching the cleared filters above.
                                mThis.musicSongListFragment.setTypeButtonAll();
                                mThis.musicSongListFragment.updateList();
                            }
                        }
                    }
                }
                    break;
            }
        }
    };

    /**
     * Holds the linear editor that setAudioPlace fills. Its tag stores the id of the dial being
     * edited.
     */
    private ValueView valueView;

    /**
     * Records when back was last pressed with nothing left to pop. A second press within 2000 ms
     * of it finishes the screen.
     */
    private static long mExitTime = 0;

    private TextView text_main_title;

    // 加载组件
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags are applied only on API 19 and later, which covers both the translucent
        // status bar and keeping the screen on.
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_navigation);

        // mThis is assigned before the helpers below run, because the handler and static helpers
        // reach views only through it.
        mThis = this;
        mDbManger = new DBManger(this);

        ImageView imageKaraoke = findViewById(R.id.image_nav_karaoke);
        if (imageKaraoke != null) {
            imageKaraoke.setOnClickListener(this);
        }

        ImageView imageSetup = findViewById(R.id.image_nav_setup);
        if (imageSetup != null) {
            imageSetup.setOnClickListener(this);
        }

        mDrawer = findViewById(R.id.drawer_layout);
        // The adapter is built from the static control, which may still be null when no control
        // set has been chosen.
        if (mNavAdp == null) {
            mNavAdp = new NavItemAdapter(this, control);
        }
        mListView = findViewById(R.id.list_nav_left);
        if (mListView != null) {
            mListView.setAdapter(mNavAdp);
            mListView.setOnItemClickListener(this);
        }

        text_main_title = findViewById(R.id.text_main_title);

        // resetAudioData puts dvdSetup back to its defaults and binds the dials. setFragmentUI
        // then shows and creates the song list fragment without pushing it, so pageStack starts
        // empty and setSongFilter has a fragment to call.
        resetAudioData();
        setFragmentUI(FRM_SONG);
        initButtons();
        initAudioPanel();

        // From here on, each text App receives is passed to OnReviceText.
        App.addOnReviceTextListner(this);

        if (mTimerSendData == null) {
            mTimerSendData = new Timer();
        }
        // Runs every 100 ms from time 0. timeDelay reaches 6 on every sixth tick, about every 600
        // ms, and is reset to 0; at that point any non-empty bufferCmd is sent again. The resend
        // stops once bufferCmd is emptied by an #OK reply, a matching ack, or sendSongCommand with
        // repSend false.
        mTimerSendData.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        // 定时发送数据
                        timeDelay++;
                        // A direct send zeroes timeDelay from another thread, which pushes the
                        // next resend back by up to six more ticks.
                        if (timeDelay > 5) {
                            timeDelay = 0;
                            if (DVDBase.bufferCmd != null && DVDBase.bufferCmd.length() > 0) {
                                App.sendString(DVDBase.bufferCmd);
                            }
                        }
                    }
                }, 0, 100);

        if (mTimerConnect == null) {
            mTimerConnect = new Timer();
        }
        // The first tick runs after 1 s and then once a second. The test compares the value before
        // the increment, so with the counter at 0 the ticks see 0 to 5 without effect and the
        // seventh tick sees 6. That tick zeroes the counter and marks the link lost, about seven
        // seconds after the last received text.
        mTimerConnect.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        // 连接超时检测
                        if (mWaitConnectTime++ > 5) {
                            mWaitConnectTime = 0;
                            if (mIsConnected) {
                                mIsConnected = false;
                                // The wifi icon is refreshed only on the connected-to-lost
                                // transition, not on every timeout tick.
                                mhandler.sendEmptyMessage(MSG_UPDATE_WIFI_STATE);
                            }
                        }
                    }
                }, 1000, 1000);

        // This is the download progress overlay, reused by the handler and by the cancel button.
        view_delay = mThis.findViewById(R.id.view_delay_root);
        // Without loaded library data, the overlay keeps whatever visibility the layout gives it.
        if (App.megaData != null) {
            // An empty song-name table means no library is stored yet, so sendSetMode(1) is sent
            // (as the update menu item also does) and the overlay is shown.
            if (App.megaData.getSongNameCount() > 0) {
                // 已经同步过的，无需提示
                view_delay.setVisibility(View.GONE);
            } else {
                // 需要同步歌库
                dvdMakeFile.sendSetMode(1);
                view_delay.setVisibility(View.VISIBLE);
            }
        }

        // The cancel button sits on the download overlay.
        button_cancel = findViewById(R.id.button_cancel);
        if(button_cancel != null){
            button_cancel.setOnClickListener(this);
        }
    }

    /**
     * The progress overlay, shown while a library download is pending and hidden when it completes
     * or is cancelled.
     */
    private View view_delay;
    private Button button_cancel;

    // 组件相关
    private TextView text_ctrl_sound;
    private TextView text_ctrl_default;
    private ImageView image_ctrl_pause;
    private ImageView image_ctrl_next;
    private ImageView image_ctrl_replay;
    private ImageView image_ctrl_vocal;
    private ImageView image_ctrl_male;
    private ImageView image_ctrl_score;
    private ImageView image_ctrl_dance;
    private ImageView image_ctrl_fullscreen;

    private ListView mListView;
    /**
     * The left drawer function list adapter. It is rebuilt from control by setControl,
     * updateFunctionList and the file-receive message.
     */
    private NavItemAdapter mNavAdp;

    /**
     * The four dials keyed by their view ids. OnValueChange and the linear editor's tag both use
     * these ids to decide which dvdSetup field to change.
     */
    private RoundValue rvVolume;
    private RoundValue rvTempo;
    private RoundValue rvKey;
    private RoundValue rvMelody;

    // 音乐曲库数据库
    public DBManger mDbManger = null;

    /**
     * Fragments are created on first display in setFragmentUI and then reused for the life of the
     * screen. Any filter set on musicSongListFragment therefore persists across page switches.
     */
    private MusicSelectedFragment musicSelectedListFragment = null;
    private MusicListFragment musicSongListFragment = null;
    private MusicSingerFragment musicSingerListFragment = null;
    private MusicLanguageFragment musicLanguageListFragment = null;
    private MusicStyleFragment musicStyleListFragment = null;
    private MusicFavoriteListFragment musicFavoriteListFragment = null;
    private MusicHotestListFragment musicHotestListFragment = null;

    // 信息界面常量
    private final static int AD_VOLUME_MIN = 0;
    /**
     * Dial ranges are volume 0 to 15, tempo -3 to 3, key -6 to 6 and melody 0 to 3. resetAudioData
     * puts melody and volume at their maximum and tempo and key at 0. All of these fit in the byte
     * casts used in OnValueChange.
     */
    private final static int AD_VOLUME_MAX = 15;
    private final static int AD_TEMPO_MIN = -3;
    private final static int AD_TEMPO_MAX = 3;
    private final static int AD_KEY_MIN = -6;
    private final static int AD_KEY_MAX = 6;
    private final static int AD_MELODY_MIN = 0;
    private final static int AD_MELODY_MAX = 3;

    // 切换声乐调节显示方式：0-圆形 1-线形
    private void setAudioPlace(int tag, int place, String title, int min, int max, int cur) {
        // place 0 shows the circular dial panel and hides the linear one. place 1 does the reverse
        // and loads valueView with the dial id as its tag, plus its range and current value. Any
        // other place only updates the title and close handler.
        View view_audio_circle = findViewById(R.id.view_nav_audio_circle_root);
        View view_audio_line = findViewById(R.id.view_nav_audio_line_root);

        TextView textTitle = findViewById(R.id.text_value_title);
        if (textTitle != null) {
            textTitle.setText(title);
        }

        // valueView is looked up again on each call, and the close handler below reads the tag
        // that a place 1 call stored.
        valueView = findViewById(R.id.value_audio);
        TextView textClose = findViewById(R.id.text_value_close);
        if (textClose != null) {
            textClose.setClickable(true);
            // A new close listener replaces the previous one on every call, so only one is ever
            // active.
            textClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    App.doKeySound();
                    if (v.getId() == R.id.text_value_close) {
                        // The tag holds the dial id stored by a place 1 call. The edited value is
                        // copied back onto that dial before the panel switches back.
                        int viewTag = (Integer) valueView.getTag();
                        RoundValue rv = findViewById(viewTag);
                        if (rv != null) {
                            rv.setValueCur(valueView.getValueCur());
                        }
                        // Switches back to the circular panel with an empty title. The passed id
                        // is not used as a tag because place 0 does not touch valueView.
                        setAudioPlace(v.getId(), 0, "", 0, 0, 0);
                    }
                }
            });
        }

        switch (place) {
            case 0:
                if (view_audio_circle != null) {
                    view_audio_circle.setVisibility(View.VISIBLE);
                }
                if (view_audio_line != null) {
                    view_audio_line.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (view_audio_circle != null) {
                    view_audio_circle.setVisibility(View.GONE);
                }
                if (view_audio_line != null) {
                    view_audio_line.setVisibility(View.VISIBLE);
                }
                // Registering this screen as listener routes edits through OnValueChange, which
                // reads the tag set here to pick the dvdSetup field, the same path a dial uses.
                if (valueView != null) {
                    valueView.setTag(tag);
                    valueView.setOnValueListener(this);
                    valueView.setValueData(min, max, cur);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling and nulling both static timers lets the next onCreate create fresh ones,
        // since a cancelled Timer cannot be scheduled again.
        super.onDestroy();

        if (mTimerConnect != null) {
            mTimerConnect.cancel();
            mTimerConnect = null;
        }
        if (mTimerSendData != null) {
            mTimerSendData.cancel();
            mTimerSendData = null;
        }
    }

    /**
     * Used by setFragmentUI to label the current page. It is ignored when the title view is
     * absent.
     */
    public void setMainTitle(String title) {
        if (text_main_title != null) {
            text_main_title.setText(title);
        }
    }

    // 重设右侧声乐控制界面
    public void resetAudioData() {
        // Only local state and the dials are reset; nothing is sent. The default button therefore
        // follows this with sendSetupData, while onCreate does not.
        dvdSetup.melody = 3;
        dvdSetup.volume = 15;
        dvdSetup.tempo = 0;
        dvdSetup.key = 0;
        dvdSetup.updateSendId();
        setAudioTextCtrls();
    }

    // 控制右侧声乐控制显示
    public void setAudioTextCtrls() {
        // Sets the range, listener and current value of each dial; initAudioPanel sets only the
        // ranges.
        rvMelody = findViewById(R.id.round_audio_melody);
        if (rvMelody != null) {
            rvMelody.setValueMin(AD_MELODY_MIN);
            rvMelody.setValueMax(AD_MELODY_MAX);
            rvMelody.setOnValueListener(this);
            rvMelody.setValueCur(dvdSetup.melody);
        }

        rvTempo = findViewById(R.id.round_audio_tempo);
        if (rvTempo != null) {
            rvTempo.setValueMin(AD_TEMPO_MIN);
            rvTempo.setValueMax(AD_TEMPO_MAX);
            rvTempo.setOnValueListener(this);
            rvTempo.setValueCur(dvdSetup.tempo);
        }

        rvKey = findViewById(R.id.round_audio_key);
        if (rvKey != null) {
            rvKey.setValueMin(AD_KEY_MIN);
            rvKey.setValueMax(AD_KEY_MAX);
            rvKey.setOnValueListener(this);
            rvKey.setValueCur(dvdSetup.key);
        }

        rvVolume = findViewById(R.id.round_audio_volume);
        if (rvVolume != null) {
            rvVolume.setValueMin(AD_VOLUME_MIN);
            rvVolume.setValueMax(AD_VOLUME_MAX);
            rvVolume.setOnValueListener(this);
            rvVolume.setValueCur(dvdSetup.volume);
        }
    }

    // 初始化按钮动作
    private void initButtons() {
        // Only the view ids in the first column of arrayCtrlToKey are read here; the key numbers
        // in the second column are not used by this method. onClick picks the event key for each
        // button itself.
        for (int[] ctrlToKey : arrayCtrlToKey) {
            View v = findViewById(ctrlToKey[0]);
            if (v != null) {
                v.setClickable(true);
                v.setOnClickListener(this);
            }
        }
        // Both calls set click listeners on some of the same ids again. setOnClickListener
        // replaces the previous listener, so this has no further effect.
        initTitlePanel();
        initAudioPanel();
    }

    // 信息
    public void initTitlePanel() {
        // Binds the title bar icons and fills the selected-song count and current song name.
        // Unlike updateTitlePanel, it leaves the full-screen title alone.
        ImageView imageNavNext = findViewById(R.id.image_nav_next);
        if (imageNavNext != null) {
            imageNavNext.setClickable(true);
            imageNavNext.setOnClickListener(this);
        }

        ImageView imageNavRemoter = findViewById(R.id.image_nav_selected);
        if (imageNavRemoter != null) {
            imageNavRemoter.setClickable(true);
            imageNavRemoter.setOnClickListener(this);
        }

        ImageView imageNavKaraoke = findViewById(R.id.image_nav_karaoke);
        if (imageNavKaraoke != null) {
            imageNavKaraoke.setClickable(true);
            imageNavKaraoke.setOnClickListener(this);
        }

        ImageView imageNavSetup = findViewById(R.id.image_nav_setup);
        if (imageNavSetup != null) {
            imageNavSetup.setClickable(true);
            imageNavSetup.setOnClickListener(this);
        }

        TextView textTotal = findViewById(R.id.text_title_remain);
        if (textTotal != null) {
            // The count is formatted with a fixed English locale so the digits do not follow the
            // device locale.
            textTotal.setText(String.format(Locale.ENGLISH, "%d", App.arrayMusicSelected.size()));
        }

        TextView textTitle = findViewById(R.id.text_nav_title);
        if (textTitle != null) {
            MegaSong megaSong = App.selectedGetCurMusic();
            if (megaSong != null) {
                textTitle.setText(String.format("%s", megaSong.name));
            } else {
                textTitle.setText(R.string.str_msg_select_song);
            }
        }
    }

    /**
     * Refreshes the count and current song name, and keeps FullScreenActivity.musicTitle in step
     * with the current song.
     */
    public void updateTitlePanel() {
        TextView textTotal = findViewById(R.id.text_title_remain);
        if (textTotal != null) {
            textTotal.setText(String.format(Locale.ENGLISH, "%d", App.arrayMusicSelected.size()));
        }

        TextView textTitle = findViewById(R.id.text_nav_title);
        if (textTitle != null) {
            MegaSong megaSong = App.selectedGetCurMusic();
            if (megaSong != null) {
                // The shared title is replaced only when it is already non-null and differs from
                // the current song name; a null title is left unchanged here.
                if (FullScreenActivity.musicTitle != null
                        && !FullScreenActivity.musicTitle.equals(megaSong.name)) {
                    FullScreenActivity.musicTitle = megaSong.name;
                    if (FullScreenActivity.getInstance() != null) {
                        FullScreenActivity.getInstance().updateTitlePanel();
                    }
                }
                if (textTitle.getText() != megaSong.name) {
                    textTitle.setText(megaSong.name);
                }
            } else {
                // With no current song, the prompt string is shown and the full-screen title is
                // cleared to an empty string.
                textTitle.setText(R.string.str_msg_select_song);

                FullScreenActivity.musicTitle = "";
                if (FullScreenActivity.getInstance() != null) {
                    FullScreenActivity.getInstance().updateTitlePanel();
                }
            }
        }
    }

    /**
     * Rebuilds the function list from the current control, for example after the connection or the
     * library changes.
     */
    public void updateFunctionList() {
        if (mNavAdp != null) {
            mNavAdp.update(control);
            mNavAdp.notifyDataSetChanged();
        }
    }

    public void initAudioPanel() {
        // Binds click listeners and sets only the dial ranges. Dial listeners and current values
        // come from setAudioTextCtrls.
        text_ctrl_default = findViewById(R.id.text_ctrl_default);
        if (text_ctrl_default != null) {
            text_ctrl_default.setClickable(true);
            text_ctrl_default.setOnClickListener(this);
        }

        text_ctrl_sound = findViewById(R.id.text_ctrl_sound);
        if (text_ctrl_sound != null) {
            text_ctrl_sound.setClickable(true);
            text_ctrl_sound.setOnClickListener(this);
        }

        image_ctrl_fullscreen = findViewById(R.id.image_ctrl_fullscreen);
        if (image_ctrl_fullscreen != null) {
            image_ctrl_fullscreen.setClickable(true);
            image_ctrl_fullscreen.setOnClickListener(this);
        }

        image_ctrl_dance = findViewById(R.id.image_ctrl_dance);
        if (image_ctrl_dance != null) {
            image_ctrl_dance.setClickable(true);
            image_ctrl_dance.setOnClickListener(this);
        }

        image_ctrl_score = findViewById(R.id.image_ctrl_score);
        if (image_ctrl_score != null) {
            image_ctrl_score.setClickable(true);
            image_ctrl_score.setOnClickListener(this);
        }

        image_ctrl_vocal = findViewById(R.id.image_ctrl_vocal);
        if (image_ctrl_vocal != null) {
            image_ctrl_vocal.setClickable(true);
            image_ctrl_vocal.setOnClickListener(this);
        }

        image_ctrl_male = findViewById(R.id.image_ctrl_male);
        if (image_ctrl_male != null) {
            image_ctrl_male.setClickable(true);
            image_ctrl_male.setOnClickListener(this);
        }

        image_ctrl_next = findViewById(R.id.image_ctrl_next);
        if (image_ctrl_next != null) {
            image_ctrl_next.setClickable(true);
            image_ctrl_next.setOnClickListener(this);
        }

        image_ctrl_pause = findViewById(R.id.image_ctrl_pause);
        if (image_ctrl_pause != null) {
            image_ctrl_pause.setClickable(true);
            image_ctrl_pause.setOnClickListener(this);
        }

        image_ctrl_replay = findViewById(R.id.image_ctrl_replay);
        if (image_ctrl_replay != null) {
            image_ctrl_replay.setClickable(true);
            image_ctrl_replay.setOnClickListener(this);
        }

        rvMelody = findViewById(R.id.round_audio_melody);
        if (rvMelody != null) {
            rvMelody.setValueMin(AD_MELODY_MIN);
            rvMelody.setValueMax(AD_MELODY_MAX);
        }

        rvTempo = findViewById(R.id.round_audio_tempo);
        if (rvTempo != null) {
            rvTempo.setValueMin(AD_TEMPO_MIN);
            rvTempo.setValueMax(AD_TEMPO_MAX);
        }

        rvKey = findViewById(R.id.round_audio_key);
        if (rvKey != null) {
            rvKey.setValueMin(AD_KEY_MIN);
            rvKey.setValueMax(AD_KEY_MAX);
        }

        rvVolume = findViewById(R.id.round_audio_volume);
        if (rvVolume != null) {
            rvVolume.setValueMin(AD_VOLUME_MIN);
            rvVolume.setValueMax(AD_VOLUME_MAX);
        }
    }

    // 更新当前wifi的连接情况
    public void updateWifi() {
        // The wifi icon is fully opaque while connected and faded to 0.1 alpha when not, and the
        // full-screen view is told the same state.
        ImageView imageWifi = findViewById(R.id.image_nav_wifi);
        if (imageWifi != null) {
            if (mIsConnected) {
                imageWifi.setAlpha(1.f);
            } else {
                imageWifi.setAlpha(0.1f);
            }
        }
        if (FullScreenActivity.getInstance() != null) {
            FullScreenActivity.getInstance().updateWifi(mIsConnected);
        }
    }

    // 过滤音乐选择
    public void setSongFilter(int type, int pid) {
        // Assumes musicSongListFragment exists; onCreate guarantees this by showing FRM_SONG
        // before any filter call can arrive.
        musicSongListFragment.setFilter(type, pid);
    }

    // 过滤音乐选择
    public void setSearchFilter(int type, String text) {
        // Same precondition as setSongFilter. The text search is separate from the id filters, so
        // clearing one leaves the other set.
        musicSongListFragment.setFilter(type, text);
    }

    // 音乐选择-清空
    public void cleanFilter() {
        // Clears the style, singer, language and word filters with id 0, then the text search with
        // an empty string.
        setSongFilter(MusicListFragment.TYPE_STYLE, 0);
        setSongFilter(MusicListFragment.TYPE_SINGER, 0);
        setSongFilter(MusicListFragment.TYPE_LANGUAGE, 0);
        setSongFilter(MusicListFragment.TYPE_WORD, 0);
        setSearchFilter(MusicListFragment.TYPE_TEXT, "");
    }

    // 音乐选择界面切换
    public boolean pushFragmentUI(int state) {
        // Records the page on pageStack before showing it; always returns true.
        pageStack.push(state);

        // The page is shown immediately after the push, so the top of pageStack is always the page
        // last shown through this path.
        setFragmentUI(state);

        return true;
    }

    // 退出当前界面
    public boolean popFragmentUI() {
        // For example, pushing SONG then SINGER leaves the stack holding SONG and SINGER. The
        // first pop removes SINGER and shows SONG. The second removes SONG, clears its filters and
        // shows SONG again. The third finds the stack empty and returns false.
        if (pageStack.size() > 0) {
            Integer state = pageStack.pop();
            // Filters are cleared only when the last remaining entry was the song page, so going
            // back to the root song page starts unfiltered.
            if (state == FRM_SONG && pageStack.size() == 0) {
                setSongFilter(MusicListFragment.TYPE_STYLE, 0);
                setSongFilter(MusicListFragment.TYPE_SINGER, 0);
                setSongFilter(MusicListFragment.TYPE_LANGUAGE, 0);
            }

            // Shows the page pushed before the one just popped; with none left, the popped page.
            setFragmentUI(pageStack.isEmpty() ? state : pageStack.peek());
        } else {
            return false;
        }
        return true;
    }

    // 显示Fragment界面
    public void setFragmentUI(int state) {
        // musicState records the page last requested even when the transaction adds nothing, as
        // with FRM_REMOTER. commit only schedules the transaction; the fragment is swapped after
        // this method returns.
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        musicState = state;
        switch (state) {
            case FRM_SONG:
                if (musicSongListFragment == null) {
                    musicSongListFragment = MusicListFragment.newInstance();
                }
                transaction.replace(R.id.view_nav_content_root, musicSongListFragment);
                // Every page is added to the fragment back stack as well as pageStack.
                transaction.addToBackStack(null);
                setMainTitle(getString(R.string.str_setup_list_songs));
                break;
            case FRM_LANGUAGE:
                if (musicLanguageListFragment == null) {
                    musicLanguageListFragment = MusicLanguageFragment.newInstance();
                }
                transaction.replace(R.id.view_nav_content_root, musicLanguageListFragment);
                transaction.addToBackStack(null);
                setMainTitle(getString(R.string.str_setup_list_language));
                break;
            case FRM_SINGER:
                if (musicSingerListFragment == null) {
                    musicSingerListFragment = MusicSingerFragment.newInstance();
                }
                transaction.replace(R.id.view_nav_content_root, musicSingerListFragment);
                transaction.addToBackStack(null);
                setMainTitle(getString(R.string.str_setup_list_singer));
                break;
            case FRM_STYLE:
                if (musicStyleListFragment == null) {
                    musicStyleListFragment = MusicStyleFragment.newInstance();
                }
                transaction.replace(R.id.view_nav_content_root, musicStyleListFragment);
                transaction.addToBackStack(null);
                setMainTitle(getString(R.string.str_setup_list_style));
                break;
            case FRM_HOTEST:
                if (musicHotestListFragment == null) {
                    musicHotestListFragment = MusicHotestListFragment.newInstance();
                }
                transaction.replace(R.id.view_nav_content_root, musicHotestListFragment);
                transaction.addToBackStack(null);
                setMainTitle(getString(R.string.str_setup_list_hotest));
                break;
            case FRM_SELECTED:
                if (musicSelectedListFragment == null) {
                    musicSelectedListFragment = MusicSelectedFragment.newInstance();
                }
                transaction.replace(R.id.view_nav_content_root, musicSelectedListFragment);
                transaction.addToBackStack(null);
                setMainTitle(getString(R.string.str_setup_list_selected));
                break;
            case FRM_FAVORITE:
                if (musicFavoriteListFragment == null) {
                    musicFavoriteListFragment = MusicFavoriteListFragment.newInstance();
                }
                transaction.replace(R.id.view_nav_content_root, musicFavoriteListFragment);
                transaction.addToBackStack(null);
                setMainTitle(getString(R.string.str_setup_list_favorite));
                break;
            // Shares the song list instance with FRM_SONG. The two differ only by title and by the
            // "(REMIX)" text filter that onItemClick sets before pushing this page.
            case FRM_REMIX:
                if (musicSongListFragment == null) {
                    musicSongListFragment = MusicListFragment.newInstance();
                }
                transaction.replace(R.id.view_nav_content_root, musicSongListFragment);
                transaction.addToBackStack(null);
                setMainTitle(getString(R.string.str_setup_list_remix));
                break;
            // No fragment is swapped, so the previous page stays visible while musicState changes
            // to this id.
            case FRM_REMOTER:
                break;
        }
        transaction.commit();
    }

    // 退出按钮处理
    @Override
    public void onBackPressed() {
        // super.onBackPressed is reached only when no drawer layout is found, so the fragment back
        // stack built by addToBackStack is not popped by back on this screen.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null) {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else if (drawer.isDrawerOpen(GravityCompat.END)) {
                drawer.closeDrawer(GravityCompat.END);
            } else {
                // Back closes the left drawer first, then the right drawer. Any page other than
                // the song list returns to the song list with its filters cleared; that switch
                // does not push onto pageStack.
                if (musicState != FRM_SONG) {
                    setSongFilter(MusicListFragment.TYPE_STYLE, 0);
                    setSongFilter(MusicListFragment.TYPE_SINGER, 0);
                    setSongFilter(MusicListFragment.TYPE_LANGUAGE, 0);
                    setSearchFilter(MusicListFragment.TYPE_TEXT, "");

                    setFragmentUI(FRM_SONG);
                } else if (!popFragmentUI()) {
                    // For example, a first press at time 10000 ms shows the toast and records
                    // 10000. A press at 11500 is within 2000 ms and finishes the screen, while a
                    // press at 12500 would show the toast again.
                    if (System.currentTimeMillis() - mExitTime > 2000) {
                        Toast.makeText(this, R.string.string_double_click_exit, Toast.LENGTH_SHORT).show();
                        mExitTime = System.currentTimeMillis();
                    } else {
                        finish();
                    }
                }
            }
        } else {
            // Without a drawer layout, the platform default handles back.
            super.onBackPressed();
        }
    }

    /**
     * Set once in onCreate. Every later drawer call either checks it for null or assumes onCreate
     * found it.
     */
    private DrawerLayout mDrawer;

    // 0-关闭 1-左侧 2-右侧抽屉
    public void doDrawer(int action) {
        // Action 0 closes both drawers, 1 opens the left and closes the right, and 2 does the
        // reverse. Any other value does nothing.
        switch (action) {
            case 0:
                if (mDrawer != null) {
                    mDrawer.closeDrawer(Gravity.START);
                    mDrawer.closeDrawer(Gravity.END);
                }
                break;
            case 1:
                if (mDrawer != null) {
                    mDrawer.openDrawer(Gravity.START);
                    mDrawer.closeDrawer(Gravity.END);
                }
                break;
            case 2:
                if (mDrawer != null) {
                    mDrawer.closeDrawer(Gravity.START);
                    mDrawer.openDrawer(Gravity.END);
                }
                break;
        }
    }

    /**
     * Consumes every navigation menu item without acting on it; the drawer's function list uses
     * onItemClick instead.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return true;
    }

    // 响应功能清单
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 按键，震动和声音提示
        XSetupItem item = mNavAdp.getItem(position);
        // Null or disabled items are ignored entirely, with no drawer change and no key sound.
        if (item != null && item.enable) {
            if (mDrawer != null) {
                mDrawer.closeDrawer(Gravity.START);
                mDrawer.closeDrawer(Gravity.END);
            }

            App.doKeySound();

            // Item ids 5 to 12 clear the text search before pushing their page. Songs also clears
            // the style, singer and language filters, singers only the style, and remix searches
            // for "(REMIX)" instead.
            switch (item.id) {
                // Opens the connection setup screen.
                case NavItemAdapter.NAV_ITEM_CONNECT: {
                    Intent intentSetup = new Intent();
                    intentSetup.setClass(this, SetupActivity.class);
                    startActivity(intentSetup);
                }
                break;
                // Opens the system wifi settings with request code 2000.
                case NavItemAdapter.NAV_ITEM_SETUP: {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivityForResult(intent, 2000);
                }
                break;
                // The control set is handed to XRemoterActivity statically before the start, so it
                // is already in place when that screen starts.
                case NavItemAdapter.NAV_ITEM_REMOTER: {
                    Intent iRemoter = new Intent();
                    iRemoter.setClass(this, XRemoterActivity.class);
                    XRemoterActivity.setControl(control);
                    startActivity(iRemoter);
                }
                break;
                // Switches from the function list drawer to the audio drawer.
                case NavItemAdapter.NAV_ITEM_AUDIO: {
                    mDrawer.closeDrawer(Gravity.LEFT);
                    mDrawer.openDrawer(Gravity.RIGHT);
                }
                break;
                case NavItemAdapter.NAV_ITEM_SONG: {
                    setSearchFilter(MusicListFragment.TYPE_TEXT, "");         // 清空右上角搜索条件
                    setSongFilter(MusicListFragment.TYPE_STYLE, 0);           // 清空过滤条件
                    setSongFilter(MusicListFragment.TYPE_SINGER, 0);
                    setSongFilter(MusicListFragment.TYPE_LANGUAGE, 0);

                    pushFragmentUI(FRM_SONG);
                }
                break;
                case NavItemAdapter.NAV_ITEM_SINGER: {
                    setSearchFilter(MusicListFragment.TYPE_TEXT, "");         // 清空右上角搜索条件
                    setSongFilter(MusicListFragment.TYPE_STYLE, 0);           // 清空过滤条件

                    pushFragmentUI(FRM_SINGER);
                }
                break;
                case NavItemAdapter.NAV_ITEM_STYLE: {
                    setSearchFilter(MusicListFragment.TYPE_TEXT, "");         // 清空右上角搜索条件

                    pushFragmentUI(FRM_STYLE);
                }
                break;
                case NavItemAdapter.NAV_ITEM_LANGUAGE: {
                    setSearchFilter(MusicListFragment.TYPE_TEXT, "");         // 清空右上角搜索条件

                    pushFragmentUI(FRM_LANGUAGE);
                }
                break;
                case NavItemAdapter.NAV_ITEM_SELECTED: {
                    setSearchFilter(MusicListFragment.TYPE_TEXT, "");         // 清空右上角搜索条件

                    pushFragmentUI(FRM_SELECTED);
                }
                break;
                case NavItemAdapter.NAV_ITEM_FAVORITE: {
                    setSearchFilter(MusicListFragment.TYPE_TEXT, "");         // 清空右上角搜索条件

                    pushFragmentUI(FRM_FAVORITE);
                }
                break;
                case NavItemAdapter.NAV_ITEM_HOTTEST: {
                    setSearchFilter(MusicListFragment.TYPE_TEXT, "");         // 清空右上角搜索条件

                    pushFragmentUI(FRM_HOTEST);
                }
                break;
                case NavItemAdapter.NAV_ITEM_REMIX: {
                    setSearchFilter(MusicListFragment.TYPE_TEXT, "(REMIX)");  // 按混音歌曲搜索

                    pushFragmentUI(FRM_REMIX);
                }
                break;
                case NavItemAdapter.NAV_ITEM_ABOUT: {
                    Intent iAbout = new Intent();
                    iAbout.setClass(this, AboutActivity.class);
                    startActivity(iAbout);
                }
                break;
                // Zeroing mFileSize and mFileChecksum forces the first accepted file packet
                // through initFile. Setting mIsUpdating is what lets OnReviceText accept file
                // packets at all.
                case NavItemAdapter.NAV_ITEM_UPDATE: {
                    // 开始升级
                    dvdMakeFile.sendSetMode(1);
                    dvdMakeFile.mFileSize = 0;
                    dvdMakeFile.mFileChecksum = 0;
                    dvdMakeFile.mIsUpdating = true;
                }
                break;
            }
        }
    }

    // 按钮单击处理
    @Override
    public void onClick(View v) {
        // Every click plays the key sound, including ids that match no case below.
        App.doKeySound();

        switch (v.getId()) {
            case R.id.image_nav_karaoke: {
                Intent iRemoter = new Intent();
                iRemoter.setClass(this, XRemoterActivity.class);
                XRemoterActivity.setControl(control);
                startActivity(iRemoter);
            }
            break;
            case R.id.image_nav_setup: {
                mDrawer.openDrawer(Gravity.RIGHT);
            }
            break;
            case R.id.image_ctrl_replay:
                dvdEvent.sendEventWithKey(32);
                break;
            case R.id.image_ctrl_score:
                dvdEvent.sendEventWithKey(85);
                break;
            // State 2 sends 22 and every other state sends 21. setEventUI shows the play icon for
            // state 2 and the pause icon otherwise, so the button sends the matching command for
            // whichever icon is shown.
            case R.id.image_ctrl_pause:
                if (dvdEvent.state == 1) {
                    dvdEvent.sendEventWithKey(21);
                } else if (dvdEvent.state == 2) {
                    dvdEvent.sendEventWithKey(22);
                } else {
                    dvdEvent.sendEventWithKey(21);
                }
                break;
            // The title panel is re-read at once, but it still shows the old song until the
            // player's reply posts a title update through the handler.
            case R.id.image_nav_next:
            case R.id.image_ctrl_next: {
                dvdEvent.sendEventWithKey(25);
                initTitlePanel();
            }
            break;
            case R.id.image_ctrl_vocal:
                dvdEvent.sendEventWithKey(116);
                break;
            case R.id.image_ctrl_male:
                dvdEvent.sendEventWithKey(117);
                break;
            case R.id.image_ctrl_fullscreen: {
                Intent i = new Intent();
                i.setClass(this, FullScreenActivity.class);
                startActivity(i);
            }
            break;
            case R.id.image_ctrl_dance:
                dvdEvent.sendEventWithKey(54);
                break;
            // The selected page is shown without a push, so back from it goes to the song list
            // rather than popping.
            case R.id.image_nav_selected:
                setFragmentUI(FRM_SELECTED);
                break;
            case R.id.text_ctrl_default:
                resetAudioData();
                sendSetupData();
                break;
            // Marking the download done and stopping updates makes later file packets fall into
            // the log branch of OnReviceText. sendSetMode(2) is the same mode sent when the
            // library is already current.
            case R.id.button_cancel:
                dvdMakeFile.mIsUpdating = false;
                dvdMakeFile.mIsUpdateDone = true;
                dvdMakeFile.sendSetMode(2);
                view_delay.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void OnValueChange(View view, int value, boolean byUser) {
        // vid ends up as a dial id either way. The linear editor carries it in its tag and a dial
        // is its own id, so both editors reach the same cases below. Any other view leaves vid at
        // 0, which matches no case.
        int vid = 0;

        if (view instanceof ValueView) {
            ValueView v = (ValueView) view;
            vid = (Integer) v.getTag();
        } else if (view instanceof RoundValue) {
            vid = view.getId();
        }

        // Only user changes are sent. Values pushed onto the dials from a received setup packet
        // are not echoed back to the player.
        if (byUser) {
            App.doKeySound();
            switch (vid) {
                case R.id.round_audio_volume:
                    // Each change sends the whole setup packet, not just one field. For example,
                    // moving the key dial to -2 stores -2 in dvdSetup.key and sends all four
                    // values.
                    dvdSetup.volume = (byte) value;
                    sendSetupData();
                    break;
                case R.id.round_audio_tempo:
                    dvdSetup.tempo = (byte) value;
                    sendSetupData();
                    break;
                case R.id.round_audio_key:
                    dvdSetup.key = (byte) value;
                    sendSetupData();
                    break;
                case R.id.round_audio_melody:
                    dvdSetup.melody = (byte) value;
                    sendSetupData();
                    break;
            }
        }
    }

    @Override
    public void OnPlaceClick(View view, int place) {
        switch (view.getId()) {
            case R.id.round_audio_volume:
            case R.id.round_audio_tempo:
            case R.id.round_audio_key:
            case R.id.round_audio_melody:
                // A tap on the center of any of the four dials opens the linear editor with that
                // dial's id, range and current value.
                if (place == RoundValue.PLACE_CENTER) {
                    RoundValue v = (RoundValue) view;
                    switch (view.getId()) {
                        case R.id.round_audio_volume:
                            setAudioPlace(view.getId(), 1, getString(R.string.str_music_audio_key), v.getValueMin(), v.getValueMax(), v.getValueCur());
                            break;
                        case R.id.round_audio_tempo:
                            setAudioPlace(view.getId(), 1, getString(R.string.str_music_tempo), v.getValueMin(), v.getValueMax(), v.getValueCur());
                            break;
                        case R.id.round_audio_key:
                            setAudioPlace(view.getId(), 1, getString(R.string.str_music_key), v.getValueMin(), v.getValueMax(), v.getValueCur());
                            break;
                        case R.id.round_audio_melody:
                            setAudioPlace(view.getId(), 1, getString(R.string.str_music_melody), v.getValueMin(), v.getValueMax(), v.getValueCur());
                            break;
                    }
                }
                break;
        }
    }

    // Wifi 获取SSID数据
    public static String getWifiSsidName() {
        // Returns an empty string when there is no screen, no wifi service or no connection info.
        // Android may wrap the SSID in double quotes.
        if (mThis != null) {
            WifiManager wifiManager = (WifiManager) mThis.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    return wifiInfo.getSSID();
                }
            }
        }
        return "";
    }

    // 增加点击次数
    public static void addClickCount(final Context context, final int code) {
        // mThis must be non-null, since its database is used. A lookup result of 0 means the code
        // has no record yet, so a new row is added; otherwise the existing one is updated. The
        // context argument is not read.
        if (mThis.mDbManger != null) {
            int song = mThis.mDbManger.findHottestSongByCode(code);
            if (song == 0) {
                // 新记录添加
                mThis.mDbManger.addHottestSong(code);
            } else {
                // 已经存在更新
                mThis.mDbManger.updateHottestSong(code);
            }
        }
    }

    // 取得当前歌曲的点播次数
    public static int getSongCount(Context context, final int code) {
        // Falls back to 0 without a database, but like the other counters it needs mThis to be
        // set.
        return mThis.mDbManger != null ? mThis.mDbManger.findHottestSongCount(code) : 0;
    }

    // 歌曲点播次数汇总
    public static int getHottestSum(Context context) {
        // Sums play counts from the local database, not from the song library.
        return mThis.mDbManger != null ? mThis.mDbManger.findHottestSongSum() : 0;
    }

    // 歌曲固定点播次数汇总
    public static int getFixedHottestSum(Context context) {
        // Counted from the song library by the "(HOT)" marker rather than from local plays. It is
        // 0 until the library is loaded.
        return App.megaData != null ? App.megaData.doSearchOnlyCount(0, 0, 0, 0, 0, 1, "", "(HOT)") : 0;
    }

    // 歌曲混音统计
    public static int getRemixSum(Context context) {
        // Counts the library songs that carry the "(REMIX)" marker, the same text onItemClick uses
        // to filter the remix page.
        return App.megaData != null ? App.megaData.doSearchOnlyCount(0, 0, 0, 0, 0, 1, "", "(REMIX)") : 0;
    }

    // 收藏歌曲数量汇总
    public static int getFavoriteSum(Context context) {
        // Counted from the local database, so it reflects favourites stored on this device.
        return mThis.mDbManger != null ? mThis.mDbManger.findFavoriteSongSum() : 0;
    }

    // 取得音乐的数字
    public static void doSendSelectMusic(int code) {
        // The code is queued as selected first, then split into six decimal digits. Only the low
        // six digits are used, so 1234567 is sent as 234567.
        int[] keys = new int[6];
        int arraySize = keys.length;
        App.arrayMusicSelected.add(code);

        keys[0] = code / 100000 % 10;
        keys[1] = code / 10000 % 10;
        keys[2] = code / 1000 % 10;
        keys[3] = code / 100 % 10;
        keys[4] = code / 10 % 10;
        keys[5] = code % 10;

        // Removing pending key messages cancels a previous call's unsent digits and its SELECT, so
        // a second selection within 1.2 s replaces the first rather than interleaving.
        mhandler.removeMessages(MSG_SEND_NUM_KEY);

        // Finds the first non-zero digit so leading zeros are not pressed. For code 0 every digit
        // is zero, firstStep stays 0, and six zeros are sent.
        int firstStep = 0;
        for (int i = 0; i < arraySize; i++) {
            if (keys[i] != 0) {
                firstStep = i;
                break;
            }
        }
        for (int i = firstStep; i < arraySize; i++) {
            Message msg = new Message();
            msg.what = MSG_SEND_NUM_KEY;
            msg.arg1 = keys[i];
            // Each delay uses the digit's slot index, not its order of sending. For code 1234 the
            // digits are 0,0,1,2,3,4, so firstStep is 2 and keys 1, 2, 3 and 4 go out at 400, 600,
            // 800 and 1000 ms.
            mhandler.sendMessageDelayed(msg, i * 200);
        }

        // The SELECT tag always follows at 6 * 200 = 1200 ms, after the last possible digit slot,
        // whatever the code length.
        Message msg = new Message();
        msg.what = MSG_SEND_NUM_KEY;
        msg.arg1 = Global.IRC_SELECT;
        mhandler.sendMessageDelayed(msg, arraySize * 200);
    }

    // 按标签发送红外按键
    public static boolean doPressKey(int tag) {
        // control must be non-null here. A tag with no key in the current control returns false
        // and sends nothing.
        iBoxControl.KeyItem keyItem = control.mKeys.findKeyByTag(tag);
        if (keyItem != null) {
            App.sendIrKey(keyItem.mCode);
            return true;
        } else {
            return false;
        }
    }

    // 发送设置包
    public static void sendSetupData() {
        // Zeroing timeDelay postpones the timer's buffered resend so it does not follow
        // immediately after this packet.
        timeDelay = 0;
        dvdSetup.updateSendId();
        App.sendString(DVDBase.bytesToText(dvdSetup.toBytes()));
    }

    // 发送选择歌曲包
    public synchronized static void sendSongData(int start, int count, byte[] codes) {
        // Synchronized with sendSongCommand, because both fill the one shared dvdList before
        // encoding it. The assert has an effect only when assertions are enabled.
        assert (dvdList != null);
        timeDelay = 0;
        dvdList.setCodes(start, count, codes);
        dvdList.updateIp();
        dvdList.updateSendId();
        App.sendString(DVDBase.bytesToText(dvdList.toBytes()));
    }

    // 发送歌曲命令包
    public synchronized static void sendSongCommand(short cmd, short index, int code, boolean repSend) {
        timeDelay = 0;
        // count is forced to 8 before setCommand fills the packet, whatever a previous
        // sendSongData left there.
        dvdList.count = 8;
        dvdList.setCommand(cmd, index, code);
        dvdList.updateIp();
        dvdList.updateSendId();
        App.sendString(DVDBase.bytesToText(dvdList.toBytes()));

        // With repSend false, bufferCmd is emptied right after sending, so the send timer has
        // nothing to resend.
        if (!repSend) {
            DVDBase.bufferCmd = "";
        }
    }

    public boolean isConnected() {
        return mIsConnected;
    }

    @Override
    public void OnReviceText(String txt) {
        // Any received text, even an error, counts as proof the link is alive and resets the
        // timeout.
        mWaitConnectTime = 0;
        if (!mIsConnected) {
            mIsConnected = true;
            mhandler.sendEmptyMessage(MSG_UPDATE_WIFI_STATE);
        }

        // Only the first matching branch runs. For #@: packets the checks run in the order ack,
        // setup, list, group, file, event, and the first checkMatch that succeeds decides the
        // branch even when its fromBytes then fails. An ack clears the buffer only when the low 16
        // bits of its id equal those of DVDBase.currentId. The mask makes sign extension
        // irrelevant, so an id of -1 held as a short still matches a currentId of 65535.
        if (txt.startsWith("#E:")) {
            // 错误提示
        } else if (txt.startsWith("#OK")) {
            // 收到OK指令，取消缓存提示
            DVDBase.bufferCmd = "";
        } else if (txt.startsWith("#@:")) {
            // 正常的响应数据包
            byte[] array = DVDBase.textToBytes(txt);

            // 检查收到的包是否匹配
            if (dvdAck.checkMatch(array) && dvdAck.fromBytes(array)
                    && (dvdAck.id & 0xFFFF) == (DVDBase.currentId & 0xFFFF)) {
                // 正常确定，取消缓存
                DVDBase.bufferCmd = "";
            } else if (dvdSetup.checkMatch(array)) {
                // The player's setup values replace the local ones. The code field becomes
                // App.currentMusic before the dials, title and list are refreshed.
                if (dvdSetup.fromBytes(array)) {
                    App.currentMusic = dvdSetup.code;
                    mhandler.sendEmptyMessage(MSG_UPDATE_ROUND_VALUES);
                    mhandler.sendEmptyMessage(MSG_UPDATE_MUSIC_TITLE);
                    mhandler.sendEmptyMessage(MSG_UPDATE_MUSIC_LIST);
                }
            } else if (dvdList.checkMatch(array)) {
                // toMusicList converts the parsed codes before the list refresh is posted, so the
                // handler sees the converted list.
                if (dvdList.fromBytes(array)) {
                    dvdList.toMusicList();
                    mhandler.sendEmptyMessage(MSG_UPDATE_MUSIC_LIST);
                }
            } else if (dvdGroup.checkMatch(array)) {
                if (dvdGroup.fromBytes(array)) {
                    // A group packet carries the title, the score or, in any other state, a
                    // lyric fragment.
                    if (dvdGroup.state == DVDPakGroup.STATE_TITLE) {
                        // The lyric buffer is cleared and retitled only when the title differs
                        // ignoring case and data is present with a non-zero first byte.
                        // checkLyricCount runs in either case.
                        mhandler.sendEmptyMessage(MSG_UPDATE_MUSIC_TITLE);

                        // 设置歌曲名字数据：读取歌词
                        if (!FullScreenActivity.dvdLyricPlay.getTitle().equalsIgnoreCase(dvdGroup.title)
                                && dvdGroup.data != null && dvdGroup.data[0] != 0) {
                            FullScreenActivity.dvdLyricPlay.clear();
                            FullScreenActivity.dvdLyricPlay.setTitle(dvdGroup.title);
                        }

                        FullScreenActivity.dvdLyricPlay.checkLyricCount(dvdGroup);
                    } else if (dvdGroup.state == DVDPakGroup.STATE_SCORE) {
                        // A score packet also goes to checkLyricCount, so the lyric buffer is
                        // checked on both title and score packets.
                        mhandler.sendEmptyMessage(MSG_UPDATE_MUSIC_SCORE);
                        FullScreenActivity.dvdLyricPlay.checkLyricCount(dvdGroup);
                    } else {
                        // 添加歌词数据
                        FullScreenActivity.dvdLyricPlay.add(dvdGroup);
                        mhandler.sendEmptyMessage(MSG_UPDATE_MUSIC_LYRIC);
                    }
                }
            } else if (dvdFile.checkMatch(array)) {
                // File packets are accepted only while a download is active; otherwise they are
                // logged and dropped.
                if(dvdMakeFile.mIsUpdating){
                    if (dvdFile.fromBytes(array)) {
                        // A file matching the stored library in both size and checksum ends the
                        // download at once, and sendSetMode(2) tells the player to stop.
                        if (App.megaData.getFileSize() == dvdFile.fileSize && App.megaData.getChecksum() == dvdFile.fileSum) {
                            // 当前歌库文件与新文件一致，不再更新
                            dvdMakeFile.mIsUpdateDone = true;
                            dvdMakeFile.mIsUpdating = false;
                            dvdMakeFile.sendSetMode(2);
                        } else {
                            // A fresh download (mFileSize still 0) or a new file checksum restarts
                            // assembly. The checksum is recorded before initFile, so the check
                            // below accepts this packet's data.
                            if (dvdMakeFile.mFileSize == 0 || dvdMakeFile.mFileChecksum != dvdFile.fileSum) {
                                dvdMakeFile.mFileChecksum = dvdFile.fileSum;
                                dvdMakeFile.initFile(dvdFile.fileSize, dvdFile.blockSize, dvdFile.fileSum);
                            }
                            // Blocks are added only when their file checksum matches the file
                            // being assembled, and each one posts a progress refresh.
                            if (dvdMakeFile.mFileChecksum == dvdFile.fileSum) {
                                dvdMakeFile.addData(dvdFile);
                                mhandler.sendEmptyMessage(MSG_UPDATE_FILE_RECEIVE);
                            }
                        }
                    }
                }else{
                    Log.e(TAG, "没有触发上传");
                }
            } else if (dvdEvent.checkMatch(array)) {
                // The ack for an event is sent before the UI update is posted, whether or not a
                // screen exists to show it.
                if (dvdEvent.fromBytes(array)) {
                    // 发送应答包
                    dvdAck.SendAck(dvdEvent);
                    mhandler.sendEmptyMessage(MSG_UPDATE_MUSIC_EVENT);
                }
            }
        }
    }

    public static void setLyricUI() {
        // Lyric display exists only on the full-screen view, so this does nothing when that view
        // is absent.
        if (FullScreenActivity.getInstance() != null) {
            FullScreenActivity.getInstance().setUIStateByTime();
        }
    }

    public static void setEventUI(DVDPakEvent event) {
        // For each field, 0 disables the button and dims it to 0.3 alpha, and the other listed
        // values enable it at full alpha, some with a different icon. A value outside those listed
        // leaves that button as it was.
        if (mThis != null) {
            if (event.screen == 0) {
                mThis.image_ctrl_fullscreen.setEnabled(false);
                mThis.image_ctrl_fullscreen.setAlpha(0.3f);
            } else if (event.screen == 1) {
                mThis.image_ctrl_fullscreen.setEnabled(true);
                mThis.image_ctrl_fullscreen.setAlpha(1.f);
            }

            if (event.dance == 0) {
                mThis.image_ctrl_dance.setEnabled(false);
                mThis.image_ctrl_dance.setAlpha(0.3f);
            } else if (event.dance == 1) {
                mThis.image_ctrl_dance.setEnabled(true);
                mThis.image_ctrl_dance.setAlpha(1.f);
            }

            if (event.score == 0) {
                mThis.image_ctrl_score.setEnabled(false);
                mThis.image_ctrl_score.setAlpha(0.3f);
            } else if (event.score == 1) {
                mThis.image_ctrl_score.setEnabled(true);
                mThis.image_ctrl_score.setAlpha(1.f);
            } else if (event.score == 2) {
                mThis.image_ctrl_score.setEnabled(true);
                mThis.image_ctrl_score.setAlpha(1.f);
            }

            if (event.vocal == 0) {
                mThis.image_ctrl_vocal.setImageResource(R.drawable.ic_action_w_vocal);
                mThis.image_ctrl_vocal.setEnabled(false);
                mThis.image_ctrl_vocal.setAlpha(0.3f);
            } else if (event.vocal == 1) {
                // Vocal 1 shows the vocal-off icon and vocal 2 the plain vocal icon.
                mThis.image_ctrl_vocal.setImageResource(R.drawable.ic_action_w_vocal_off);
                mThis.image_ctrl_vocal.setEnabled(true);
                mThis.image_ctrl_vocal.setAlpha(1.f);
            } else if (event.vocal == 2) {
                mThis.image_ctrl_vocal.setImageResource(R.drawable.ic_action_w_vocal);
                mThis.image_ctrl_vocal.setEnabled(true);
                mThis.image_ctrl_vocal.setAlpha(1.f);
            }

            if (event.sex == 0) {
                mThis.image_ctrl_male.setImageResource(R.drawable.ic_action_w_mw);
                mThis.image_ctrl_male.setEnabled(false);
                mThis.image_ctrl_male.setAlpha(0.3f);
            } else if (event.sex == 1) {
                // Sex 1, 2 and 3 each pick their own icon, and 0 shows the mixed icon but
                // disabled.
                mThis.image_ctrl_male.setImageResource(R.drawable.ic_action_w_m);
                mThis.image_ctrl_male.setEnabled(true);
                mThis.image_ctrl_male.setAlpha(1.f);
            } else if (event.sex == 2) {
                mThis.image_ctrl_male.setImageResource(R.drawable.ic_action_w_w);
                mThis.image_ctrl_male.setEnabled(true);
                mThis.image_ctrl_male.setAlpha(1.f);
            } else if (event.sex == 3) {
                mThis.image_ctrl_male.setImageResource(R.drawable.ic_action_w_mw);
                mThis.image_ctrl_male.setEnabled(true);
                mThis.image_ctrl_male.setAlpha(1.f);
            }

            if (event.state == 0) {
                mThis.image_ctrl_pause.setImageResource(R.drawable.ic_action_w_pause);
                mThis.image_ctrl_pause.setEnabled(false);
                mThis.image_ctrl_pause.setAlpha(0.3f);
            } else if (event.state == 1) {
                mThis.image_ctrl_pause.setImageResource(R.drawable.ic_action_w_pause);
                mThis.image_ctrl_pause.setEnabled(true);
                mThis.image_ctrl_pause.setAlpha(1.f);
            } else if (event.state == 2) {
                // State 2 shows the play icon, which pairs with onClick sending 22 for that state.
                mThis.image_ctrl_pause.setImageResource(R.drawable.ic_action_x_play);
                mThis.image_ctrl_pause.setEnabled(true);
                mThis.image_ctrl_pause.setAlpha(1.f);
            }

            // The full-screen view gets both a title refresh and the same event so its buttons
            // match this screen.
            if (FullScreenActivity.getInstance() != null) {
                FullScreenActivity.getInstance().updateTitlePanel();
                FullScreenActivity.setEventUI(event);
            }
        }
    }
}
