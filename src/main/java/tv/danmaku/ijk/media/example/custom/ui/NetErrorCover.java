/*
 * Shows an error overlay and stops playback when the group's "value_net_state" reads -1 and the
 * player reports an error, a data error or a seek. It also shows when buffering still continues 3
 * seconds after UI event -489. On show it stores the current position in interuptTime. A later
 * -1000 event with state 1, or a Retry click while the network is available, resumes from that
 * position through requestRetry and then hides the cover. Visibility changes go through
 * setNetErrorCoverVisiable, which mirrors the flag into the group store and broadcasts -495 on
 * show and -494 on hide.
 */
package tv.danmaku.ijk.media.example.custom.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.danmaku.ijk.media.example.R;
import tv.danmaku.ijk.media.example.player.IPlayer;
import tv.danmaku.ijk.media.example.ui.cover.BaseCover;
import tv.danmaku.ijk.media.example.util.Util;

public class NetErrorCover extends BaseCover implements View.OnClickListener{
    private ImageView mBack;
    private ImageView mPicture;
    private TextView mRetry;
    private TextView mTip;
    /**
     * Playback position captured when the cover shows and reset to 0 when it hides; it is the
     * start position for every requestRetry here.
     */
    private long interuptTime;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, and it is used only
     * to delay or cancel mRunnable.
     */
    private final Handler mHandler;
    private Context context;

    public enum ChildView{
        Back, ErrorImage, TipText, Retry
    }

    public NetErrorCover(Context context) {
        super(context);
        this.context = context;
        mHandler = new Handler();
    }

