/*
 * Shows a short centered text tip over the player and mirrors its visibility in the group value
 * "value_ui_tip_cover_visiable", sending UI receiver event -483 when it appears and -482 when it
 * hides. Gesture events -91 and -92 each show a tip, schedule it to hide after 1000 ms on a
 * main-thread Handler, and then request start or pause. Every visibility change, including one
 * through setCoverVisibility, goes through setTipCoverVisiable, which does nothing when the state
 * already matches. On unbind the pending hide is dropped and a visible tip is reported as hidden.
 */
package tv.danmaku.ijk.media.example.custom.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import tv.danmaku.ijk.media.example.R;
import tv.danmaku.ijk.media.example.ui.cover.BaseCover;
import tv.danmaku.ijk.media.example.util.Util;

public class TipCover extends BaseCover {
    private Context context;

    /**
     * Bound to the main looper, so mRunnable hides the view on the UI thread.
     */
    private Handler mHandler;
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            setTipCoverVisiable(false);
        }
    };

    public TipCover(Context context) {
        super(context);
        this.context = context;
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onCoverAttachedToWindow() {
        super.onCoverAttachedToWindow();
        // The tip starts hidden once attached; if it is already hidden, no event is sent.
        setTipCoverVisiable(false);
    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
    }

    @Override
    public void onReceiverUnBind() {
        // Drops any pending hide before the cover leaves the group.
        mHandler.removeCallbacksAndMessages(null);
        // Reports a hide only if the group value still says visible; the view's own visibility is
        // not changed here.
        if (getGroupValue().getBoolean("value_ui_tip_cover_visiable")) {
            getGroupValue().putBoolean("value_ui_tip_cover_visiable", false);
            notifyUiReceiverEvent(-482, null);
        }
        super.onReceiverUnBind();
    }

    @Override
    public void onVideoEvent(int eventCode, Bundle bundle) {
    }

    @Override
    public void onGestureEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case -91:
                showTip("播放");
                // hideTipDelay cancels any earlier pending hide. For example, -91 at 0 ms and -92
                // at 600 ms hide the tip at 1600 ms.
                hideTipDelay(1000);
                requestStart();
                break;
            case -92:
                showTip("暂停");
                hideTipDelay(1000);
                requestPause();
                break;
        }
    }

    @Override
    public void onUiReceiverEvent(int eventCode, Bundle bundle) {
    }


    @Override
    public void onCustomEvent(int eventCode, Bundle bundle) {
        // -999: orientation changed, int_arg1 == 1 means landscape
        if (eventCode == -999) {
            int orientation = bundle.getInt("int_arg1", 0);
            boolean isLandscape = orientation == 1;
            ((TextView) getCoverView()).setPadding(Util.getDimensionPx(context, isLandscape ? R.dimen.land_ijk_tip_cover_padding2 : R.dimen.por_ijk_tip_cover_padding2),
                    Util.getDimensionPx(context, isLandscape ? R.dimen.land_ijk_tip_cover_padding1 : R.dimen.por_ijk_tip_cover_padding1),
                    Util.getDimensionPx(context, isLandscape ? R.dimen.land_ijk_tip_cover_padding2 : R.dimen.por_ijk_tip_cover_padding2),
                    Util.getDimensionPx(context, isLandscape ? R.dimen.land_ijk_tip_cover_padding1 : R.dimen.por_ijk_tip_cover_padding1));

            ((TextView) getCoverView()).setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getDimensionPx(context, isLandscape ? R.dimen.land_ijk_tip_cover_txt_size : R.dimen.por_ijk_tip_cover_txt_size));
        }
    }

    private void showTip(String content) {
        ((TextView) getCoverView()).setText(content);
        setTipCoverVisiable(true);
    }

    private void hideTipDelay(int delayTime) {
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, delayTime);
    }

    /**
     * 显示或隐藏提示，并通知其他 UI 接收者。
     *
     * @param tipCoverVisiable true 显示 false 隐藏
     */
    public void setTipCoverVisiable(boolean tipCoverVisiable) {
        boolean visiable = getCoverView().getVisibility() == View.VISIBLE;
        // The early return keeps duplicate -482/-483 events and group value writes from going out.
        if (visiable == tipCoverVisiable) return;
        // Calls super directly, because this class's setCoverVisibility override would route
        // straight back here.
        super.setCoverVisibility(tipCoverVisiable ? View.VISIBLE : View.GONE);
        getGroupValue().putBoolean("value_ui_tip_cover_visiable", tipCoverVisiable);
        if (tipCoverVisiable) {
            notifyUiReceiverEvent(-483, null);
        } else {
            notifyUiReceiverEvent(-482, null);
        }
    }

    @Override
    public void setCoverVisibility(int visibility) {
        // Any value other than VISIBLE, including INVISIBLE, is treated as hide and ends as GONE.
        setTipCoverVisiable(visibility == View.VISIBLE);
    }

    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.ijk_layout_tip_cover, null);
    }

    @Override
    public int getCoverLevel() {
        return 1;
    }

    @Override
    public FrameLayout.LayoutParams getLayoutParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }
}
