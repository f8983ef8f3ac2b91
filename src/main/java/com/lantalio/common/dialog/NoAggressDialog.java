package com.lantalio.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shown when the user declines the agreement: explains that the app can only be used after
 * agreeing, with one button that closes it.
 */
public class NoAggressDialog extends Dialog {

    public NoAggressDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView message = new TextView(context);
        message.setText("需要同意《用户协议》和《隐私政策》后才能使用本应用");
        root.addView(message);
        TextView ok = new TextView(context);
        ok.setText("我知道了");
        ok.setGravity(Gravity.CENTER);
        ok.setPadding(0, pad, 0, 0);
        ok.setOnClickListener(v -> dismiss());
        root.addView(ok);
        setContentView(root);
    }
}
