// Stand-in for the ShanYan SDK's auth page (the SDK ships its own activity; Maven Central does not serve it): a plain
// page with the title, the login button and the agreement names that the app configured, and the app's custom
// views. Its login button and Back go through OneKeyLoginManager's tapLogin() and tapBack(), as the hooks do.
package com.chuanglan.shanyan_sdk.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class ShanYanAuthActivity extends Activity {

    static ShanYanAuthActivity shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shown = this;
        ShanYanUIConfig config = OneKeyLoginManager.getInstance().getConfig();
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER_HORIZONTAL);
        page.setBackgroundColor(Color.WHITE);
        page.setPadding(48, 96, 48, 48);
        page.addView(text(value(config, "navText", "一键登录"), 20));
        page.addView(text("本机号码一键登录", 16));
        Button login = new Button(this);
        login.setText(value(config, "logBtnText", "本机号码一键登录"));
        login.setOnClickListener(v -> OneKeyLoginManager.getInstance().tapLogin());
        page.addView(login);
        if (config != null) {
            for (ShanYanUIConfig.CustomView custom : config.getCustomViews()) {
                if (custom.view.getParent() != null) {
                    ((ViewGroup) custom.view.getParent()).removeView(custom.view);
                }
                int index = config.getCustomViews().indexOf(custom);
                custom.view.setOnClickListener(v -> OneKeyLoginManager.getInstance().tapCustomView(index));
                page.addView(custom.view);
            }
        }
        page.addView(text("登录即同意 " + value(config, "appPrivacyOne", "") + " " + value(config, "appPrivacyTwo", ""), 12));
        setContentView(page);
    }

    @Override
    public void onBackPressed() {
        OneKeyLoginManager.getInstance().tapBack();
    }

    @Override
    protected void onDestroy() {
        if (shown == this) {
            shown = null;
        }
        super.onDestroy();
    }

    private TextView text(String value, int sp) {
        TextView view = new TextView(this);
        view.setText(value);
        view.setTextSize(sp);
        view.setTextColor(Color.rgb(0x22, 0x22, 0x22));
        view.setPadding(0, 24, 0, 24);
        return view;
    }

    private static String value(ShanYanUIConfig config, String key, String fallback) {
        Object value = config == null ? null : config.get(key);
        if (value instanceof Object[]) {
            value = ((Object[]) value)[0];
        }
        return value == null ? fallback : String.valueOf(value);
    }

    /** Closes the page, as the SDK's finishAuthActivity does. */
    public static void close() {
        if (shown != null) {
            shown.finish();
        }
    }
}
