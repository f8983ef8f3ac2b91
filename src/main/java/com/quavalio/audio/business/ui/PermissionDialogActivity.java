/*
 * Shows a dialog-style screen asking the user to allow the app's floating audio player. On Android
 * M and later, when overlay drawing is not yet allowed, the confirm button opens the system
 * overlay-permission screen for this package under request code 1001; cancel just closes. When
 * that screen returns, FloatWindowManager.showView(null) is scheduled one second later on the main
 * thread and the dialog finishes at once.
 */
package com.quavalio.audio.business.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quavalio.audio.R;
import com.quavalio.audio.business.ui.floatwindow.FloatWindowManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class PermissionDialogActivity extends Activity implements View.OnClickListener {

    private TextView txt_title, txt_msg;
    private TextView btn_pos;
    private TextView fragment_interest_course_cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.permission_center_dialog);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_msg = (TextView) findViewById(R.id.txt_msg);
        btn_pos = (TextView) findViewById(R.id.btn_pos);
        fragment_interest_course_cancel = (TextView) findViewById(R.id.fragment_interest_course_cancel);
        btn_pos.setOnClickListener(this);
        fragment_interest_course_cancel.setOnClickListener(this);
        // Taps outside do not close the dialog, so only the buttons or the permission flow end it.
        setFinishOnTouchOutside(false);
        txt_msg.setText("允许应用显示悬浮音频播放器");
        txt_title.setText("显示悬浮窗");
        btn_pos.setText("确定");
        btn_pos.setTextColor(Color.parseColor("#373737"));

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.btn_pos) {
            // Below M, or when overlays are already allowed, the confirm tap does nothing and the
            // dialog stays open.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        // onActivityResult acts only on this code.
                        startActivityForResult(intent, 1001);
                    } catch (Exception e) {
                        Toast.makeText(PermissionDialogActivity.this, "请去设置里打开显示悬浮框", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }
        } else if (id == R.id.fragment_interest_course_cancel) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Scheduled whatever resultCode came back, and finish() below does not wait for
                // it.
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        FloatWindowManager.getInstance().showView(null);
                    }
                }, 1, TimeUnit.SECONDS);

            }
            finish();
        }
    }
}
