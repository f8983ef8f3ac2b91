/*
 * Shows a middle overlay with continue-play and exit controls when a -1000 custom event with arg 0
 * arrives while the player is in state -194 or -193, and pauses playback each time it appears.
 * Every visibility change goes through setMobileNetMiddleCoverVisiable, which mirrors the flag
 * into the shared group value store and broadcasts UI event -493 on show or -492 on hide. Player
 * start-up events, UI event -499 and a -1000 event with arg 1 hide it. A -999 event restyles the
 * child views for landscape or portrait, and those views exist only after onReceiverBind has
 * looked them up.
 */
package tv.danmaku.ijk.media.example.custom.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.danmaku.ijk.media.example.R;
import tv.danmaku.ijk.media.example.player.IPlayer;
import tv.danmaku.ijk.media.example.receiver.IReceiverGroup;
import tv.danmaku.ijk.media.example.ui.cover.BaseCover;
import tv.danmaku.ijk.media.example.util.Util;

public class MobileNetMiddleCover extends BaseCover implements View.OnClickListener{
    /**
     * These view fields stay null until onReceiverBind finds them, so click handling, restyling
     * and getCoverChildView all depend on bind having run first.
     */
    ImageView mBack;
    TextView mContinuePlay;
    TextView mExit;
    private TextView mTip;
    /**
     * Kept for resource lookups when the orientation restyling resolves dimensions and drawables.
     */
    private Context context;

    /**
     * Keys accepted by getCoverChildView, one per child view the cover exposes.
     */
    public enum ChildView{
        Back, TipText, ContinuePlay, Exit
    }

    public MobileNetMiddleCover(Context context) {
        super(context);
        this.context = context;
        // The filter answers true only when the tag is "cover_replay" or "cover_moblienet_begin"
        // and that cover is reported visible. For example, ("cover_replay", true) gives true and
        // ("cover_replay", false) gives false.
        addCoverVisiableInteruptFilter(new IReceiverGroup.OnCoverVisiableInteruptFilter() {
            @Override
            public boolean isInteruptCoverShow(String coverTag, boolean coverVisiable) {
                if((TextUtils.equals(coverTag, "cover_replay") && coverVisiable) ||
                        (TextUtils.equals(coverTag, "cover_moblienet_begin") && coverVisiable)){
                    return true;
                }
                return false;
            }

            @Override
            public boolean isInteruptCoverHide(String coverTag, boolean coverVisiable) {
                // Never vetoes hiding; only showing can be interrupted.
                return false;
            }
        });
    }

