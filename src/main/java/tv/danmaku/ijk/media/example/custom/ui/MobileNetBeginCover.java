/*
 * Shows a layout with back, exit and continue-play controls, and starts or retries playback when
 * continue is chosen. onReceiverBind finds the child views and then hides the cover, so the views
 * exist before any visibility change writes text to them. setMobileNetBeginCoverVisiable is the
 * single gate for visibility. It reads shared group values, records its own state in
 * "value_ui_mobile_net_begin_cover_visiable", and sends -491 on show and -490 on hide. mTrack
 * holds the start position for requestStart, and clickPlay remembers a tap on continue.
 */
package tv.danmaku.ijk.media.example.custom.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.danmaku.ijk.media.example.R;
import tv.danmaku.ijk.media.example.player.IPlayer;
import tv.danmaku.ijk.media.example.ui.cover.BaseCover;
import tv.danmaku.ijk.media.example.util.Util;

public class MobileNetBeginCover extends BaseCover implements View.OnClickListener {

    private TextView mContinuePlay;

    private ImageView mBack;
    private TextView mExit;
    private TextView mTip;
    /**
     * Used to format file sizes and to resolve dimensions and drawables when the orientation
     * changes.
     */
    private Context context;
    /**
     * Start position passed to requestStart; hiding the cover resets it to 0, so it must be read
     * before any hide.
     */
    private long mTrack;
    /**
     * Only ever set to true in this class; after that, every show request returns early.
     */
    public boolean clickPlay;

    public MobileNetBeginCover(Context context) {
        super(context);
        this.context=context;
    }

    public void setTrack(long mTrack) {
        this.mTrack = mTrack;
    }

    public enum ChildView{
        Back,TipText,ContinuePlay,Exit
    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        // The lookups must come before the hide below, because a real hide sets text on
        // mContinuePlay.
        mContinuePlay = (TextView) findViewById(R.id.ijk_layout_mobile_net_begin_cover_continue_play);
        mBack = (ImageView) findViewById(R.id.ijk_layout_all_cover_iv_back);
        mExit = (TextView) findViewById(R.id.ijk_layout_mobile_net_begin_cover_tv_exit);
        mTip = (TextView) findViewById(R.id.ijk_layout_mobile_net_begin_cover_tip);
        mContinuePlay.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mExit.setOnClickListener(this);
        setMobileNetBeginCoverVisiable(false);
    }

