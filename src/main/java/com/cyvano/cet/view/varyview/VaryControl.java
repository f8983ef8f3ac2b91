/*
 * Switches a host view between its own content and state pages (network error, error, empty,
 * loading): it inflates a layout, fills in the icon and text, and hands it to
 * IVaryViewHelper.showLayout to take the host's place, while restore puts the host back. The error
 * and empty pages share layout_vary_state and differ only in icon, message, and whether the
 * listener goes on the whole page or on a button.
 */
package com.cyvano.cet.view.varyview;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvano.cet.R;

public class VaryControl {
    /**
     * Null only when null is passed to the IVaryViewHelper constructor; getBearView checks for
     * that case.
     */
    protected  IVaryViewHelper helper;

    public VaryControl(View view) {
        this(new VaryViewHelper(view));
    }

    /**
     * The flag reaches VaryViewHelper, where it toggles the visibility of the host and of the
     * views swapped in.
     */
    public VaryControl(View view, boolean isVisibility) {
        this(new VaryViewHelper(view,isVisibility));
    }

    public VaryControl(IVaryViewHelper helper) {
        this.helper = helper;
    }

    /**
     * 显示网络错误 view
     * @param listener 点击事件
     */
    public void showNetworkError(View.OnClickListener listener) {
        // Each show method assumes inflate returned a layout; with VaryViewHelper that requires
        // the host view to still be reachable.
        View layout = helper.inflate(R.layout.layout_vary_state);

        ImageView icon = (ImageView) layout.findViewById(R.id.message_icon);
        icon.setImageResource(R.mipmap.state_net_error);

        // Without a listener the page stays unclickable.
        if (listener != null) {
            layout.setOnClickListener(listener);
        }
        helper.showLayout(layout);
    }


    /**
     * 显示错误信息
     * @param onClickListener 点击事件
     * @param networkError 是否是网络错误
     */
    public void showError(View.OnClickListener onClickListener, boolean networkError) {
        if (networkError) {
            showNetworkError(onClickListener);
        } else {
            showError(onClickListener);
        }
    }



    /**
     * 显示错误信息
     * @param msg 异常信息
     * @param btMsg 按钮文字
     * @param onClickListener 点击事件
     */
    public void showError(String msg, String btMsg, View.OnClickListener onClickListener) {

        View layout = helper.inflate(R.layout.layout_vary_state);
        TextView tv = (TextView) layout.findViewById(R.id.message_info);
        // An empty or null message falls back to the vary_state_error string resource.
        if (!TextUtils.isEmpty(msg)) {
            tv.setText(msg);
        }else{
            tv.setText(helper.getContext().getResources().getString(R.string.vary_state_error));
        }
        ImageView icon = (ImageView) layout.findViewById(R.id.message_icon);
        icon.setImageResource(R.mipmap.state_failure);
        // The button text is set and the button is made visible and wired up only when a listener
        // exists; otherwise it is left as the layout defines it.
        if (onClickListener != null) {
            TextView restartbtn = (TextView) layout.findViewById(R.id.state_btn);
            if (!TextUtils.isEmpty(btMsg)) {
                restartbtn.setText(btMsg);
            }else{
                restartbtn.setText(helper.getContext().getResources().getString(R.string.vary_state_again));
            }
            restartbtn.setVisibility(View.VISIBLE);
            restartbtn.setOnClickListener(onClickListener);
        }

        helper.showLayout(layout);
    }

    /**
     * 请求错误后显示异常页面
     * @param msg 异常信息
     * @param onClickListener 点击事件
     */
    public void showError(String msg, View.OnClickListener onClickListener) {
        // A null button text makes the button fall back to the vary_state_again label.
        showError(msg, null, onClickListener);
    }

    /**
     * 显示错误页面
     * @param onClickListener 点击事件
     */
    public void showError(View.OnClickListener onClickListener) {
        // No message is set here, so message_info keeps whatever text the layout holds.
        View layout = helper.inflate(R.layout.layout_vary_state);

        ImageView errorIcon = (ImageView) layout.findViewById(R.id.message_icon);
        errorIcon.setImageResource(R.mipmap.state_failure);


        if (onClickListener != null) {
            layout.setOnClickListener(onClickListener);
        }

        helper.showLayout(layout);
    }

    /**
     * 显示空白布局页面
     */
    public void showEmpty() {
        View layout = helper.inflate(R.layout.layout_vary_state);

        ImageView icon = (ImageView) layout.findViewById(R.id.message_icon);
        icon.setImageResource(R.mipmap.state_empty);

        TextView info = (TextView) layout.findViewById(R.id.message_info);
        // Uses a fixed literal here, whereas showEmpty(String, listener) falls back to the
        // vary_state_empty resource.
        info.setText("暂无数据");

        helper.showLayout(layout);
    }


    /**
     * 显示"空数据"页面
     * @param msg 空数据您想显示的信息
     */
    public void showEmpty(String msg) {

        View layout = helper.inflate(R.layout.layout_vary_state);

        ImageView icon = (ImageView) layout.findViewById(R.id.message_icon);
        icon.setImageResource(R.mipmap.state_empty);

        TextView info = (TextView) layout.findViewById(R.id.message_info);
        // The message is set as given, with no fallback for null or empty.
        info.setText(msg);

        helper.showLayout(layout);
    }

    /**
     * 显示"空数据"页面
     * @param msg 空数据您想显示的信息
     * @param onClickListener 点击事件
     */
    public void showEmpty(String msg, View.OnClickListener onClickListener) {

        View layout = helper.inflate(R.layout.layout_vary_state);

        TextView tv = (TextView) layout.findViewById(R.id.message_info);
        // An empty or null message falls back to the vary_state_empty resource.
        if (!TextUtils.isEmpty(msg)) {
            tv.setText(msg);
        }else{
            tv.setText(helper.getContext().getResources().getString(R.string.vary_state_empty));
        }
        ImageView icon = (ImageView) layout.findViewById(R.id.message_icon);
        icon.setImageResource(R.mipmap.state_empty);


        if (onClickListener != null) {
            layout.setOnClickListener(onClickListener);
        }

        helper.showLayout(layout);

    }


    /**
     * 显示加载页面
     */
    public void showLoading() {
        // The loading layout is shown exactly as inflated, with no text set.
        View layout = helper.inflate(R.layout.layout_vary_loading);
        helper.showLayout(layout);
    }

    /**
     * 显示加载页面
     * @param msg 显示您想提示用户的信息，如:"正在请求网络..."
     */
    public void showLoading(String msg) {

        View layout = helper.inflate(R.layout.layout_vary_loading);
        TextView loadingText = (TextView) layout.findViewById(R.id.message_info);
        // The message is set as given, with no fallback for null or empty.
        loadingText.setText(msg);
        helper.showLayout(layout);
    }

    /**
     * 恢复最开始的界面
     */
    public void restore() {
        helper.restoreView();
    }

    /**
     * 恢复最开始的界面
     */
    public void destory() {
        // Only restores the host; it releases nothing else.
        restore();
    }

    /**
     * 获取最外层被保护的view
     */
    public View getBearView(){
        if(helper!=null)return helper.getView();
        return null;
    }

}
