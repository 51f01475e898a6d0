/*
 * Runs the full-screen lyric and playback screen. It wires the navigation and playback buttons,
 * hands the lyric view to a shared lyric player and starts it. Every 15 seconds it moves the root
 * background through a fixed list of drawables and refreshes the title panel. The current
 * instance, the timer, the background index, the last seen music number and the lyric player are
 * static and outlive each instance, so other code reaches the screen through getInstance and
 * setEventUI. Button presses send key codes to MainActivity's event object, while setEventUI sets
 * the vocal and play/pause buttons from an event's codes.
 */
package com.qualezo.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualezo.dvd.DVDPakEvent;
import com.qualezo.dvd.LyricPlay;
import com.qualezo.karaoke.App;
import com.qualezo.karaoke.R;
import com.qualezo.mega.MegaSong;
import com.qualezo.view.LyricView;

import java.util.Timer;
import java.util.TimerTask;

public class FullScreenActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = FullScreenActivity.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Holds the most recently created instance. It is null until the first onCreate and after
     * that instance is destroyed, and static callers reach the views through it.
     */
    private static FullScreenActivity mThis;

    private LyricView lyricView;
    private View viewRoot;

    /**
     * Message code for one background step; the timer sends it and onStart sends it once.
     */
    private static final int MSG_UPDATE_BGV = 10000;

    /**
     * The timer is static and is created only while it is null. Later instances reuse the first
     * one, whose task posts to the handler of the instance that created it. onDestroy of the
     * newest instance cancels it.
     */
    private static Timer m_time_bgv = null;
    /**
     * Index of the background now shown. It is static, so it carries on across instances rather
     * than restarting at zero.
     */
    private static int bgv_index = 0;

    /**
     * Backgrounds shown in order. The step wraps with modulo on this array's length, so adding or
     * removing entries needs no other change.
     */
    private static final int[] array_bgv_resource = {
            R.drawable.bgv1,
            R.drawable.bgv2,
            R.drawable.bgv3,
            R.drawable.bgv4,
            R.drawable.bgv5,
            R.drawable.bgv6,
            R.drawable.bgv7,
            R.drawable.bgv8,
            R.drawable.bgv9,
            R.drawable.bgv10,
            R.drawable.bgv11,
            R.drawable.bgv12,
            R.drawable.bgv13,
            R.drawable.bgv14,
            R.drawable.bgv15,
            R.drawable.bgv16,
            R.drawable.bgv17,
            R.drawable.bgv18,
            R.drawable.bgv19,
            R.drawable.bgv20,
            R.drawable.bgv21,
            R.drawable.bgv22,
            R.drawable.bgv23,
            R.drawable.bgv24,
            R.drawable.bgv25,
            R.drawable.bgv26,
            R.drawable.bgv27,
            R.drawable.bgv28,
            R.drawable.bgv29,
            R.drawable.bgv30,
            R.drawable.bgv31,
            R.drawable.bgv32,
            R.drawable.bgv33,
            R.drawable.bgv34,
            R.drawable.bgv35
    };

    public static String musicTitle;

    /**
     * One lyric player shared by every instance. onCreate points its listener at the new lyric
     * view, and onDestroy of the newest instance detaches it.
     */
    public static LyricPlay dvdLyricPlay = new LyricPlay();

    private TextView textNextSong;
    private Animation animation;

    private ImageView imageWifi;
    private ImageView imageSelected;

    private ImageView imagePlayPause;
    private ImageView imageVocal;
    private ImageView imageNext;

    /**
     * Last App.currentMusic value seen by updateTitlePanel. It starts at -1, so the first call
     * clears the lyric player unless currentMusic is also -1.
     */
    private static int prevMusic = -1;

    /**
     * Created with the activity on the main thread, so it runs there and takes view work off the
     * timer's background thread.
     */
    private Handler handlerBgv = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_BGV:
                    bgv_index++;
                    // Example: with 35 backgrounds, index 34 becomes 35 and wraps to 0.
                    bgv_index = bgv_index % array_bgv_resource.length;

                    if (mThis != null) {
                        // Views and the title panel are reached through mThis, the newest
                        // instance, rather than through the instance that owns this handler.
                        viewRoot = mThis.findViewById(R.id.view_root);
                        if (viewRoot != null) {
                            viewRoot.setBackgroundResource(array_bgv_resource[bgv_index % array_bgv_resource.length]);
                        }

                        mThis.updateTitlePanel();
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run too, and that method does
            // nothing by default.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Keeping the screen on is requested only inside the KitKat check, together with the
            // translucent status bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        setContentView(R.layout.activity_full_screen);

        // Set before the timer and lyric player start, so static callers and the handler can find
        // this instance.
        mThis = this;

        ImageView imageReturn = findViewById(R.id.image_nav_return);
        if (imageReturn != null) {
            imageReturn.setClickable(true);
            imageReturn.setOnClickListener(new View.OnClickListener() {
                               @Override
                               public void onClick(View v) {
                                   finish();
                               }
                           }
            );
        }

        imageWifi = findViewById(R.id.image_nav_wifi);
        if (imageWifi != null) {
            imageWifi.setClickable(true);
            imageWifi.setOnClickListener(this);
        }
        // The Wi-Fi icon starts dimmed unless MainActivity exists and reports a connection.
        updateWifi(MainActivity.getInstance() != null && MainActivity.getInstance().isConnected());

        imageSelected = findViewById(R.id.image_nav_selected);
        if (imageSelected != null) {
            imageSelected.setClickable(true);
            imageSelected.setOnClickListener(this);
        }

        imagePlayPause = findViewById(R.id.image_music_play_pause);
        if (imagePlayPause != null) {
            imagePlayPause.setClickable(true);
            imagePlayPause.setOnClickListener(this);
        }

        imageVocal = findViewById(R.id.image_music_vocal);
        if (imageVocal != null) {
            imageVocal.setClickable(true);
            imageVocal.setOnClickListener(this);
        }

        imageNext = findViewById(R.id.image_music_next);
        if (imageNext != null) {
            imageNext.setClickable(true);
            imageNext.setOnClickListener(this);
        }

        lyricView = findViewById(R.id.lyricView);

        viewRoot = findViewById(R.id.view_root);

        if (m_time_bgv == null) {
            m_time_bgv = new Timer();

            // The first step comes after 500 ms, then one every 15000 ms. The task runs on the
            // timer's own thread and only posts a message, leaving view changes to the handler.
            m_time_bgv.schedule(new TimerTask() {
                @Override
                public void run() {
                    // This reads the creating instance's viewRoot and skips posting when that
                    // layout had no root view.
                    if (viewRoot != null) {
                        handlerBgv.sendEmptyMessage(MSG_UPDATE_BGV);
                    }
                }
            }, 500, 15000);
        }

        // The new view is made the listener before toPlay, so the player has this screen's view to
        // report to.
        dvdLyricPlay.setOnLyricListener(lyricView);
        dvdLyricPlay.toPlay();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Sends one step at once, so each start refreshes the background and title panel without
        // waiting for the next tick. This also moves the background index on by one.
        handlerBgv.sendEmptyMessage(MSG_UPDATE_BGV);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the newest instance lets go of the static parts; an older one closing leaves them
        // to it.
        if (mThis == this) {
            mThis = null;
            dvdLyricPlay.setOnLyricListener(null);
            m_time_bgv.cancel();
            m_time_bgv = null;
        }
    }

    /**
     * Sets full opacity when connected and 0.3 when not; does nothing if the layout has no Wi-Fi
     * image.
     */
    public void updateWifi(boolean connect) {
        if (imageWifi != null) {
            if (connect) {
                imageWifi.setAlpha(1.0f);
            } else {
                imageWifi.setAlpha(0.3f);
            }
        }
    }

    /**
     * Asks the lyric view to redraw from its current state.
     */
    public void setUIStateByTime() {
        if (lyricView != null)
            lyricView.invalidate();
    }

    public void clearLyric() {
        lyricView.clearLyrics();
    }

    /**
     * Acts only when the text splits on '@' into more than one part; trailing empty parts don't
     * count, so "A@" is ignored. Example: "A/B@x" sets the nav title to "A B" and the music title
     * to "A" and "B" on two lines.
     */
    public void updateTitleWithText(String text) {
        String[] arrayText;

        if (text != null) {
            arrayText = text.split("@");
            if (arrayText.length > 1) {
                String strTitle = arrayText[0];
                TextView textTitle = findViewById(R.id.text_nav_title);
                if (textTitle != null) {
                    if (strTitle != null) {
                        strTitle = strTitle.replace('/', ' ');
                        // The nav title is set only when it differs from the text already shown.
                        if (!textTitle.getText().equals(strTitle)) {
                            textTitle.setText(strTitle);
                        }
                    } else {
                        textTitle.setText(getString(R.string.str_msg_select_song));
                    }
                }

                TextView textMusicTitle = findViewById(R.id.text_music_title);
                if (textMusicTitle != null) {
                    strTitle = arrayText[0].replace('/', '\n');
                    textMusicTitle.setText(strTitle);
                }
            }
        }
    }

    /**
     * Shows the remaining count from App.arrayMusicSelected, the nav title from the current
     * selection, and the next-song line from selected entry 0. It then clears the lyric player if
     * App.currentMusic changed since the last call. The handler calls it on every background step.
     */
    @SuppressLint("SetTextI18n")
    public void updateTitlePanel() {
        TextView textTotal = findViewById(R.id.text_title_remain);
        if (textTotal != null) {
            textTotal.setText("" + App.arrayMusicSelected.size());
        }

        TextView textTitle = findViewById(R.id.text_nav_title);
        if (textTitle != null) {
            MegaSong music = App.selectedGetCurMusic();
            if (music != null) {
                textTitle.setText(music.name);
            }
            else {
                textTitle.setText(getString(R.string.str_msg_select_song));
            }
        }

        // Kept in a field because the animation listener below shows and hides this view.
        textNextSong = findViewById(R.id.text_nav_next);
        if (textNextSong != null) {
            MegaSong music = App.selectedGetMusic(0);
            if (music != null) {
                textNextSong.setText(getString(R.string.str_audio_btn_next) + " : " + music.name);
                // The animation and its listener are built once per instance and reused. Each call
                // restarts the animation, which shows the next-song line when it starts and hides
                // it when it ends.
                if (animation == null) {
                    animation = AnimationUtils.loadAnimation(this, R.anim.anim_push_down);

                    animation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            textNextSong.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            textNextSong.setVisibility(View.INVISIBLE);
                        }
                    });
                }
                textNextSong.startAnimation(animation);
            } else {
                Log.e(TAG, "下一曲不知道");
                // With no next song, the line gets the select-song prompt but is hidden with GONE,
                // so it takes no space.
                textNextSong.setText(getString(R.string.str_msg_select_song));
                textNextSong.setVisibility(View.GONE);
            }
        }

        // Any change of App.currentMusic clears the lyric player once. Because prevMusic is
        // static, the comparison carries across instances.
        if (prevMusic != App.currentMusic.intValue()) {
            prevMusic = App.currentMusic.intValue();
            dvdLyricPlay.clear();
        }
    }

    /**
     * Does nothing while no instance exists. Vocal code 0 shows the vocal icon disabled at 0.3
     * alpha, 1 the vocal-off icon enabled, and 2 the vocal icon enabled. State 0 shows pause
     * disabled, 1 pause enabled, and 2 play enabled. Any other code leaves that button as it was.
     */
    public static void setEventUI(DVDPakEvent e) {

        if (mThis != null) {

            //人声
            if (e.vocal == 0) {
                mThis.imageVocal.setImageResource(R.drawable.ic_action_w_vocal);
                mThis.imageVocal.setEnabled(false);
                mThis.imageVocal.setAlpha(0.3f);
            } else if (e.vocal == 1) {
                mThis.imageVocal.setImageResource(R.drawable.ic_action_w_vocal_off);
                mThis.imageVocal.setEnabled(true);
                mThis.imageVocal.setAlpha(1.0f);
            } else if (e.vocal == 2) {
                mThis.imageVocal.setImageResource(R.drawable.ic_action_w_vocal);
                mThis.imageVocal.setEnabled(true);
                mThis.imageVocal.setAlpha(1.0f);
            }

            //开始-暂停
            if (e.state == 0) {
                mThis.imagePlayPause.setImageResource(R.drawable.ic_action_w_pause);
                mThis.imagePlayPause.setEnabled(false);
                mThis.imagePlayPause.setAlpha(0.3f);

            } else if (e.state == 1) {
                mThis.imagePlayPause.setImageResource(R.drawable.ic_action_w_pause);
                mThis.imagePlayPause.setEnabled(true);
                mThis.imagePlayPause.setAlpha(1.0f);

            } else if (e.state == 2) {
                mThis.imagePlayPause.setImageResource(R.drawable.ic_action_x_play);
                mThis.imagePlayPause.setEnabled(true);
                mThis.imagePlayPause.setAlpha(1.0f);
            }
        }
    }

    /**
     * Plays the key sound on every click, including the Wi-Fi and selected images, which fall
     * through the switch without sending a key. Play/pause sends 22 only when state is 2 and 21 in
     * every other case; vocal sends 116 and next sends 25.
     */
    @Override
    public void onClick(View v) {

        App.doKeySound();

        switch (v.getId()) {
            case R.id.image_music_play_pause:
                if (MainActivity.dvdEvent.state  == 1) {
                    MainActivity.dvdEvent.sendEventWithKey(21); //暂停
                }
                else if (MainActivity.dvdEvent.state  == 2) {
                    MainActivity.dvdEvent.sendEventWithKey(22); //播放
                }
                else {
                    MainActivity.dvdEvent.sendEventWithKey(21); //暂停
                }
                break;
            case R.id.image_music_vocal:
                MainActivity.dvdEvent.sendEventWithKey(116); //人声
                break;
            case R.id.image_music_next:
                MainActivity.dvdEvent.sendEventWithKey(25); //下一曲
                break;
        }
    }

    /**
     * May return null before the first onCreate and after the newest instance is destroyed.
     */
    public static FullScreenActivity getInstance() {
        return mThis;
    }
}
