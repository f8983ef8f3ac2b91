/*
 * A base for player overlay views ("covers"): the constructor builds the view through
 * onCreateCoverView and subscribes to its window attach and detach, which are forwarded to
 * overridable hooks. Playback requests such as pause, start, seek and retry become event codes,
 * some with a pooled Bundle, passed to the UI listener. Visibility changes to VISIBLE or GONE are
 * first checked against registered filters through the inherited host group, which must be set for
 * such changes to apply.
 */
package tv.danmaku.ijk.media.example.ui.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

import tv.danmaku.ijk.media.example.receiver.BaseReciver;
import tv.danmaku.ijk.media.example.receiver.ICoverHandle;
import tv.danmaku.ijk.media.example.receiver.IReceiverGroup;
import tv.danmaku.ijk.media.example.receiver.PlayerStateGetter;
import tv.danmaku.ijk.media.example.receiver.PlayerStateProxy;
import tv.danmaku.ijk.media.example.receiver.ReceiverManager;
import tv.danmaku.ijk.media.example.ui.UiEventListener;
import tv.danmaku.ijk.media.example.util.BundlePool;
import tv.danmaku.ijk.media.example.util.CollectionsUtil;

public abstract class BaseCover extends BaseReciver
        implements ICover, View.OnAttachStateChangeListener, ICoverHandle{

    /**
     * Created once in the constructor and never replaced; visibility changes and view lookups all
     * act on it.
     */
    private View mCoverView;

    /**
     * Set through setUiReceivrListener; while null, the two-argument notifyUiReceiverEvent drops
     * events.
     */
    private UiEventListener uiReciverListener;
    private PlayerStateProxy mPlayerStateProxy;
    /**
     * Holds no nulls and no duplicates, and the interrupt checks consult it in insertion order.
     */
    private ArrayList<IReceiverGroup.OnCoverVisiableInteruptFilter> mOnCoverVisiableInteruptFilterList
            = new ArrayList<>();

    /**
     * onCreateCoverView runs inside this super-constructor, before any subclass field
     * initializers, so a subclass must not rely on its own fields there.
     */
    public BaseCover(Context context){
        mCoverView = onCreateCoverView(context);
        mCoverView.addOnAttachStateChangeListener(this);
    }

    @Override
    public int getCoverLevel() {
        return 0;
    }

    @Override
    public FrameLayout.LayoutParams getLayoutParams(){
        return null;
    }

    /**
     * A lookup that throws yields null instead, and the generic result is an unchecked cast, so a
     * wrong type parameter fails at the caller's use site.
     */
    protected <T extends View> T findViewById(int id){
        try {
            return mCoverView.findViewById(id);
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Only VISIBLE and GONE are filtered; INVISIBLE is always applied. With no host group, both
     * checks return true, so VISIBLE and GONE are ignored and only INVISIBLE takes effect.
     */
    @Override
    public void setCoverVisibility(int coverVisibility) {
        if (coverVisibility == View.VISIBLE && isInteruptCoverShow()){
            return;
        }
        if (coverVisibility == View.GONE && isInteruptCoverHide()){
            return;
        }
        mCoverView.setVisibility(coverVisibility);
    }

    @Override
    public View getCoverView() {
        return mCoverView;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        onCoverAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        onCoverDetachedToWindow();
    }

    public final void setUiReceivrListener(UiEventListener listener){
        uiReciverListener = listener;
    }

    /**
     * Goes only to the listener set on this cover, never through ReceiverManager.
     */
    protected final void notifyUiReceiverEvent(int eventCode, Bundle bundle){
        if (uiReciverListener != null)
            uiReciverListener.onUiEvent(eventCode, bundle);
    }

    /**
     * Ignores uiReciverListener and routes through the ReceiverManager singleton with the host
     * group, letting the filter pick which receivers get the event.
     */
    protected final void notifyUiReceiverEvent(int eventCode, Bundle bundle,
                                                 IReceiverGroup.OnReceiverFilter receiverFilter){
        ReceiverManager.getInstance().receiveUiReceiverEvent(mHostGroup, eventCode, bundle, receiverFilter);
    }

    @Override
    public void requestPause() {
        notifyUiReceiverEvent(-66001, null);
    }

    @Override
    public void requestStart() {
        notifyUiReceiverEvent(-66003, null);
    }

    @Override
    public void requestStart(long time) {
        // The pooled Bundle carries the time under "long_arg1", the same key the seek and retry
        // requests use.
        Bundle bundle = BundlePool.obtain();
        bundle.putLong("long_arg1", time);
        notifyUiReceiverEvent(-66003, bundle);
    }

    @Override
    public void requestSeek(long position) {
        Bundle bundle = BundlePool.obtain();
        bundle.putLong("long_arg1", position);
        notifyUiReceiverEvent(-66005, bundle);
    }

    @Override
    public void requestStop() {
        notifyUiReceiverEvent(-66007, null);
    }

    @Override
    public void requestReset() {
        notifyUiReceiverEvent(-66009, null);
    }

    @Override
    public void requestRetry(long time) {
        Bundle bundle = BundlePool.obtain();
        bundle.putLong("long_arg1", time);
        notifyUiReceiverEvent(-660011, bundle);
    }

    @Override
    public void requestReplay() {
        notifyUiReceiverEvent(-66013, null);
    }

    protected void onCoverAttachedToWindow(){}

    protected void onCoverDetachedToWindow(){}

    public final void bindPlayerStateProxy(PlayerStateProxy proxy){
        this.mPlayerStateProxy = proxy;
    }

    public final PlayerStateGetter getPlayerStateGetter(){
        return mPlayerStateProxy;
    }

    public final void addCoverVisiableInteruptFilter(IReceiverGroup.OnCoverVisiableInteruptFilter receiverFilter){
        if (receiverFilter != null){
            if (!mOnCoverVisiableInteruptFilterList.contains(receiverFilter)){
                mOnCoverVisiableInteruptFilterList.add(receiverFilter);
            }
        }
    }

    public final void removeCoverVisiableFilter(IReceiverGroup.OnCoverVisiableInteruptFilter receiverFilter){
        mOnCoverVisiableInteruptFilterList.remove(receiverFilter);
    }

    /**
     * The argument is ignored; every filter is removed.
     */
    public final void clearCoverVisiableFilter(IReceiverGroup.OnCoverVisiableInteruptFilter receiverFilter){
        mOnCoverVisiableInteruptFilterList.clear();
    }

    /**
     * Returns true with no host group, false with no filters, otherwise true as soon as the host
     * group reports that any one filter interrupts; later filters are then not checked.
     */
    protected boolean isInteruptCoverShow(){
        if (mHostGroup == null){
            return true;
        }
        if (CollectionsUtil.isListEmpty(mOnCoverVisiableInteruptFilterList)){
            return false;
        }

        boolean interupt = false;
        for (IReceiverGroup.OnCoverVisiableInteruptFilter filter : mOnCoverVisiableInteruptFilterList){
            interupt = mHostGroup.checkInteruptCoverShowFilter(filter);
            if (interupt){
                return interupt;
            }
        }
        return false;
    }

    /**
     * Same order of checks as isInteruptCoverShow, but asks the host group about hiding instead of
     * showing.
     */
    protected boolean isInteruptCoverHide(){
        if (mHostGroup == null){
            return true;
        }
        if (CollectionsUtil.isListEmpty(mOnCoverVisiableInteruptFilterList)){
            return false;
        }

        boolean interupt = false;
        for (IReceiverGroup.OnCoverVisiableInteruptFilter filter : mOnCoverVisiableInteruptFilterList){
            interupt = mHostGroup.checkInteruptCoverHideFilter(filter);
            if (interupt){
                return interupt;
            }
        }
        return false;
    }

}
