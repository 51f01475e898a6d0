/*
 * Shows a remote control for the box held in the static control. onCreate builds the LCD, LED and
 * key views through the control's init methods. Each key click plays the key sound and goes to
 * iBoxControl.keyCallback. Text from App's receive listener that starts with "#L" is drawn on the
 * LCD on the main thread. setControl must be called before this screen starts; without a control
 * the screen closes at once.
 */
package com.qualezo.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualezo.control.iBoxControl;
import com.qualezo.karaoke.App;
import com.qualezo.karaoke.R;
import com.qualezo.view.LcdView;

import java.util.ArrayList;

/**
 * Remote control screen: the control's LCD, LEDs and keys. A key sends its IR code, and the box's
 * "#L" lines show on the LCD.
 */
public class XRemoterActivity extends AppCompatActivity implements View.OnClickListener, App.OnReviceEvent {
    /**
     * This is static so a caller can hand over the control through setControl before starting the
     * screen; it outlives any one instance.
     */
    private static iBoxControl control = null;

    private LcdView lcdView;
    private final ArrayList<View> listLeds = new ArrayList<>();
    private final ArrayList<View> listKeys = new ArrayList<>();

    public static void setControl(iBoxControl con) {
        control = con;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_xremoter);

        ImageView imageReturn = findViewById(R.id.image_title_return);
        imageReturn.setClickable(true);
        imageReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The control is static and lost when the process restarts
        if (control == null) {
            // Returning right after finish keeps the rest of onCreate from using the null control.
            finish();
            return;
        }

        TextView textTitle = findViewById(R.id.text_remote_title);
        textTitle.setText(control.mName);

        View root = findViewById(android.R.id.content);
        // lcdInit builds the LCD inside the given container of the content root and returns the
        // view later passed to lcdUpdate. ledInit and keyInit fill the two lists, and keyInit gets
        // this activity as the listener, so every key click lands in onClick.
        lcdView = control.lcdInit(this, root, R.id.layout_remote_lcd);
        control.ledInit(this, listLeds, root, R.id.layout_remote_leds);
        control.keyInit(this, listKeys, root, R.id.layout_remote_keys, this);

        // Registration comes last, so received lines find the LCD already built.
        App.addOnReviceTextListner(this);
    }

    // 按键发送红外键码
    @Override
    public void onClick(View v) {
        App.doKeySound();
        // keyCallback is static and receives only the clicked view, not this activity.
        iBoxControl.keyCallback(v);
    }

    // Called on the receiving thread
    @Override
    public void OnReviceText(final String txt) {
        // Lines that do not start with "#L" are ignored here. The null check covers an LCD that
        // lcdInit did not return.
        if (!txt.startsWith("#L") || lcdView == null) {
            return;
        }
        // Views may only be changed on the main thread, while this method runs on the receiving
        // thread. txt is final so the Runnable can capture it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                control.lcdUpdate(lcdView, txt);
            }
        });
    }
}
