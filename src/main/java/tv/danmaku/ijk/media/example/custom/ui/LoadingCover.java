/*
 * Shows a centred loading view while the player buffers, and hides it on buffering end, stop,
 * error or completion. Every change goes through setLoadingVisiable. That method skips requests
 * that change nothing, lets the constructor's filter block showing, and records the state in the
 * shared group value "value_ui_loading_cover_visiable". It also sends -489 when shown and -488
 * when hidden. UI events from other receivers either hide the view, or re-show it if the player is
 * still buffering in a playback state.
 */
package tv.danmaku.ijk.media.example.custom.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.example.R;
import tv.danmaku.ijk.media.example.player.IPlayer;
import tv.danmaku.ijk.media.example.receiver.IReceiverGroup;
import tv.danmaku.ijk.media.example.receiver.PlayerStateGetter;
import tv.danmaku.ijk.media.example.ui.cover.BaseCover;

public class LoadingCover extends BaseCover {

    public LoadingCover(Context context) {
        super(context);

        // The filter answers true while any of the five tagged covers is being shown, and it never
        // blocks a hide.
        addCoverVisiableInteruptFilter(new IReceiverGroup.OnCoverVisiableInteruptFilter() {
            @Override public boolean isInteruptCoverShow(String tag, boolean isCoverShow) {
                return (TextUtils.equals(tag,"cover_replay")&&isCoverShow
                    ||TextUtils.equals(tag,"cover_unknow_error")&&isCoverShow
                    ||TextUtils.equals(tag,"cover_net_error")&&isCoverShow)
                    ||TextUtils.equals(tag,"cover_moblienet_begin")&&isCoverShow
                    ||TextUtils.equals(tag,"cover_moblienet_middle")&&isCoverShow;
            }

            @Override public boolean isInteruptCoverHide(String tag, boolean isCoverShow) {
                return false;
            }
        });
    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
    }

    @Override public void onReceiverUnBind() {
        // If the cover is unbound while shown, the shared flag is cleared and the hide event is
        // sent, so other receivers do not keep a stale visible state.
        if(getGroupValue().getBoolean("value_ui_loading_cover_visiable")){
            getGroupValue().putBoolean("value_ui_loading_cover_visiable",false);
            notifyUiReceiverEvent(-488,null);
        }
        super.onReceiverUnBind();
    }

    @Override
    public void onCoverAttachedToWindow() {
        // Syncs with the player on attach. The view is shown only when a state getter exists, the
        // state counts as playback and buffering is active; otherwise it is hidden.
        super.onCoverAttachedToWindow();
        PlayerStateGetter playerStateGetter=getPlayerStateGetter();
        if(playerStateGetter!=null&& isInPlaybackState(playerStateGetter)&&playerStateGetter.isBuffering()){
            setLoadingVisiable(true);
        }else{
            setLoadingVisiable(false);
        }
    }

    /**
     * Any state except END, ERROR, IDLE, INITIALIZED and STOPPED counts as playback, so buffering
     * in those five states never shows the view.
     */
    private boolean isInPlaybackState(PlayerStateGetter playerStateGetter) {
        int state=playerStateGetter.getPlayerState();
        return state !=IPlayer.STATE_END
            && state !=IPlayer.STATE_ERROR
            && state !=IPlayer.STATE_IDLE
            && state !=IPlayer.STATE_INITIALIZED
            && state !=IPlayer.STATE_STOPPED;
    }

    @Override public void onCustomEvent(int eventCode, Bundle bundle) {

    }

    @Override public void onVideoEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case IPlayer.STATE_END:
            case IPlayer.STATE_ERROR:
            case IPlayer.STATE_IDLE:
            case IPlayer.STATE_STOPPED:
            case IPlayer.STATE_PLAYBACK_COMPLETE:
                setLoadingVisiable(false);
                break;
            case IPlayer.ACTION_BUFFERING_START:
                setLoadingVisiable(true);
                break;
            case IPlayer.ACTION_BUFFERING_END:
                setLoadingVisiable(false);
                break;
        }
    }

    @Override public void setCoverVisibility(int visibility) {
        // External visibility requests go through setLoadingVisiable, so the filter, the flag and
        // the events still apply.
        setLoadingVisiable(visibility==View.VISIBLE);
    }

    @Override public void onUiReceiverEvent(int event, Bundle bundle) {
        switch (event) {
            // These events hide the view; -491 is the event MobileNetBeginCover sends when it
            // shows itself.
            case -493:
            case -497:
            case -495:
            case -491:
            case -499:
                setLoadingVisiable(false);
                break;
            // These events can only re-show the view, under the same buffering check used on
            // attach; -490 is what MobileNetBeginCover sends when it hides.
            case -498:
            case -490:
            case -496:
            case -494:
            case -492:{
                PlayerStateGetter playerStateGetter=getPlayerStateGetter();
                if(playerStateGetter!=null&& isInPlaybackState(playerStateGetter)&&playerStateGetter.isBuffering()){
                    setLoadingVisiable(true);
                }
            }
                break;
        }
    }

    public void setLoadingVisiable(boolean visiable){
        // Because == binds before ^, this returns when the view already matches the request.
        // Example: true with VISIBLE gives false^true, so it returns. False with GONE gives
        // true^false, so it also returns.
        if(!visiable ^ getCoverView().getVisibility()==View.VISIBLE){
            return;
        }
        // Only showing can be vetoed; hiding always goes through.
        if(visiable&&isInteruptCoverShow()){
            return;
        }
        getCoverView().setVisibility(visiable==false?View.GONE:View.VISIBLE);
        getGroupValue().putBoolean("value_ui_loading_cover_visiable",visiable);
        if(visiable){
            notifyUiReceiverEvent(-489,null);
        }else{
            notifyUiReceiverEvent(-488,null);
        }
    }

    @Override public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.ijk_layout_loading_cover,null);
    }

    @Override
    public FrameLayout.LayoutParams getLayoutParams() {
        // Wrap-content and centred, so the view sits in the middle of the host frame instead of
        // filling it.
        FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity= Gravity.CENTER;
        return layoutParams;
    }

    @Override public int getCoverLevel() {
        return super.getCoverLevel();
    }

    @Override
    public void onGestureEvent(int eventCode, Bundle bundle) {

    }
}
