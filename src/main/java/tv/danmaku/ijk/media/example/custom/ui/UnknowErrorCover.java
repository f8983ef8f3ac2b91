/*
 * Shows an error cover when the player or data provider reports an error. If lines are offered (ui
 * type 1), it first tries the next untried line instead. The cover hides itself when playback
 * moves to a normal state. It shares state with the rest of the receiver group through GroupValue
 * keys: the line list, the selected line, the untried-line bitmask and its own visibility flag.
 * Every show or hide goes through setUnknowErrorCoverVisiable, which keeps the view, that flag,
 * the -497/-496 notifications and the saved resume position in step. Views are looked up in
 * onReceiverBind, so methods that touch them need the cover to be bound first.
 */
package tv.danmaku.ijk.media.example.custom.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import tv.danmaku.ijk.media.example.R;
import tv.danmaku.ijk.media.example.player.IPlayer;
import tv.danmaku.ijk.media.example.receiver.IReceiverGroup;
import tv.danmaku.ijk.media.example.statistics.StaticsHelper;
import tv.danmaku.ijk.media.example.ui.cover.BaseCover;
import tv.danmaku.ijk.media.example.util.BundlePool;
import tv.danmaku.ijk.media.example.util.CollectionsUtil;
import tv.danmaku.ijk.media.example.util.DisplayUtil;
import tv.danmaku.ijk.media.example.util.Util;

/**
 * 未知不能处理的错误界面cover
 */
public class UnknowErrorCover extends BaseCover implements View.OnClickListener {

    private LinearLayout mRetryContainer;
    private ImageView mBack;
    private ImageView mPicture;
    private TextView mTip;
    private TextView mRetry;
    /**
     * Kept so that onCustomEvent can resolve dimensions and drawables without going through the
     * cover view.
     */
    private Context context;
    /**
     * 1 selects the mode with one button per service line; any other value selects the mode with a
     * single retry button. It is set only through setLineErrorUiType.
     */
    private int mRetryUiType;
    /**
     * Playback position captured when the cover is shown, and the position requestRetry resumes
     * from. It is reset to 0 on every hide, so a retry after a hide starts from 0.
     */
    private long interuptTime;

    public UnknowErrorCover(Context context) {
        super(context);
        this.context = context;
        // Vetoes showing this cover while the replay cover or the network-error cover reports
        // itself shown. Hiding is never vetoed.
        addCoverVisiableInteruptFilter(new IReceiverGroup.OnCoverVisiableInteruptFilter() {
            @Override
            public boolean isInteruptCoverShow(String coverTag, boolean curShowState) {
                if ((TextUtils.equals(coverTag, "cover_replay") && curShowState)//重播界面显示时不显示本界面
                        ||
                        (TextUtils.equals(coverTag, "cover_net_error") && curShowState)) {//网络错误界面显示时不显示本界面
                    return true;
                }
                return false;
            }

            @Override
            public boolean isInteruptCoverHide(String coverTag, boolean curShowState) {
                return false;
            }
        });
    }

    @Override
    protected void onCoverAttachedToWindow() {
        super.onCoverAttachedToWindow();
    }

    @Override
    public void onReceiverBind() { //当cover被绑定到receiverGroup后
        super.onReceiverBind();
        // These lookups must come before any visibility call, because setUnknowErrorCoverVisiable
        // and setLineErrorUiType dereference these fields.
        mRetryContainer = (LinearLayout) findViewById(R.id.ijk_layout_unknow_error_cover_retry_container);
        mRetry = (TextView) findViewById(R.id.ijk_layout_unknow_error_cover_tv_retry);
        mPicture = (ImageView) findViewById(R.id.ijk_layout_unknow_error_cover_iv_pic);
        mTip = (TextView) findViewById(R.id.ijk_layout_unknow_error_cover_tv_tip);
        mBack = (ImageView) findViewById(R.id.ijk_layout_all_cover_iv_back);
        mRetry.setOnClickListener(this);
        mBack.setOnClickListener(this);
        // Starts the cover hidden. This also writes false to the group's visibility flag and sends
        // -496.
        setUnknowErrorCoverVisiable(false);
    }

