/*
 * Shows a replay overlay after a playback-complete event, waiting 500 ms on a handler and checking
 * the player state again before showing. Idle, initialized, prepared, started or data-start events
 * cancel that check and hide the overlay. Visibility goes through setReplayCoverVisiable, which
 * respects the interrupt check, mirrors the flag into "value_ui_replay_cover_visiable", and
 * broadcasts -499 on show and -498 on hide. Tapping the replay area either hands off to the
 * receiver registered as "cover_moblienet_begin" or calls requestReplay. Unbinding drops pending
 * callbacks and clears the shared flag.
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

public class ReplayCover extends BaseCover implements View.OnClickListener{
    private ImageView mBack;
    private View mReplayLayout;
    private TextView mReplayTv;
    private ImageView mReplayIv;
    /**
     * Used only to delay mRunnable; unbinding removes everything queued on it.
     */
    private Handler mHandler;
    private Context context;

    public enum ChildView{
        /**
         * Only the back button and the tappable replay area are exposed; the replay text and icon
         * are not.
         */
        Back, ReplayLayout;
    }

    public ReplayCover(Context context) {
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
        mBack = (ImageView) findViewById(R.id.ijk_layout_all_cover_iv_back);
        mReplayLayout = findViewById(R.id.ijk_layout_replay_cover_reply_layout);
        mReplayTv = (TextView) findViewById(R.id.ijk_layout_replay_cover_tv_replay);
        mReplayIv = (ImageView) findViewById(R.id.ijk_layout_replay_cover_iv_replay);
        mBack.setOnClickListener(this);
        mReplayLayout.setOnClickListener(this);
        // Starts hidden; no -498 is sent if the view is already gone.
        setReplayCoverVisiable(false);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getCoverChildView(ChildView childView){
        try {
            switch(childView){
                case Back:
                    return (T) mBack;
                case ReplayLayout:
                    return (T) mReplayLayout;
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

    @Override
    public void onVideoEvent(int eventCode, Bundle bundle) {
        // The runnable re-checks the player state, so the cover shows only if the state is still
        // STATE_PLAYBACK_COMPLETE after 500 ms. Repeated STATE_PLAYBACK_COMPLETE events queue
        // extra copies, each of which re-checks.
        if(eventCode == IPlayer.STATE_PLAYBACK_COMPLETE){
            mHandler.postDelayed(mRunnable, 500);
        }else if(eventCode == IPlayer.STATE_IDLE
                || eventCode == IPlayer.STATE_INITIALIZED
                || eventCode == IPlayer.STATE_PREPARED
                || eventCode == IPlayer.STATE_STARTED
                || eventCode == IPlayer.ATCTON_ON_PROVIDEO_DATA_START){
            // Cancelling here stops a completion check that is still pending from showing the
            // cover after playback has restarted.
            mHandler.removeCallbacks(mRunnable);
            setReplayCoverVisiable(false);
        }
    }

    @Override
    public void onGestureEvent(int eventCode, Bundle bundle) {

    }

    public void setReplayCoverVisiable(boolean visiable){
        // Showing is refused when isInteruptCoverShow() reports true, and unchanged requests
        // return early so -499 or -498 fire only on real transitions.
        if(visiable == true && isInteruptCoverShow())
            return;
        if(visiable == (getCoverView().getVisibility() == View.VISIBLE))
            return;
        // Calls the superclass, because the setCoverVisibility override below routes back into
        // this method.
        super.setCoverVisibility(visiable ? View.VISIBLE : View.GONE);
        getGroupValue().putBoolean("value_ui_replay_cover_visiable", visiable);
        if(visiable){
            // MobileNetMiddleCover hides itself when it receives -499.
            notifyUiReceiverEvent(-499, null);
        }else {
            notifyUiReceiverEvent(-498, null);
        }
    }

    @Override
    public void setCoverVisibility(int visibility) {
        // Sends generic visibility requests through the same guards and broadcasts.
        setReplayCoverVisiable(visibility == View.VISIBLE);
    }

    @Override
    public void onUiReceiverEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onCustomEvent(int eventCode, Bundle bundle) {
        if(eventCode == -999){
            // orientation change: arg 1 means landscape
            boolean isLandScape = bundle.getInt("int_arg1", 0) == 1;
            // The cast on the layout params requires mReplayTv's parent to be a LinearLayout.
            mReplayTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getDimensionPx(context,isLandScape ? R.dimen.land_ijk_reply_txt_size : R.dimen.por_ijk_reply_txt_size));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mReplayTv.getLayoutParams();
            layoutParams.leftMargin = Util.getDimensionPx(context,isLandScape ? R.dimen.land_ijk_reply_margin : R.dimen.por_ijk_reply_margin);
            mReplayTv.setLayoutParams(layoutParams);

            mReplayIv.setImageDrawable(context.getResources().getDrawable(isLandScape?R.drawable.land_ijk_replay:R.drawable.por_ijk_replay));

            mBack.setPadding(
                    Util.getDimensionPx(context,isLandScape ? R.dimen.land_ijk_back_padding : R.dimen.por_ijk_back_padding),
                    Util.getDimensionPx(context,isLandScape ? R.dimen.land_ijk_back_padding : R.dimen.por_ijk_back_padding),
                    Util.getDimensionPx(context,isLandScape ? R.dimen.land_ijk_back_padding : R.dimen.por_ijk_back_padding),
                    Util.getDimensionPx(context,isLandScape ? R.dimen.land_ijk_back_padding : R.dimen.por_ijk_back_padding));

            mBack.setImageDrawable(context.getResources().getDrawable(isLandScape?R.drawable.land_ijk_back:R.drawable.por_ijk_back));

        }
    }

    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.ijk_layout_replay_cover, null);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ijk_layout_all_cover_iv_back){
            notifyUiReceiverEvent(-500, null);
        }else if(v.getId() == R.id.ijk_layout_replay_cover_reply_layout){
            // With no data source, -481 is sent and the cover stays visible.
            if(!getPlayerStateGetter().isSetDataSource()){
                notifyUiReceiverEvent(-481, null);
            }else {
                // Hidden before choosing a path, so -498 goes out whether the begin cover takes
                // over or replay starts.
                setReplayCoverVisiable(false);
                // The cast throws ClassCastException if that key holds a different receiver type;
                // the null check below covers no receiver being returned.
                MobileNetBeginCover beginCover = (MobileNetBeginCover) mHostGroup.getReceiver("cover_moblienet_begin");
                int netState = getGroupValue().getInt("value_net_state");
                // For example, with a begin cover present, clickPlay false and net state 0, the
                // track is reset to 0 and the begin cover is shown instead of replaying. Net state
                // 1, or clickPlay true, goes straight to requestReplay.
                if(beginCover != null && beginCover.clickPlay == false && netState == 0){
                    beginCover.setTrack(0);
                    beginCover.setMobileNetBeginCoverVisiable(true);
                }else {
                    requestReplay();
                }
            }
        }
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Re-reads the state when the delay fires and shows only if it is still -191; a null
            // getter also skips showing.
            if(getPlayerStateGetter() != null && getPlayerStateGetter().getPlayerState() == -191)
                setReplayCoverVisiable(true);
        }
    };

    @Override
    public void onReceiverUnBind() {
        // A null token removes every pending callback and message, so a queued completion check
        // cannot show the cover after unbinding.
        mHandler.removeCallbacksAndMessages(null);
        // Clears a visible flag and sends -498 before delegating to super, so listeners do not
        // keep a stale visible state.
        if(getGroupValue().getBoolean("value_ui_replay_cover_visiable")){
            getGroupValue().putBoolean("value_ui_replay_cover_visiable", false);
            notifyUiReceiverEvent(-498, null);
        }
        super.onReceiverUnBind();
    }
}
