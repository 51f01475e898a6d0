/*
 * Shows a splash screen that plays the raw logo clip on a surface view, under the app name and
 * package version. onStart runs the application's initApp. toMainUI posts a message that, 4
 * seconds later, takes the first control from TabControlFragment, hands it to MainActivity, starts
 * MainActivity and finishes this screen. The media player is created in onCreate and released in
 * surfaceDestroyed or onDestroy.
 */
package com.qualezo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.qualezo.control.iBoxControl;
import com.qualezo.fragment.TabControlFragment;
import com.qualezo.karaoke.App;
import com.qualezo.karaoke.R;

public class LogoActivity extends Activity {
    private static final String TAG = LogoActivity.class.getSimpleName();
    private static final boolean DEBUG = false;

    private static final int MSG_DELAY_CLOSE_ACTIVITY = 10000;

    private SurfaceView mSurfaceView = null;
    private SurfaceHolder mSurfaceHolder = null;
    private MediaPlayer mMediaPlayer = null;

    /**
     * Latest instance. The static handler starts MainActivity and finishes through it, so it must
     * be set before the switch message arrives.
     */
    private static LogoActivity mThis;

    /**
     * Static handler bound to the looper of the thread that first initializes this class; it
     * receives the delayed switch message.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DELAY_CLOSE_ACTIVITY:
                    Intent i = new Intent();

                    // Takes the list's first control, so the control list must hold at least one
                    // entry when the message arrives.
                    iBoxControl control = TabControlFragment.getListControls().get(0);
                    MainActivity.setControl(control);

                    i.setClass(mThis, MainActivity.class);
                    mThis.startActivity(i);
                    mThis.finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_logo);

        mThis = this;

        TextView textVersion = findViewById(R.id.text_version);
        if (textVersion != null) {
            textVersion.setText(R.string.app_name);
        }

        // The clip is prepared here but starts only in surfaceCreated, once the surface exists.
        // The callbacks check the player for null before using it.
        mMediaPlayer = MediaPlayer.create(this, R.raw.logo);

        mSurfaceView = findViewById(R.id.view_surface);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.setSizeFromLayout();
        mSurfaceHolder.setKeepScreenOn(true);

        // Playback waits for this callback, since the player has no display until the surface is
        // created.
        mSurfaceHolder.addCallback(surface_bgv_callback);

        try {
            final PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            // App name plus version name: a name N and version 2.0 give "N 2.0". The bare name is
            // kept if the lookup fails.
            String strVersion = getString(R.string.app_name) + " " + info.versionName;
            assert textVersion != null;
            textVersion.setText(strVersion);
        } catch (PackageManager.NameNotFoundException e) {
            assert textVersion != null;
            textVersion.setText(R.string.app_name);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        App app = (App)getApplication();
        // Runs on every start, not only the first.
        app.initApp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            // Covers a player whose surface was never destroyed. surfaceDestroyed releases the
            // player and sets the field to null, so the same player is not released here again.
            mMediaPlayer.release();
        }
        // A splash left before the switch drops it; the next onStart posts it again.
        if (mThis == this) {
            mHandler.removeMessages(MSG_DELAY_CLOSE_ACTIVITY);
        }
    }

    public static void toMainUI() {
        // Each call queues its own message, so the switch comes 4000 ms after that call.
        mHandler.sendEmptyMessageDelayed(MSG_DELAY_CLOSE_ACTIVITY, 4000);
    }

    private SurfaceHolder.Callback surface_bgv_callback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Once released here, the clip does not resume if the surface is created again,
            // because surfaceCreated finds no player.
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (mMediaPlayer != null) {
                try {
                    if (mSurfaceHolder != null) {
                        mMediaPlayer.setDisplay(mSurfaceHolder);
                    }
                    // Any failure while attaching or starting is printed and ignored, so the
                    // splash simply shows no video.
                    mMediaPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }
    };
}