    @Override
    public void onReceiverUnBind() {
        // If the cover is still marked visible, it clears the flag and sends -496 before super
        // unbinds. This keeps the group from holding a stale "visible" state for a cover that is
        // gone.
        if (getGroupValue().getBoolean("value_ui_unknow_error_cover_visiable")) {
            getGroupValue().putBoolean("value_ui_unknow_error_cover_visiable", false);
            notifyUiReceiverEvent(-496, null);
        }
        super.onReceiverUnBind();
    }

    @Override
    public void onVideoEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case IPlayer.STATE_ERROR:
            case IPlayer.ATCTON_ON_PROVIDEO_DATA_ERROR:
                // In service mode with the network state at -1, the error is ignored entirely. The
                // cover stays as it is and no statistics request is made.
                if (isPlayService() && getGroupValue().getInt("value_net_state", 0) == -1) {//网络已断开时不处理
                    break;
                }
                // Line fallback runs only in per-line mode, and only when the group says the
                // current URL is not valid. Otherwise the cover is shown at once.
                if (mRetryUiType == 1 && !getGroupValue().getBoolean("value_video_url_valid")) {
                    //线路有多个情况
                    List<String> lineList = (List<String>) getGroupValue().get("value_service_line_name_list");
                    // A null list counts as zero lines. With zero or one line there is nothing to
                    // fall back to, so the cover is shown.
                    int lineSize = (lineList == null) ? 0 : lineList.size();
                    int curlineIndex = getGroupValue().getInt("value_service_line_select_index");
                    if (curlineIndex >= 0 && lineSize > 1) {//如果当前有线路
                        // Bit i set means line i has not yet been tried. The failing current line
                        // is cleared from a local copy first, so it is never picked again here.
                        int serviceCheckState = getGroupValue().getInt("value_service_line_binary_check");
                        serviceCheckState &= ~(int) Math.pow(2, curlineIndex);
                        boolean findValidLine = false;
                        // Example with 3 lines, current index 0 and mask 7: clearing bit 0 leaves
                        // 6. Index 1 matches (6 & 2 == 2), so -474 is sent with 1 and 4 is stored.
                        // On the next failure at index 1, index 2 is sent and 0 is stored. On a
                        // third failure no bit is set, so the cover is shown.
                        for (int index = 0; index < lineSize; index++) {
                            int pow = (int) Math.pow(2, index);
                            if ((serviceCheckState & pow) == pow) {//如果该线路可用，则立即发送切换线路事件
                                Bundle args = BundlePool.obtain();
                                args.putInt("int_arg1", index);
                                notifyUiReceiverEvent(-474, args);
                                serviceCheckState &= ~pow; //立即更新线路状态，标记该线路为已尝试
                                getGroupValue().putInt("value_service_line_binary_check", serviceCheckState);
                                findValidLine = true;
                                break;
                            }
                        }
                        if (!findValidLine) {//没有有效的线路
                            setUnknowErrorCoverVisiable(true);
                        }
                    } else {
                        setUnknowErrorCoverVisiable(true);
                    }
                } else {
                    setUnknowErrorCoverVisiable(true);
                }
                // Reports every error that got past the network check, whether a line was switched
                // or the cover shown. An absent bundle sends "" as the message, and a missing
                // state getter or URI sends null.
                StaticsHelper.getInstance().submitVideoErrorRequest((bundle == null) ? "" : bundle.getString("string_arg1"),
                        getPlayerStateGetter() != null ? (getPlayerStateGetter().getCurrentUri() != null ? getPlayerStateGetter().getCurrentUri().toString() : null) : null);
                break;
            /**
             * 下面是播放相关事件，发生时隐藏本界面
             */
            case IPlayer.STATE_IDLE:
            case IPlayer.STATE_INITIALIZED:
            case IPlayer.STATE_PREPARED:
            case IPlayer.STATE_STARTED:
            case IPlayer.ATCTON_ON_PROVIDEO_DATA_START:
                setUnknowErrorCoverVisiable(false);
                break;
        }
    }

    private boolean isPlayService() {
        return getGroupValue().getBoolean("value_media_is_service");
    }

    @Override
    public void onGestureEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public int getCoverLevel() {
        // The cover level returned to the cover framework.
        return 2;
    }

    /**
     * Gives callers the inner views for customisation, cast to whatever type the caller expects. A
     * null child makes the switch throw NullPointerException, which is caught, so the method
     * returns null. It also returns null for any view accessed before onReceiverBind.
     */
    public <T extends View> T getCoverChildView(ChildView child) {
        try {
            switch (child) {
                case Back:
                    return (T) mBack;
                case ErrorImage:
                    return (T) mPicture;
                case TipText:
                    return (T) mTip;
                case Retry:
                    return (T) mRetry;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Whether to allow the subclass to change the setting behavior of the
     * visibility property
     *
     * @param visibility
     */
    @Override
    public void setCoverVisibility(int visibility) {
        // Routes the framework's visibility changes through the method that keeps the group flag
        // and events in step. INVISIBLE and GONE both end up as GONE.
        setUnknowErrorCoverVisiable(visibility == View.VISIBLE ? true : false);
    }

    /**
     * Must be called after onReceiverBind, because both view fields are null before it.
     */
    public void setLineErrorUiType(int uiType) {
        mRetryUiType = uiType;
        if (uiType == 1) {
            mRetryContainer.setVisibility(View.VISIBLE);
            mRetry.setVisibility(View.GONE);
        } else {
            mRetryContainer.setVisibility(View.GONE);
            mRetry.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 修改unkonowerror的界面显示状态
     *
     * @param visiable
     */
    public void setUnknowErrorCoverVisiable(boolean visiable) {
        // A no-op when the view is already in the requested state. This keeps repeated error or
        // state events from re-sending -497/-496 and from calling requestStop again.
        if ((getCoverView().getVisibility() == View.VISIBLE) == visiable) {
            return;
        }
        // The veto is checked only when showing, so a hide always goes through.
        if (visiable && isInteruptCoverShow()) {
            return;
        }
        if (visiable && mRetryUiType == 1) {
            List<String> lineList = (List<String>) getGroupValue().get("value_service_line_name_list");
            if (!CollectionsUtil.isListEmpty(lineList)) {
                // The line buttons are rebuilt from the current list on every show. Clearing first
                // keeps buttons from an earlier show from piling up.
                mRetryContainer.removeAllViews();
                for (int index = 0; index < lineList.size(); index++) {
                    // A final copy of the index, so each button's click sends its own line index.
                    final int i = index;
                    String line = lineList.get(index);
                    TextView tv = new TextView(mRetryContainer.getContext());
                    Resources res = mRetryContainer.getContext().getResources();
                    tv.setTextColor((res.getColor(R.color.ijk_white)));
                    // Size 0 is TypedValue.COMPLEX_UNIT_PX, so the raw pixel dimension is used.
                    // These buttons always take the portrait sizes, and onCustomEvent does not
                    // resize them.
                    tv.setTextSize(0, res.getDimension(R.dimen.por_ijk_cover_btn_txt_size));
                    tv.setBackgroundResource(R.drawable.ijk_round_rectangle_white_5dp);
                    tv.setPadding(res.getDimensionPixelOffset(R.dimen.por_ijk_cover_btn_padding_left),
                            res.getDimensionPixelOffset(R.dimen.por_ijk_cover_btn_padding_top),
                            res.getDimensionPixelOffset(R.dimen.por_ijk_cover_btn_padding_right),
                            res.getDimensionPixelOffset(R.dimen.por_ijk_cover_btn_padding_bottom));
                    mRetryContainer.addView(tv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Only buttons after the first get a 10dp left gap, so the row has no leading
                    // space.
                    if (index > 0) {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv.getLayoutParams();
                        lp.leftMargin = DisplayUtil.dip2px(mRetryContainer.getContext(), 10);
                    }
                    tv.setText(line);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle args = BundlePool.obtain();
                            args.putInt("int_arg1", i);
                            notifyUiReceiverEvent(-474, args);
                        }
                    });
                }
            } else {
                // With no line list there are no buttons to show, so the cover switches to the
                // single retry button.
                setLineErrorUiType(0);
            }
        }
        getCoverView().setVisibility(visiable ? View.VISIBLE : View.GONE);
        getGroupValue().putBoolean("value_ui_unknow_error_cover_visiable", visiable);
        if (visiable) {
            // Saves where playback was when the cover appeared, or 0 without a state getter, then
            // stops playback. A retry can then resume from that point.
            interuptTime = (getPlayerStateGetter() != null) ? getPlayerStateGetter().getCurrentPosition() : 0;
            notifyUiReceiverEvent(-497, null);
            requestStop();
        } else {
            interuptTime = 0;
            notifyUiReceiverEvent(-496, null);
        }
    }

    @Override
    public void onCustomEvent(int eventCode, Bundle extra) {
        if (eventCode == -999) {//横竖屏变更时调整cover界面
            // Needs a non-null extra. int_arg1 equal to 1 selects the land_ resources; any other
            // value or a missing key selects por_.
            boolean isLandState = (extra.getInt("int_arg1", 0) == 1);
            mRetry.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getDimensionPx(context, isLandState ? R.dimen.land_ijk_cover_btn_txt_size : R.dimen.por_ijk_cover_btn_txt_size));
            mRetry.setPadding(Util.getDimensionPx(context, isLandState ? R.dimen.land_ijk_cover_btn_padding_left : R.dimen.por_ijk_cover_btn_padding_left),
                    Util.getDimensionPx(context, isLandState ? R.dimen.land_ijk_cover_btn_padding_top : R.dimen.por_ijk_cover_btn_padding_top),
                    Util.getDimensionPx(context, isLandState ? R.dimen.land_ijk_cover_btn_padding_right : R.dimen.por_ijk_cover_btn_padding_right),
                    Util.getDimensionPx(context, isLandState ? R.dimen.land_ijk_cover_btn_padding_bottom : R.dimen.por_ijk_cover_btn_padding_bottom));
            mTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getDimensionPx(context, isLandState ? R.dimen.land_ijk_unknow_error_txt_size : R.dimen.por_ijk_unknow_error_txt_size));
            LinearLayout.LayoutParams tip_lp = (LinearLayout.LayoutParams) mTip.getLayoutParams();
            tip_lp.topMargin = Util.getDimensionPx(context, isLandState ? R.dimen.land_ijk_unknow_error_margin_top1 : R.dimen.por_ijk_unknow_error_margin_top1);
            mTip.setLayoutParams(tip_lp);
            mPicture.setImageDrawable(context.getResources().getDrawable(isLandState ? R.drawable.land_ijk_unknown_error_ico : R.drawable.por_ijk_unknown_error_ico));
            mBack.setPadding(Util.getDimensionPx(context, isLandState ? R.dimen.land_ijk_back_padding : R.dimen.por_ijk_back_padding),
                    Util.getDimensionPx(context, isLandState ? R.dimen.land_ijk_back_padding : R.dimen.por_ijk_back_padding),
                    Util.getDimensionPx(context, isLandState ? R.dimen.land_ijk_back_padding : R.dimen.por_ijk_back_padding),
                    Util.getDimensionPx(context, isLandState ? R.dimen.land_ijk_back_padding : R.dimen.por_ijk_back_padding));
            mBack.setImageDrawable(context.getResources().getDrawable(isLandState ? R.drawable.land_ijk_back : R.drawable.por_ijk_back));
        }
    }

    @Override
    public void onUiReceiverEvent(int event, Bundle args) {
        if (event == -495) {
            // Event -495 from another receiver hides this cover through the usual path, so the
            // flag and -496 are updated too.
            setUnknowErrorCoverVisiable(false);
        }
    }

    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.ijk_layout_unknow_error_cover, null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ijk_layout_unknow_error_cover_tv_retry) {
            // Assumes a state getter is present. With no data source set, it sends -481 instead of
            // retrying.
            if (!getPlayerStateGetter().isSetDataSource()) {
                notifyUiReceiverEvent(-481, null);
            } else {
                // When the network is unavailable the click does nothing and the cover stays up.
                if (Util.isNetworkAvailable(context)) {
                    // Retries from the position saved at show time, then hides. Hiding afterwards
                    // resets interuptTime to 0.
                    requestRetry(interuptTime);
                    setUnknowErrorCoverVisiable(false);
                }
            }
        } else if (v.getId() == R.id.ijk_layout_all_cover_iv_back) {
            notifyUiReceiverEvent(-500, null);
        }
    }

    public enum ChildView {
        Back,
        ErrorImage,
        TipText,
        Retry
    }
}
