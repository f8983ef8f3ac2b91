/*
 * A FrameLayout that stacks two full-size layers: a render container holding the video view, and
 * above it the cover container from DefaultLevelCoverContainer. A ReceiverGroup supplies the
 * receivers. Each one that is a BaseCover gets the shared PlayerStateProxy and UI listener and is
 * added to the cover container, and later additions and removals in the group are mirrored. Player
 * events and state pushed in through handlePlayerProxy go to that proxy. Touches on the render
 * layer go to the last receiver visited in the group that implements
 * GestureListener.TouchListener.
 */
package tv.danmaku.ijk.media.example.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.example.listener.GestureListener;
import tv.danmaku.ijk.media.example.receiver.IReceiver;
import tv.danmaku.ijk.media.example.receiver.IReceiverGroup;
import tv.danmaku.ijk.media.example.receiver.PlayerStateProxy;
import tv.danmaku.ijk.media.example.receiver.ReceiverGroup;
import tv.danmaku.ijk.media.example.ui.container.DefaultLevelCoverContainer;
import tv.danmaku.ijk.media.example.ui.cover.BaseCover;

public class ViewContainer extends FrameLayout implements
        View.OnTouchListener {

    private final String TAG = "ViewContainer";

    private ReceiverGroup mReceiverGroup;

    /**
     * 接收外部View响应Touch事件
     */
    private GestureListener.TouchListener mTouchHandler;

    /**
     * Shared with every attached cover; both handlePlayerProxy overloads write into it.
     */
    private PlayerStateProxy mInternalPlayerStateProxy;

    private DefaultLevelCoverContainer mCoverContainer;

    /**
     * Handed to covers only when they are attached, so set it before setReceiverGroup; covers
     * attached earlier keep the listener they already got.
     */
    private UiEventListener mInternalUiEventListener;

    private FrameLayout mRenderContainer;

    public ViewContainer(Context context) {
        super(context);
        init(context);
    }

    public ViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Order matters: the render container is added before the cover container, so covers draw
     * above the video and get the first chance at touches.
     */
    private void init(Context context) {
        initBase(context);
        initRenderContainer(context);
        initReceiverContainer(context);
    }

    private void initBase(Context context) {
        mInternalPlayerStateProxy = new PlayerStateProxy();
    }

    private void initRenderContainer(Context context) {
        mRenderContainer = new FrameLayout(context);

        addView(mRenderContainer,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Only touches that reach the render layer go through onTouch.
        mRenderContainer.setOnTouchListener(this);
    }

    private void initReceiverContainer(Context context) {
        mCoverContainer = new DefaultLevelCoverContainer(context);
        addView(mCoverContainer.getContainerView(),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * This and the next two setters forward a per-level touch interception flag to the cover
     * container.
     */
    public void setLowCoverContainerEnableInteruptTouch(boolean lowCoverContainerEnableInteruptTouch){
        mCoverContainer.setLowCoverContainerEnableInteruptTouch(lowCoverContainerEnableInteruptTouch);
    }

    public void setMiddumCoverContainerEnableInteruptTouch(boolean middumCoverContainerEnableInteruptTouch){
        mCoverContainer.setMiddumCoverContainerEnableInteruptTouch(middumCoverContainerEnableInteruptTouch);
    }

    public void setHighCoverContainerEnableInteruptTouch(boolean highCoverContainerEnableInteruptTouch){
        mCoverContainer.setHighCoverContainerEnableInteruptTouch(highCoverContainerEnableInteruptTouch);
    }

    /**
     * 播放事件传递
     *
     * @param eventId 事件码
     * @param bundle  事件参数
     */
    public final void handlePlayerProxy(int eventId,
                                        Bundle bundle,
                                        long currentPosition,
                                        long duration) {
        // Forwards the event, then stores the current position and duration in the proxy bound to
        // every attached cover.
        mInternalPlayerStateProxy.proxyPlayer(eventId, bundle);
        mInternalPlayerStateProxy.update(currentPosition, duration);
    }

    /**
     * 播放器状态更新
     *
     * @param isPlaying 是否已设置播放源（地址或数据提供者）
     * @param url       当前播放地址
     */
    public final void handlePlayerProxy(boolean isPlaying, Uri url) {
        mInternalPlayerStateProxy.update(isPlaying, url);
    }

    public void setInternalUiEventListenerListner(UiEventListener internalUiEventListener) {
        this.mInternalUiEventListener = internalUiEventListener;
    }

    /**
     * 设置播放的渲染视图
     *
     * @param view 渲染视图
     */
    public final void setRenderView(View view) {
        // Removes any previous render view first, so at most one is shown; passing null only
        // clears it. The new view is centered at its own size.
        removeRender();
        if (null != view) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            mRenderContainer.addView(view, layoutParams);
        }
    }

    private void removeRender() {
        if (null != mRenderContainer) {
            mRenderContainer.removeAllViews();
        }
    }

    protected void removeAllCovers() {
        mCoverContainer.removeAllCovers();
    }

    /**
     * 事件处理者添加到当前容器
     *
     * @param receiverGroup 事件处理者组
     */
    public final void setReceiverGroup(ReceiverGroup receiverGroup) {
        // Does nothing for null or for a group equal to the current one. Otherwise it unhooks the
        // old group, removes every cover, attaches each receiver of the new group and then follows
        // the group's later changes.
        if (null != receiverGroup && !receiverGroup.equals(this.mReceiverGroup)) {
            if (null != this.mReceiverGroup) {
                // Stops the old group's later changes from adding or removing covers here.
                this.mReceiverGroup.setOnReceiverGroupChangeListener(null);
            }
            removeAllCovers();
            this.mReceiverGroup = receiverGroup;

            /**
             * 初始化事件处理者列表
             */
            mReceiverGroup.forEach(new IReceiverGroup.OnLoopListener() {
                @Override
                public void onEach(IReceiver receiver) {
                    attachReceiver(receiver);
                }
            });

            /**
             * 监听事件处理者的添加与移除
             */
            mReceiverGroup.setOnReceiverGroupChangeListener(new IReceiverGroup.OnReceiverGroupChangeListener() {
                @Override
                public void onReceiverAdd(String key, IReceiver receiver) {
                    attachReceiver(receiver);

                }

                @Override
                public void onReceiverRemove(String key, IReceiver receiver) {
                    detachReceiver(receiver);
                }
            });
        }
    }

    /**
     * Only BaseCover receivers become views; other receivers are ignored here but can still take
     * touches through onTouch.
     */
    private void attachReceiver(IReceiver receiver) {
        if (receiver instanceof BaseCover) {
            BaseCover cover = (BaseCover) receiver;
            cover.setUiReceivrListener(mInternalUiEventListener);
            cover.bindPlayerStateProxy(mInternalPlayerStateProxy);
            mCoverContainer.addCover(cover);
        }
    }


    /**
     * Reverses attachReceiver: it unbinds the proxy and listener, then removes the cover view.
     */
    private void detachReceiver(IReceiver receiver) {
        if (receiver instanceof BaseCover) {
            BaseCover cover = (BaseCover) receiver;
            cover.bindPlayerStateProxy(null);
            cover.setUiReceivrListener(null);
            mCoverContainer.removeCover(cover);
        }
    }

    /**
     * 当前容器对象销毁时调用
     */
    public void destory() {
        // Clears the render view and covers and stops following the receiver group, though
        // mReceiverGroup stays referenced.
        removeRender();
        removeAllCovers();
        if (null != mReceiverGroup) {
            mReceiverGroup.setOnReceiverGroupChangeListener(null);
        }

        mInternalUiEventListener = null;
    }


    /**
     * For each touch it rescans the receiver group, and the TouchListener found last gets the
     * event; with none, the view's own onTouchEvent decides the result.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Reset for each event so that a receiver removed from the group stops getting touches.
        mTouchHandler = null;
        if (null != mReceiverGroup) {
            mReceiverGroup.forEach(mTouchLoopListener);
        }

        if (null != mTouchHandler) {
            return mTouchHandler.onTouch(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * 查找处理触摸事件的事件处理者
     */
    private IReceiverGroup.OnLoopListener mTouchLoopListener = new IReceiverGroup.OnLoopListener() {
        // Each match overwrites mTouchHandler, so the last TouchListener in loop order wins.
        @Override
        public void onEach(IReceiver receiver) {
            if (receiver instanceof GestureListener.TouchListener) {
                mTouchHandler = (GestureListener.TouchListener) receiver;
            }
        }
    };
}