    @Override
    protected void onCoverAttachedToWindow() {
        super.onCoverAttachedToWindow();
    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        // Each lookup casts to a concrete widget type, so the layout ids must resolve to those
        // widget types.
        mContinuePlay = (TextView) findViewById(R.id.ijk_layout_mobile_net_middle_cover_continue_play);
        mBack = (ImageView) findViewById(R.id.ijk_layout_all_cover_iv_back);
        mExit = (TextView) findViewById(R.id.ijk_layout_mobile_net_middle_cover_tv_exit);
        mTip = (TextView) findViewById(R.id.ijk_layout_mobile_net_middle_cover_tip);
        mContinuePlay.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mExit.setOnClickListener(this);
        // Hides the cover if the inflated view starts visible, which also sends -492. If the view
        // is already hidden, the equality guard returns early and nothing is broadcast.
        setMobileNetMiddleCoverVisiable(false);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getCoverChildView(ChildView childView){
        try {
            switch(childView){
                case Back:
                    return (T) mBack;
                case TipText:
                    return (T) mTip;
                case ContinuePlay:
                    return (T) mContinuePlay;
                case Exit:
                    return (T) mExit;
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
        // All three covers in this package report level 2.
        return 2;
    }

    private boolean isPlayService(){
        return getGroupValue().getBoolean("value_media_is_service");
    }

    @Override
    public void onVideoEvent(int eventCode, Bundle bundle) {
        // Any of these start-up or data-start events means playback is moving again, so the prompt
        // is dropped.
        if(eventCode == IPlayer.STATE_IDLE
                || eventCode == IPlayer.STATE_INITIALIZED
                || eventCode == IPlayer.STATE_PREPARED
                || eventCode == IPlayer.STATE_STARTED
                || eventCode == IPlayer.ATCTON_ON_PROVIDEO_DATA_START){
            setMobileNetMiddleCoverVisiable(false);
        }
    }

    @Override
    public void onGestureEvent(int eventCode, Bundle bundle) {

    }

    /**
     * The guards run in order. Showing is refused unless the group marks a service session, then
     * refused when isInteruptCoverShow() reports true, and the call is a no-op when the visibility
     * is already as requested. Broadcasts therefore fire only on real transitions: calling with
     * true twice sends -493 once.
     */
    public void setMobileNetMiddleCoverVisiable(boolean visiable){
        if(visiable && !isPlayService())
            return;
        if(visiable == true && isInteruptCoverShow())
            return;
        if(visiable == (getCoverView().getVisibility() == View.VISIBLE))
            return;
        // Calls the superclass directly, because this class's own setCoverVisibility override
        // routes back into this method and would recurse.
        super.setCoverVisibility(visiable ? View.VISIBLE : View.GONE);
        // The group flag is written before notifying, so receivers that react to -493 or -492 read
        // the new value.
        getGroupValue().putBoolean("value_ui_mobile_net_middle_cover_visiable", visiable);
        if(visiable){
            notifyUiReceiverEvent(-493, null);
        }else {
            notifyUiReceiverEvent(-492, null);
        }
        if(visiable){
            // Pausing comes after the broadcast and only on show, so hiding never resumes playback
            // by itself.
            requestPause();
        }
    }

    @Override
    public void setCoverVisibility(int visibility) {
        setMobileNetMiddleCoverVisiable(visibility == View.VISIBLE);
    }

    @Override
    public void onUiReceiverEvent(int eventCode, Bundle bundle) {
        // ReplayCover sends -499 when it becomes visible, so the replay overlay displaces this
        // one.
        if(eventCode == -499){
            setMobileNetMiddleCoverVisiable(false);
        }
    }

    @Override
    public void onCustomEvent(int eventCode, Bundle bundle) {
        // Showing needs both conditions: the player state is -194 or -193, and the -1000 event
        // carries arg1 0. A -1000 event with arg1 0 in any other state is ignored.
        if((getPlayerStateGetter().getPlayerState() == -194 || getPlayerStateGetter().getPlayerState() == -193)){
            if(eventCode == -1000
                    && bundle != null && bundle.getInt("int_arg1") == 0){
                setMobileNetMiddleCoverVisiable(true);
            }
        }
        // Hiding on arg1 1 is checked independently of the player state.
        if(eventCode == -1000
                && bundle != null && bundle.getInt("int_arg1") == 1){
            setMobileNetMiddleCoverVisiable(false);
        }
        if(eventCode == -999){
            // orientation change: arg 1 means landscape
            boolean isLandScape = bundle.getInt("int_arg1", 0) == 1;
            // The cast requires mExit's parent to be a LinearLayout; otherwise this throws
            // ClassCastException.
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) mExit.getLayoutParams();
            layoutParams1.topMargin = Util.getDimensionPx(context,isLandScape ? R.dimen.land_ijk_moblie_net_margin_top2 : R.dimen.por_ijk_moblie_net_margin_top2);
            mExit.setLayoutParams(layoutParams1);

            mExit.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getDimensionPx(context,isLandScape ? R.dimen.land_ijk_moblie_net_txt_size : R.dimen.por_ijk_moblie_net_txt_size));
            mTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getDimensionPx(context,isLandScape ? R.dimen.land_ijk_moblie_net_txt_size : R.dimen.por_ijk_moblie_net_txt_size));

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mContinuePlay.getLayoutParams();
            layoutParams.topMargin = Util.getDimensionPx(context,isLandScape ? R.dimen.land_ijk_moblie_net_margin_top1 : R.dimen.por_ijk_moblie_net_margin_top1);
            mContinuePlay.setLayoutParams(layoutParams);

            mContinuePlay.setCompoundDrawablePadding(Util.getDimensionPx(context,isLandScape ? R.dimen.land_ijk_moblie_net_drawable_padding : R.dimen.por_ijk_moblie_net_drawable_padding));
            // Sets the play icon as the left compound drawable and clears the other three sides.
            mContinuePlay.setCompoundDrawablesWithIntrinsicBounds(isLandScape?R.drawable.land_ijk_play:R.drawable.por_ijk_play, 0, 0, 0);

            // Horizontal padding comes from padding1 and vertical padding from padding2, picked
            // per orientation.
            mContinuePlay.setPadding(
                    Util.getDimensionPx(context,isLandScape ? R.dimen.land_ijk_moblie_net_txt_padding1 : R.dimen.por_ijk_moblie_net_txt_padding1),
                    Util.getDimensionPx(context,isLandScape ? R.dimen.land_ijk_moblie_net_txt_padding2 : R.dimen.por_ijk_moblie_net_txt_padding2),
                    Util.getDimensionPx(context,isLandScape ? R.dimen.land_ijk_moblie_net_txt_padding1 : R.dimen.por_ijk_moblie_net_txt_padding1),
                    Util.getDimensionPx(context,isLandScape ? R.dimen.land_ijk_moblie_net_txt_padding2 : R.dimen.por_ijk_moblie_net_txt_padding2));

            mBack.setPadding(
                    Util.getDimensionPx(context,isLandScape ? R.dimen.land_ijk_back_padding : R.dimen.por_ijk_back_padding),
                    Util.getDimensionPx(context,isLandScape ? R.dimen.land_ijk_back_padding : R.dimen.por_ijk_back_padding),
                    Util.getDimensionPx(context,isLandScape ? R.dimen.land_ijk_back_padding : R.dimen.por_ijk_back_padding),
                    Util.getDimensionPx(context,isLandScape ? R.dimen.land_ijk_back_padding : R.dimen.por_ijk_back_padding));

            // The back icon and its padding are swapped the same way in all three covers.
            mBack.setImageDrawable(context.getResources().getDrawable(isLandScape?R.drawable.land_ijk_back:R.drawable.por_ijk_back));

        }
    }