    /**
     * The cast is unchecked and erased to View, so a wrong T fails with ClassCastException at the
     * caller, not here. A null childView throws inside the switch, is caught and gives null.
     * Before onReceiverBind every field is still null.
     */
    public <T extends View> T getCoverChildView(ChildView childView){
        try {
            switch (childView) {
                case Back:
                    return (T) mBack;
                case TipText:
                    return (T) mTip;
                case ContinuePlay:
                    return (T) mContinuePlay;
                case Exit:
                    return (T) mExit;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override public void onVideoEvent(int eventCode, Bundle bundle) {
        // Any of these player events hides the prompt.
        switch (eventCode){
            case IPlayer.STATE_IDLE:
            case IPlayer.STATE_INITIALIZED:
            case IPlayer.STATE_STARTED:
            case IPlayer.ATCTON_ON_PROVIDEO_DATA_START:
                setMobileNetBeginCoverVisiable(false);
                break;
        }
    }

    private boolean isPlayService(){
        return getGroupValue().getBoolean("value_media_is_service");
    }

    public void setMobileNetBeginCoverVisiable(boolean visiable) {
        // Show requests are dropped unless "value_media_is_service" is true and continue has not
        // been tapped; hide requests always pass this check.
        if(visiable&&(!isPlayService()||clickPlay)){
            return;
        }
        // Returns when the view already matches the request, using the same XOR check as
        // LoadingCover.
        if (!visiable ^ getCoverView().getVisibility() == View.VISIBLE) {
            return;
        }
        // A positive size is written as a readable byte size by Formatter.formatFileSize. Zero or
        // a missing key, where getLong gives 0, shows the fixed label.
        long size=getGroupValue().getLong("value_service_line_size");
        if(size>0){
            mContinuePlay.setText(Formatter.formatFileSize(context,size));
        }else{
            mContinuePlay.setText("继续播放");
        }
        // Calls the base setter directly, because this class's override routes back into this
        // method and would recurse.
        super.setCoverVisibility(visiable == false ? View.GONE : View.VISIBLE);
        getGroupValue().putBoolean("value_ui_mobile_net_begin_cover_visiable", visiable);
        if (visiable) {
            notifyUiReceiverEvent(-491, null);
        } else {
            notifyUiReceiverEvent(-490, null);
            // Hiding forgets the pending start position.
            mTrack=0L;
        }
    }
    @Override public void setCoverVisibility(int visibility) {
        // Outside visibility calls are routed through the gate, so its conditions, the flag and
        // the events apply.
        setMobileNetBeginCoverVisiable(visibility==View.VISIBLE);
    }

    @Override public int getCoverLevel() {
        return 2;
    }

    @Override public void onCustomEvent(int eventCode, Bundle bundle) {
        // Event -1000 with int_arg1 equal to 1 acts like continue, but only while the prompt is
        // visible. requestStart runs before the hide because hiding sets mTrack to 0.
        if(eventCode==-1000&&bundle!=null){
            int start=bundle.getInt("int_arg1");
            if(start==1){
                if(getCoverView().getVisibility()==View.VISIBLE){
                    requestStart(mTrack);
                    setMobileNetBeginCoverVisiable(false);
                    notifyPrivateReceiverEvent("cover_controller", -1997, null);
                }
            }
        }
        // Event -999 rebuilds the layout for orientation. An int_arg1 of 1 picks the land_
        // resources; any other value or a missing key picks the por_ ones. The bundle is read
        // without a null check, so senders must supply one.
        if(eventCode==-999){
            boolean isLandSacpe=bundle.getInt("int_arg1",0)==1;
            // The cast means mExit and mContinuePlay must be direct children of a LinearLayout in
            // the inflated layout.
            LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) mExit.getLayoutParams();
            layoutParams.topMargin=Util.getDimensionPx(context,isLandSacpe?R.dimen.land_ijk_moblie_net_margin_top2:R.dimen.por_ijk_moblie_net_margin_top2);
            mExit.setLayoutParams(layoutParams);
            mExit.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getDimensionPx(context,isLandSacpe?R.dimen.land_ijk_moblie_net_txt_size:R.dimen.por_ijk_moblie_net_txt_size));
            mTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getDimensionPx(context,isLandSacpe?R.dimen.land_ijk_moblie_net_txt_size:R.dimen.por_ijk_moblie_net_txt_size));
            LinearLayout.LayoutParams layoutParams1=(LinearLayout.LayoutParams) mContinuePlay.getLayoutParams();
            layoutParams1.topMargin=Util.getDimensionPx(context,isLandSacpe?R.dimen.land_ijk_moblie_net_margin_top1:R.dimen.por_ijk_moblie_net_margin_top1);
            mContinuePlay.setLayoutParams(layoutParams1);
            mContinuePlay.setCompoundDrawablePadding(Util.getDimensionPx(context,isLandSacpe?R.dimen.land_ijk_moblie_net_drawable_padding:R.dimen.por_ijk_moblie_net_drawable_padding));
            mContinuePlay.setCompoundDrawablesWithIntrinsicBounds(isLandSacpe?R.drawable.land_ijk_play:R.drawable.por_ijk_play,0,0,0);
            mContinuePlay.setPadding(Util.getDimensionPx(context,isLandSacpe?R.dimen.land_ijk_moblie_net_txt_padding1:R.dimen.por_ijk_moblie_net_txt_padding1), Util.getDimensionPx(context,isLandSacpe?R.dimen.land_ijk_moblie_net_txt_padding2:R.dimen.por_ijk_moblie_net_txt_padding2)
                ,Util.getDimensionPx(context,isLandSacpe?R.dimen.land_ijk_moblie_net_txt_padding1:R.dimen.por_ijk_moblie_net_txt_padding1), Util.getDimensionPx(context,isLandSacpe?R.dimen.land_ijk_moblie_net_txt_padding2:R.dimen.por_ijk_moblie_net_txt_padding2));
            mBack.setPadding(Util.getDimensionPx(context,isLandSacpe?R.dimen.land_ijk_back_padding:R.dimen.por_ijk_back_padding)
                ,Util.getDimensionPx(context,isLandSacpe?R.dimen.land_ijk_back_padding:R.dimen.por_ijk_back_padding)
                ,Util.getDimensionPx(context,isLandSacpe?R.dimen.land_ijk_back_padding:R.dimen.por_ijk_back_padding)
                ,Util.getDimensionPx(context,isLandSacpe?R.dimen.land_ijk_back_padding:R.dimen.por_ijk_back_padding));
            // The same back-padding dimension is used on all four sides.
            mBack.setImageDrawable(context.getResources().getDrawable(isLandSacpe?R.drawable.land_ijk_back:R.drawable.por_ijk_back));
        }
    }

    @Override public void onGestureEvent(int eventCode, Bundle bundle) {

    }

    @Override public void onReceiverUnBind(){
        // If the prompt is unbound while shown, the shared flag is cleared and -490 is sent, so
        // other receivers such as LoadingCover can react.
        if(getGroupValue().getBoolean("value_ui_mobile_net_begin_cover_visiable")){
            getGroupValue().putBoolean("value_ui_mobile_net_begin_cover_visiable",
                false);
            notifyUiReceiverEvent(-490, null);
        }
        super.onReceiverUnBind();
    }

    @Override public void onUiReceiverEvent(int event, Bundle bundle) {

    }

    @Override public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.ijk_layout_mobile_net_begin_cover,null);
    }

    @Override public void onClick(View v) {
        // Back and exit both send -500.
        if (v.getId() == R.id.ijk_layout_all_cover_iv_back) {
            notifyUiReceiverEvent(-500,null);
        }else if(v.getId()==R.id.ijk_layout_mobile_net_begin_cover_continue_play){
            // Set first, so from this tap on every show request returns early.
            clickPlay=true;
            int playerState=getPlayerStateGetter().getPlayerState();
            // In states -200, -198 or -192, a set data source is retried from 0; without one, -481
            // is sent and the prompt stays visible. In any other state, playback starts at mTrack
            // and the prompt hides.
            if( playerState== -200|| playerState==-198||playerState==-192){
                if(getPlayerStateGetter().isSetDataSource()){
                    requestRetry(0L);
                }else{
                    notifyUiReceiverEvent(-481, null);
                }

            }else{
                requestStart(mTrack);
                setMobileNetBeginCoverVisiable(false);
            }
        }else if(v.getId()==R.id.ijk_layout_mobile_net_begin_cover_tv_exit){
            notifyUiReceiverEvent(-500,null);
        }
    }

}
