/*
 * Lets the user edit the box's address and port. onCreate fills the two fields from App's stored
 * values. The save button checks the port, stores both values through App.setBoxAddress, shows a
 * toast and closes; the return icon closes without saving.
 */
package com.qualezo.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.qualezo.karaoke.App;
import com.qualezo.karaoke.R;

/**
 * 连接设置：盒子的地址和端口
 */
public class SetupActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText editAddress;
    private EditText editPort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 19 and up the status bar is made translucent, so the layout draws beneath it.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_setup);

        ImageView imageReturn = findViewById(R.id.image_title_return);
        imageReturn.setClickable(true);
        imageReturn.setOnClickListener(this);

        editAddress = findViewById(R.id.edit_box_address);
        editPort = findViewById(R.id.edit_box_port);
        editAddress.setText(App.getBoxAddress(this));
        // The port is an int, so it is turned into text first; setText(int) would treat the number
        // as a string resource id.
        editPort.setText(String.valueOf(App.getBoxPort(this)));

        findViewById(R.id.button_box_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_title_return) {
            finish();
        } else if (v.getId() == R.id.button_box_save) {
            // Text that does not parse, including an empty field, becomes 0 so that the range
            // check rejects it. For example, "8080 " trims to 8080 and passes.
            int port = 0;
            try {
                port = Integer.parseInt(editPort.getText().toString().trim());
            } catch (NumberFormatException e) {
                port = 0;
            }
            // Ports run from 1 to 65535, so "70000" fails. On failure the error is shown on the
            // field, nothing is stored and the screen stays open.
            if (port < 1 || port > 65535) {
                editPort.setError(getString(R.string.str_link_port_error));
                return;
            }
            // The address is only trimmed before it is stored.
            App.setBoxAddress(this, editAddress.getText().toString().trim(), port);
            Toast.makeText(this, R.string.str_link_saved, Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