    @Override
    public void onReceiverUnBind() {
        // If the group still says the cover is visible, the flag is cleared and -492 is sent
        // before delegating to super. This keeps listeners from holding a stale visible state
        // after unbinding.
        if(getGroupValue().getBoolean("value_ui_mobile_net_middle_cover_visiable")){
            getGroupValue().putBoolean("value_ui_mobile_net_middle_cover_visiable", false);
            notifyUiReceiverEvent(-492, null);
        }
        super.onReceiverUnBind();
    }

    @Override
    public View onCreateCoverView(Context context) {
        // Inflating with a null root means the layout root's own layout_ attributes are not
        // applied here.
        return View.inflate(context, R.layout.ijk_layout_mobile_net_middle_cover, null);
    }

    @Override
    public void onClick(View v) {
        // Back and Exit both send -500; only Continue Play acts on the player.
        if(v.getId() == R.id.ijk_layout_all_cover_iv_back){
            notifyUiReceiverEvent(-500, null);
        }else if(v.getId() == R.id.ijk_layout_mobile_net_middle_cover_continue_play){
            // In states -200, -198 or -197, playback restarts from position 0 through requestRetry
            // when a data source is set, or -481 is sent when it is not. Any other state just
            // calls requestStart.
            int playerState = getPlayerStateGetter().getPlayerState();
            if(playerState == -200
                    || playerState == -198
                    || playerState == -197){
                if(getPlayerStateGetter().isSetDataSource()){
                    requestRetry(0);
                }else {
                    notifyUiReceiverEvent(-481, null);
                }
            }else{
                requestStart();
            }
        }else if(v.getId() == R.id.ijk_layout_mobile_net_middle_cover_tv_exit){
            notifyUiReceiverEvent(-500, null);
        }
    }
}
