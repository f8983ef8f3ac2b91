/*
 * Shows a screen whose text field is selected and focused as soon as the activity is created, then
 * raises the soft keyboard after a delay. onCreate inflates the layout and runs initView, which
 * binds the views and then calls initClick. The keyboard timer started there is cancelled either
 * by its own task or by onDestroy, whichever comes first.
 */
package com.cyvano.cet.ui.learning;

import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvano.cet.R;

import java.util.Timer;
import java.util.TimerTask;

public class UserInfoChageActivity extends AppCompatActivity {

    private ImageView finish;
    private EditText userInfo_editText;
    private TextView keep;
    /**
     * Kept as a field so that onDestroy can cancel a keyboard task that is still pending.
     */
    private Timer keyboardTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_chage);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending task if the 900 ms delay has not yet passed.
        if (keyboardTimer != null) {
            keyboardTimer.cancel();
        }
        super.onDestroy();
    }

    private void initView() {
        finish = findViewById(R.id.finish);
        userInfo_editText = findViewById(R.id.userInfo_editText);
        keep = findViewById(R.id.keep);
        initClick();
    }

    private void initClick() {

        // Selecting all of the text first means that typing replaces the existing value.
        userInfo_editText.selectAll();
        userInfo_editText.setFocusable(true);
        userInfo_editText.setFocusableInTouchMode(true);
        userInfo_editText.requestFocus();

        // 延迟弹出软键盘，等待界面布局完成
        keyboardTimer = new Timer();
        keyboardTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) userInfo_editText.getContext().getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(userInfo_editText, 0);
                // Cancelling inside the task ends the timer's thread after its single run.
                keyboardTimer.cancel();
            }
        }, 900);

    }
}
