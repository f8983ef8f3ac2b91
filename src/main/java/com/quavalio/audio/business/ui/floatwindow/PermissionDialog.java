/*
 * Builds a confirm-or-cancel dialog from a layout resource and reports the choice to a
 * RequestPermissionListener. builder must run first, because it inflates the layout and creates
 * the Dialog that every setter and show use. The setters record text and flags, and show applies
 * visibility and click handlers before displaying.
 */
package com.quavalio.audio.business.ui.floatwindow;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavalio.audio.R;
import com.quavalio.audio.business.callback.RequestPermissionListener;

public class PermissionDialog {
    private Context context;
    private Dialog dialog;
    private TextView txt_title;
    private TextView txt_msg;
    private TextView btn_pos;
    private LinearLayout lLayout_bg;
    private Display display;
    private boolean showTitle = false;
    private boolean showMsg = false;

    private RequestPermissionListener Permissionlistener;
    private TextView fragment_interest_course_cancel;
    private View v_hengxian;

    /**
     * Only the default display is kept here, for sizing the dialog in builder.
     */
    public PermissionDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public PermissionDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.course_center_vie_alertdialog, null);

        // 获取自定义Dialog布局中的控件
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);

        txt_title = (TextView) view.findViewById(R.id.txt_title);
        // Title and message start hidden; setLayout reveals them depending on which setters were
        // called.
        txt_title.setVisibility(View.GONE);

        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        txt_msg.setVisibility(View.GONE);

        btn_pos = (TextView) view.findViewById(R.id.btn_pos);
        v_hengxian = view.findViewById(R.id.v_hengxian);
        fragment_interest_course_cancel = (TextView) view.findViewById(R.id.fragment_interest_course_cancel);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // After the content is set, the background is sized from the display width: a 1080 px
        // display gives (int)(1080 * 0.85) = 918 px.
        dialog.setContentView(view);

        // 设置Dialog宽度为屏幕宽度的85%
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));
        // Outside touches don't dismiss it, so the dialog closes through a button or, if
        // setCancelable allows, the back key.
        dialog.setCanceledOnTouchOutside(false);

        return this;
    }

    public PermissionDialog setTitle(String title) {
        showTitle = true;
        // An empty title falls back to a placeholder; any other value, null included, is passed to
        // setText as is.
        if ("".equals(title))
            txt_title.setText("标题");
        else
            txt_title.setText(title);
        return this;
    }

    public PermissionDialog setMsg(String msg) {
        showMsg = true;
        if ("".equals(msg))
            txt_msg.setText("内容");
        else
            txt_msg.setText(msg);

        return this;
    }


    public PermissionDialog setOnClickBack(RequestPermissionListener listener) {
        Permissionlistener = listener;
        return this;
    }

    int type = 1;

    /**
     * An empty label falls back to a default text. Type 3 darkens the confirm text. Type 5 also
     * hides the divider and the cancel button, leaving a single-button dialog. Other types only
     * set the text.
     */
    public PermissionDialog setRight(String rightStr, int type) {
        this.type = type;
        if ("".equals(rightStr))
            btn_pos.setText("确认删除");
        else
            btn_pos.setText(rightStr);
        if (3 == type) {
            btn_pos.setTextColor(Color.parseColor("#373737"));
        } else if (5 == type) {
            if (v_hengxian != null)
                v_hengxian.setVisibility(View.GONE);
            if (fragment_interest_course_cancel != null)
                fragment_interest_course_cancel.setVisibility(View.GONE);
            btn_pos.setTextColor(Color.parseColor("#373737"));
        }
        return this;
    }

    public PermissionDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    private void setLayout() {
        // With neither title nor message set, a default title is shown so the dialog is never
        // blank.
        if (!showTitle && !showMsg) {
            txt_title.setText("温馨提示");
            txt_title.setVisibility(View.VISIBLE);
        }

        if (showTitle) {
            txt_title.setVisibility(View.VISIBLE);
        }

        if (showMsg) {
            txt_msg.setVisibility(View.VISIBLE);
        }

        // Each button reports to the listener, if one is set, before dismissing: confirm calls
        // onSuccess and cancel calls onFailed.
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Permissionlistener != null)
                    Permissionlistener.onSuccess();
                dialog.dismiss();
            }
        });

        fragment_interest_course_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Permissionlistener != null)
                    Permissionlistener.onFailed();
                dialog.dismiss();
            }
        });


    }

    public void show() {
        // setLayout runs on every show, so title and message changes made between shows take
        // effect, and the click listeners are replaced each time.
        setLayout();
        dialog.show();
    }

}