    @Override
    protected void onCoverAttachedToWindow() {
        super.onCoverAttachedToWindow();
    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        mRetry = (TextView) findViewById(R.id.ijk_layout_net_error_cover_tv_retry);
        mPicture = (ImageView) findViewById(R.id.ijk_layout_net_error_cover_iv_pic);
        mTip = (TextView) findViewById(R.id.ijk_layout_net_error_cover_tv_tip);
        mBack = (ImageView) findViewById(R.id.ijk_layout_all_cover_iv_back);
        mRetry.setOnClickListener(this);
        mBack.setOnClickListener(this);
        // Starts hidden; when the view is already gone, the equality guard suppresses the -494
        // broadcast.
        setNetErrorCoverVisiable(false);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getCoverChildView(ChildView childView){
        try {
            switch(childView){
                case Back:
                    return (T) mBack;
                case ErrorImage:
                    return (T) mPicture;
                case TipText:
                    return (T) mTip;
                case Retry:
                    return (T) mRetry;
                default:
                    break;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getCoverLevel() {
        return 2;
    }

    private boolean isPlayService(){
        return getGroupValue().getBoolean("value_media_is_service");
    }

    @Override
    public void onVideoEvent(int eventCode, Bundle bundle) {
        if(eventCode == IPlayer.STATE_IDLE
                || eventCode == IPlayer.STATE_INITIALIZED
                || eventCode == IPlayer.STATE_PREPARED
                || eventCode == IPlayer.STATE_STARTED
                || eventCode == IPlayer.ATCTON_ON_PROVIDEO_DATA_START){
            // With the default of 0, a missing net state counts as connected, so start-up events
            // hide the cover unless the state is explicitly -1.
            if((getGroupValue().getInt("value_net_state", 0) != -1)){
                setNetErrorCoverVisiable(false);
            }
        }else if(eventCode == IPlayer.STATE_ERROR
                || eventCode == IPlayer.ATCTON_ON_PROVIDEO_DATA_ERROR
                || eventCode == IPlayer.ACTION_SEEKTO){
            // Error, data-error and seek events show the cover only when the net state is
            // explicitly -1.
            if((getGroupValue().getInt("value_net_state", 0) == -1)){
                setNetErrorCoverVisiable(true);
            }
        }
    }

    @Override
    public void onGestureEvent(int eventCode, Bundle bundle) {

    }

    /**
     * Unlike the other two covers, this method does not consult isInteruptCoverShow(). Only the
     * service flag and the equality guard can block a change.
     */
    public void setNetErrorCoverVisiable(boolean visiable){
        if(visiable && !isPlayService())
            return;
        if(visiable == (getCoverView().getVisibility() == View.VISIBLE))
            return;
        super.setCoverVisibility(visiable ? View.VISIBLE : View.GONE);
        getGroupValue().putBoolean("value_ui_net_error_cover_visiable", visiable);
        if(visiable){
            // The position is read before requestStop, so a later retry resumes where playback
            // broke off; with no state getter it falls back to 0.
            interuptTime =getPlayerStateGetter() != null ? getPlayerStateGetter().getCurrentPosition() : 0;
            notifyUiReceiverEvent(-495, null);
            requestStop();
        }else {
            // Zeroing here means any retry must run before the cover is hidden, or it would
            // restart from 0.
            interuptTime = 0;
            notifyUiReceiverEvent(-494, null);
        }
    }

    @Override
    public void setCoverVisibility(int visibility) {
        setNetErrorCoverVisiable(visibility == View.VISIBLE);
    }

    @Override
    public void onUiReceiverEvent(int eventCode, Bundle bundle) {
        if(eventCode == -489){
            // Each -489 queues another delayed check, and a -488 removes every pending copy of
            // mRunnable.
            mHandler.postDelayed(mRunnable, 3 * 1000);
        }else if(eventCode == -488){
            mHandler.removeCallbacks(mRunnable);
        }
    }

    @Override
    public Bundle onPrivateEvent(int eventCode, Bundle bundle) {
        return super.onPrivateEvent(eventCode, bundle);
    }

    @Override
    public void onCustomEvent(int eventCode, Bundle bundle) {
        if(eventCode == -1000){
            // A missing arg becomes -1, which is treated like no recovery and leaves the cover
            // alone.
            int netState = bundle.getInt("int_arg1", -1);
            // Only acts while the cover is showing. For example, state 1 with a data source
            // retries from interuptTime and then hides, while state 0 hides without retrying. The
            // retry must come first because hiding resets interuptTime to 0.
            if(getCoverView().getVisibility() == View.VISIBLE && netState != -1){
                if(netState == 1 && getPlayerStateGetter().isSetDataSource()){
                    requestRetry(interuptTime);
                }
                setNetErrorCoverVisiable(false);
            }
        }else if(eventCode == -999){
            // orientation change: arg 1 means landscape
            boolean isLandScape = bundle.getInt("int_arg1", 0) == 1;
            // Button text size and four-sided padding are picked per orientation from separate
            // dimension resources.
            mRetry.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getDimensionPx(context,isLandScape ? R.dimen.land_ijk_cover_btn_txt_size : R.dimen.por_ijk_cover_btn_txt_size));
            mRetry.setPadding(
                    Util.getDimensionPx(context,isLandScape ? R.dimen.land_ijk_cover_btn_padding_left : R.dimen.por_ijk_cover_btn_padding_left),
                    Util.getDimensionPx(context,isLandScape ? R.dimen.land_ijk_cover_btn_padding_top : R.dimen.por_ijk_cover_btn_padding_top),
                    Util.getDimensionPx(context,isLandScape ? R.dimen.land_ijk_cover_btn_padding_right : R.dimen.por_ijk_cover_btn_padding_right),
                    Util.getDimensionPx(context,isLandScape ? R.dimen.land_ijk_cover_btn_padding_bottom : R.dimen.por_ijk_cover_btn_padding_bottom));

            mPicture.setImageDrawable(context.getResources().getDrawable(isLandScape?R.drawable.land_ijk_baoxi:R.drawable.por_ijk_baoxi));
            mTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getDimensionPx(context,isLandScape ? R.dimen.land_ijk_net_error_txt_size : R.dimen.por_ijk_net_error_txt_size));

            // The cast requires mTip's parent to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTip.getLayoutParams();
            layoutParams.topMargin = Util.getDimensionPx(context,isLandScape ? R.dimen.land_ijk_net_error_margin_top1 : R.dimen.por_ijk_net_error_margin_top1);
            mTip.setLayoutParams(layoutParams);

            mBack.setPadding(
                    Util.getDimensionPx(context,isLandScape ? R.dimen.land_ijk_back_padding : R.dimen.por_ijk_back_padding),
                    Util.getDimensionPx(context,isLandScape ? R.dimen.land_ijk_back_padding : R.dimen.por_ijk_back_padding),
                    Util.getDimensionPx(context,isLandScape ? R.dimen.land_ijk_back_padding : R.dimen.por_ijk_back_padding),
                    Util.getDimensionPx(context,isLandScape ? R.dimen.land_ijk_back_padding : R.dimen.por_ijk_back_padding));

            mBack.setImageDrawable(context.getResources().getDrawable(isLandScape?R.drawable.land_ijk_back:R.drawable.por_ijk_back));
        }
    }

    @Override
    public void onReceiverUnBind() {
        if(getGroupValue().getBoolean("value_ui_net_error_cover_visiable")){
            getGroupValue().putBoolean("value_ui_net_error_cover_visiable", false);
            notifyUiReceiverEvent(-494, null);
        }
        super.onReceiverUnBind();
    }

    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.ijk_layout_net_error_cover, null);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ijk_layout_net_error_cover_tv_retry){
            // With no data source it sends -481. With a source but no network the click does
            // nothing and the cover stays. Otherwise it retries from interuptTime before hiding,
            // since hiding would zero that value.
            if(!getPlayerStateGetter().isSetDataSource()){
                notifyUiReceiverEvent(-481, null);
            }else if(Util.isNetworkAvailable(context)){
                requestRetry(interuptTime);
                setNetErrorCoverVisiable(false);
            }
        }else if(v.getId() == R.id.ijk_layout_all_cover_iv_back){
            // Back sends the same -500 event as in the other covers.
            notifyUiReceiverEvent(-500, null);
        }
    }

    /**
     * The state is checked again when the delay expires, so the cover shows only if the net state
     * is still -1 and the player is still buffering.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if(getGroupValue().getInt("value_net_state", 0) == -1 && getPlayerStateGetter().isBuffering())
                setNetErrorCoverVisiable(true);
        }
    };
}
