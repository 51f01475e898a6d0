/*
 * Shows the about screen. On KitKat and later it makes the status bar translucent, and the title's
 * return image closes the screen. The version text becomes a version label followed by the
 * package's version name, or the bare label when the package lookup fails.
 */
package com.qualezo.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualezo.karaoke.R;

public class AboutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_about);

        ImageView imageReturn = findViewById(R.id.image_title_return);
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

        TextView textVersion = findViewById(R.id.text_version);
        if (textVersion != null) {
            // The app name is set first, so the view has text even before the version lookup below
            // replaces it.
            textVersion.setText(R.string.app_name);
        }

        try {
            final PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            // For example, a label L and a versionName of 1.2 give "L 1.2".
            String strVersion = getString(R.string.str_app_version) + " " + info.versionName;
            assert textVersion != null;
            textVersion.setText(strVersion);
        } catch (PackageManager.NameNotFoundException e) {
            assert textVersion != null;
            // When the package can't be found, only the label is shown, with no number.
            textVersion.setText(R.string.str_app_version);
        }
    }
}
