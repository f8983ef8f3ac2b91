/*
 * Dialog that asks for a code and asks the server whether it unlocks debug mode. Confirm rejects
 * empty input locally and otherwise posts the code. On a match (rt == 1), checkListener is
 * notified and the dialog hides the keyboard and dismisses. A mismatch or failed request shows a
 * toast and leaves the dialog open for another try, and the close button dismisses without any
 * request.
 */
package com.lantalio.common.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.lantalio.common.util.R;
import com.lantalio.common.widget.basedialog.abs.DialogWrapper;
import com.lantalio.net.DefaultJson;
import com.lantalio.net.IpUtil;
import com.lantalio.net.JsonCallback;
import com.lantalio.net.retrofit.RetrofitSender;

import java.util.TreeMap;

/**
 * 校验调试模式
 *
 */
public class CheckDebugDilog extends DialogWrapper {


    private EditText authEdit;
    /**
     * Optional; when null, a successful check only closes the dialog.
     */
    public CheckListener checkListener;

    public CheckDebugDilog(Context context) {
        super(context);
        init();
    }

    public CheckDebugDilog(Context context, int themeResId) {
        super(context, themeResId);
        init();

    }

    public CheckDebugDilog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    public void init() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.check_debug_model_layout, null, false);
        setContentView(view);
        authEdit = (EditText) view.findViewById(R.id.auth_et);
        authEdit.requestFocus();
        authEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The background is green while the field holds any text and grey when it is
                // empty; this is only visual, and confirm does its own emptiness check.
                if (s != null && !"".equals(s.toString())) {
                    //背景变色
                    authEdit.setBackgroundResource(R.drawable.round_green_two);
                } else {
                    authEdit.setBackgroundResource(R.drawable.round_gay);
                }
            }
        });
        view.findViewById(R.id.activity_auth_bar_title_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing sends nothing and notifies nobody.
                hideSoftInput(getContext(), authEdit);

            }
        });
        view.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String code = authEdit.getText().toString();
                // TextUtils.isEmpty only catches empty text, so whitespace is still sent.
                if (TextUtils.isEmpty(code)) Toast.makeText(getContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
                else checkDebugCode(code);
            }
        });
        setBackgroundColore();
    }

    private void checkDebugCode(String code) {
        // The typed code is the sole request parameter, under the key code.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("code", code);
        JsonCallback<CheckInfo> callback = new JsonCallback<CheckInfo>(CheckInfo.class) {
            @Override
            public void onSuccess(String json, CheckInfo checkInfo) {

                // Only rt == 1 counts as a match; the listener runs before the dialog is
                // dismissed.
                if (checkInfo.rt == 1) {
                    if (checkListener != null) {
                        checkListener.isCheckDebug();

                    }
                    CheckDebugDilog.this.hideSoftInput(CheckDebugDilog.this.getContext(), authEdit);
                } else
                    Toast.makeText(CheckDebugDilog.this.getContext(), "验证码不匹配", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String e) {
                Toast.makeText(CheckDebugDilog.this.getContext(), "验证失败，请重试", Toast.LENGTH_SHORT).show();
            }
        };
        // The reply arrives later through callback, so the dialog stays open meanwhile and confirm
        // can send another request.
        RetrofitSender.sendPost(IpUtil.SERVER_APP_STUDENT_2C, "/app_2c/switch/debugMode", false, map, callback);
    }

    /**
     * 隐藏输入框，销毁dialog
     */

    public void hideSoftInput(Context context, EditText editText) {
        // dismiss runs even when no input method service is returned.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        dismiss();
    }

    public void setOnCheckListener(CheckListener checkListener) {
        this.checkListener = checkListener;

    }

    /**
     * Parsed reply; only rt is read.
     */
    public static class CheckInfo extends DefaultJson {
        public int rt;
    }

    /**
     * Invoked once per accepted code, before the dialog closes.
     */
    public interface CheckListener {
        void isCheckDebug();
    }

}
