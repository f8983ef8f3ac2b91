/*
 * Shows a vertical RecyclerView feed in which one shared player view from AssistPlayerManager
 * moves between item containers in portrait and a full-screen container in landscape. Selecting an
 * item, whether by tap, by the list settling, by next-play or by auto-advance, ends in
 * clearShadow, which records currentPlayViewPosition, fades that item's shadow and, if asked,
 * attaches the player and calls startPlay when the fade ends. Scroll requests set flag and are
 * finished by mRunnable, which mHandler posts from the layout-complete and scroll-state callbacks.
 * Playback on mobile data waits for the user to accept in a dialog.
 */
package com.ralnoto.ijkwaterfall;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

import java.util.ArrayList;
import java.util.HashMap;

import tv.danmaku.ijk.media.example.R;
import tv.danmaku.ijk.media.example.assist.AssistPlayerManager;
import tv.danmaku.ijk.media.example.custom.IjkVideoViewKey;
import tv.danmaku.ijk.media.example.custom.ui.ControllerCover;
import tv.danmaku.ijk.media.example.player.IPlayer;
import tv.danmaku.ijk.media.example.receiver.IReceiverGroup;
import tv.danmaku.ijk.media.example.ui.UiEventListener;
import tv.danmaku.ijk.media.example.util.CollectionsUtil;
import tv.danmaku.ijk.media.example.util.Util;
import tv.danmaku.ijk.media.example.widget.IjkPlayerVideoView;

public class WaterFlowVideoFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private CustomLinearLayoutManager mLinearLayoutManager;
    private WaterFlowAdapter mAdapter;
    private ViewGroup mPorVideoViewContainer, mLandsVideoViewContainer, mRootView;
    private ArrayList<WaterFlowInfo> mData;
    /**
     * Adapter position of the selected item. It is -1 after a reset and -2 at first, and neither
     * is a real index, so the first clearShadow call for a real position is never skipped.
     */
    private int currentPlayViewPosition = -2;

    /**
     * Lets setLoadFinish touch the load-more module only after setLoadMoreEnable(true).
     */
    private boolean enableLoadMore;

    //是否允许使用移动网络播放,每次进入页面,重置
    private boolean allowUseMobileNet;

    /**
     * Created in onCreate, so it posts to the main looper. Callers remove mRunnable before
     * posting, which keeps at most one run pending.
     */
    private Handler mHandler;

    private TextView mVideoViewTitle;


    /**
     * Position the user asked for when the mobile-data dialog was shown. The dialog's positive
     * button reads it.
     */
    private int mobileNetClickPostition;

    private Dialog mNoWifiDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view tree is inflated once, with no parent, in onCreate, and onCreateView only
        // returns it. This is why setData checks mAdapter for null when it is called before this
        // point.
        mRootView = (ViewGroup) View.inflate(getContext(), R.layout.layout_fragment_ijk_water_flow, null);
        mRecyclerView = mRootView.findViewById(R.id.layout_fragment_ijk_water_flow_recycleview);
        mLandsVideoViewContainer = mRootView.findViewById(R.id.layout_fragment_ijk_water_flow_full_screen_container);
        mHandler = new Handler();
        mAdapter = new WaterFlowAdapter(R.layout.item_ijk_water_flow);
        mLinearLayoutManager = new CustomLinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        initListener();
    }

    private void initListener() {
        // After a scrollToCenter (flag set) and once the list is idle, this posts mRunnable so the
        // target item already has a laid-out view. Otherwise, in portrait after a return from
        // landscape, flag2 makes it find the current item's container and reattach the player,
        // once per switch.
        mLinearLayoutManager.setLayoutCompletedListener(new CustomLinearLayoutManager.OnLayoutCompletedListener() {
            @Override
            public void onLayoutCompleted(RecyclerView.State state) {
                if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && flag) {
                    // Removing first means repeated layout passes still queue only one run.
                    mHandler.removeCallbacks(mRunnable);
                    mHandler.post(mRunnable);
                } else if (!isLandscape()) {
                    if (flag2) {
                        initPorContainer();
                        if (mPorVideoViewContainer != null)
                            AssistPlayerManager.get().attatchAssistPlayer(mPorVideoViewContainer);
                        flag2 = false;
                    }
                }
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Any state change cancels a pending run. When scrolling stops and no
                // scrollToCenter is pending, mRunnable picks a new item.
                mHandler.removeCallbacks(mRunnable);
                if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !flag) {
                    mHandler.post(mRunnable);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                System.out.println("onScrolled");
                // Runs only while the player is attached in portrait. A partly visible selected
                // item still counts as in range. Example: with first=3, last=6 and current=2, the
                // player is detached, all shadows return and the selection resets to -1.
                if (!AssistPlayerManager.get().getAssistPlayerIsAttatch() || isLandscape()) {
                    return;
                }
                int first = mLinearLayoutManager.findFirstVisibleItemPosition();
                int last = mLinearLayoutManager.findLastVisibleItemPosition();
                if (currentPlayViewPosition < first || currentPlayViewPosition > last) {
                    detatchVideoViewFromWindow();
                    showShadowCover();
                    currentPlayViewPosition = -1;
                    mAdapter.setClearShadowPosition(currentPlayViewPosition);
                    mPorVideoViewContainer = null;

                }
            }
        });

        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the current item plays it at once, since its shadow is already cleared.
                // Any other item goes through clearShadow and plays when its fade ends. Both paths
                // first pass the mobile-data check.
                if (view.getId() == R.id.item_ijk_water_flow_play_ico) {
                    if (checkMobileNet(position)) {
                        if (position == currentPlayViewPosition) {
                            attatchVideoViewToContainer();
                            startPlay(currentPlayViewPosition);
                        } else {
                            clearShadow(position, true);
                        }
                    }
                } else if (view.getId() == R.id.item_ijk_water_flow_share) {
                    // The share tap passes the position and the tapped view to the outside
                    // listener.
                    if (shareClickListener != null) {
                        shareClickListener.onVideoShare(position, view);
                    }
                }
            }
        });

        AssistPlayerManager.get().setVideoEventListener(new IPlayer.VideoEventListener() {
            @Override
            public void onPlayerEvent(int eventCode, Bundle bundle) {
                // Event -178 only shows a short toast.
                if (eventCode == -178) {
                    Toast.makeText(getContext(), "视频流获取失败", Toast.LENGTH_SHORT).show();
                } else if (eventCode == -191) {
                    // Advances only on Wi-Fi and when a next index exists. With 5 items and
                    // current 4, 5 is not below 5, so nothing happens. In portrait, playback comes
                    // later through mRunnable and clearShadow(..., true). In landscape, the fixed
                    // full-screen container plays at once.
                    if (Util.getNetWork(getContext()) == ConnectivityManager.TYPE_WIFI && currentPlayViewPosition + 1 >= 0 && currentPlayViewPosition + 1 < mData.size()) {
                        scrollToCenter(currentPlayViewPosition + 1, true);
                        if (isLandscape()) {
                            attatchVideoViewToContainer();
                            startPlay(currentPlayViewPosition + 1);
                        }
                    }
                }
            }
        });


        AssistPlayerManager.get().setUiEventListener(new UiEventListener() {
            @Override
            public void onUiEvent(int eventCode, Bundle bundle) {
                if (eventCode == IjkVideoViewKey.UiEventKeyCode.Ui_Code_Cover_Back) {
                    // In landscape on a non-PC device, back returns to portrait instead of leaving
                    // the activity.
                    if (mIjkPlayerVideoView != null && mIjkPlayerVideoView.isLandscape() && !Util.isPcMode(getContext())) {
                        mIjkPlayerVideoView.toggleScreen();
                    } else {
                        getActivity().onBackPressed();
                    }

                } else if (eventCode == IjkVideoViewKey.UiEventKeyCode.Ui_Code_Controller_Next_Play_Click) {
                    // Wraps to the first item when there is no next one. With 10 items and current
                    // 9 this gives 10, then 0. With current -1 it also gives 0.
                    int scrollPosiotn = currentPlayViewPosition + 1;
                    if (scrollPosiotn < 0 || scrollPosiotn >= mData.size()) {
                        scrollPosiotn = 0;
                    }
                    if (checkMobileNet(scrollPosiotn)) {
                        scrollToCenter(scrollPosiotn, true);
                        if (isLandscape()) {
                            attatchVideoViewToContainer();
                            startPlay(scrollPosiotn);
                        }
                    }
                }
            }
        });

        // In PC mode onConfigurationChanged returns early, so orientation arrives through the
        // player's group value instead, and value 1 is treated as landscape.
        if (Util.isPcMode(getContext())) {
            AssistPlayerManager.get().registerGroupValueUpdateListener(new IReceiverGroup.OnGroupValueUpdateListener() {
                @Override
                public String[] filterKeys() {
                    return new String[]{"value_screen_orientation_state"};
                }

                @Override
                public void onValueUpdate(String key, Object value) {
                    if (TextUtils.equals(key, "value_screen_orientation_state")) {
                        updateConfigurationChange((int) value == 1);
                    }
                }
            });
        }

    }


    private OnVideoShareClickListener shareClickListener;
    private OnVideoPlayListener videoPlayListener;
    private IjkPlayerVideoView mIjkPlayerVideoView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The shared player is created for this context. All setup below applies to that one
        // instance, and the instance is destroyed in onDestroyView.
        AssistPlayerManager.get().createRelationAssistPlayer(getContext(), IjkPlayerVideoView.class);
        mIjkPlayerVideoView = (IjkPlayerVideoView) AssistPlayerManager.get().getAssistPlayer();
        if (mIjkPlayerVideoView != null) {
            updateVideoGesture(mIjkPlayerVideoView.isLandscape());
            // With the sensor off, the screen turns only through toggleScreen or a configuration
            // change.
            mIjkPlayerVideoView.setGravitySensorEnable(false);
            mIjkPlayerVideoView.getGroupValue().putBoolean("value_ui_controller_has_videolist", false);
            mVideoViewTitle = (TextView) ((ControllerCover) mIjkPlayerVideoView.getReceiverGroup().getReceiver("cover_controller"))
                    .getCoverChildView(ControllerCover.ChildView.Title);
            // The title stays hidden in portrait, and updateConfigurationChange shows it in
            // landscape.
            mVideoViewTitle.setVisibility(View.GONE);
        }
        return mRootView;
    }

    /**
     * Set when the screen goes back to portrait, and cleared by the layout-complete listener after
     * it reattaches the player.
     */
    private boolean flag2;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        if (Util.isPcMode(getContext())) {
            return;
        }

        updateConfigurationChange(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    private void updateConfigurationChange(boolean isLands) {
        // Landscape attaches the player to the full-screen container at once. Portrait refreshes
        // the list and leaves the reattach to the flag2 path, because item containers can only be
        // found after layout.
        if (isLands) {
            updateVideoGesture(true);
            AssistPlayerManager.get().attatchAssistPlayer(mLandsVideoViewContainer);
            mVideoViewTitle.setVisibility(View.VISIBLE);
        } else {
            notifyDataSetChange();
            updateVideoGesture(false);
            flag2 = true;
            mVideoViewTitle.setVisibility(View.GONE);
        }
    }

    /**
     * True from scrollToCenter until mRunnable handles the request. While it is set, scroll-idle
     * does not post and mRunnable selects mScrollPosition.
     */
    private boolean flag;

    private boolean mIsScrolledFinishedPlay;

    /**
     * scrollToPosition only brings the item into view. The selection itself happens in mRunnable
     * after layout completes and the list is idle.
     */
    private void scrollToCenter(int position, boolean playWhenScrolledFinished) {
        flag = true;
        mIsScrolledFinishedPlay = playWhenScrolledFinished;
        mScrollPosition = position;
        mLinearLayoutManager.scrollToPosition(position);
    }


    private int mScrollPosition = -1;
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // The posted run may come after the fragment has lost its activity, so it does nothing
            // then.
            if (getContext() == null || getActivity() == null || getActivity().isFinishing())
                return;

            if (flag) {
                // In landscape the fade never starts playback, since the full-screen container
                // already holds the player.
                if (isLandscape()) {
                    clearShadow(mScrollPosition, false);
                } else {
                    clearShadow(mScrollPosition, mIsScrolledFinishedPlay);
                }
                flag = false;
            } else {
                if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !isLandscape()) {
                    // Fallback after a user scroll: only completely visible items count here. With
                    // 2 to 4 visible and current 1, it calls clearShadow(2, onWifi). When no item
                    // is fully visible, the first index is -1 and nothing changes.
                    int firstVisibleItemPosition = mLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    int lastVisibleItemPosition = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
                    if (currentPlayViewPosition >= firstVisibleItemPosition && currentPlayViewPosition <= lastVisibleItemPosition) {
                        //当前播放项仍完整可见,不切换
                        return;
                    }
                    if (firstVisibleItemPosition >= 0 && firstVisibleItemPosition != currentPlayViewPosition) {
                        clearShadow(firstVisibleItemPosition, Util.getNetWork(getContext()) == ConnectivityManager.TYPE_WIFI);
                    }
                }
            }
        }
    };


    private boolean checkMobileNet(int adapterPositon) {
        //移动网络播放
        if (!allowUseMobileNet && Util.getNetWork(getContext()) == ConnectivityManager.TYPE_MOBILE) {
            if (mNoWifiDialog == null) {
                initNoWifiNotificationDialog();
            }
            mobileNetClickPostition = adapterPositon;
            mNoWifiDialog.show();
            return false;
        }
        return true;
    }

    private void showShadowCover() {
        // The old container is reset first because it may no longer be one of the layout's
        // attached children.
        if (mPorVideoViewContainer != null) {
            mPorVideoViewContainer.findViewById(R.id.item_ijk_water_flow_shadow).setAlpha(1);
        }
        if (mLinearLayoutManager.getChildCount() > 0) {
            for (int i = 0; i < mLinearLayoutManager.getChildCount(); i++) {
                View shadowView = mLinearLayoutManager.getChildAt(i).findViewById(R.id.item_ijk_water_flow_shadow);
                if (shadowView != null) {
                    shadowView.setAlpha(1);
                }
            }
        }
    }

    /**
     * If the current item has no laid-out view, the previous container reference is kept.
     */
    private void initPorContainer() {
        View view = mLinearLayoutManager.findViewByPosition(currentPlayViewPosition);
        if (view != null) {
            mPorVideoViewContainer = view.findViewById(R.id.item_ijk_water_flow_container);
        }
    }


    private void clearShadow(int position, boolean playWhenFinish) {
        // Same position is a no-op, so repeated idle runs do not restart playback.
        if (currentPlayViewPosition == position) {
            return;
        }
        currentPlayViewPosition = position;
        // Telling the adapter first keeps the shadow cleared when this item is rebound later.
        mAdapter.setClearShadowPosition(position);
        // The old player is detached and every shadow restored before the new item fades, so only
        // one item ever shows no shadow.
        detatchVideoViewFromWindow();
        showShadowCover();
        View view = mLinearLayoutManager.findViewByPosition(position);
        // When the item is not laid out, only the selection state changes and nothing plays.
        if (view != null) {
            mPorVideoViewContainer = view.findViewById(R.id.item_ijk_water_flow_container);
            View shadowView = mPorVideoViewContainer.findViewById(R.id.item_ijk_water_flow_shadow);
            // Cancelling stops an earlier fade on this view from finishing on top of the new one.
            ViewCompat.animate(shadowView).cancel();
            if (playWhenFinish) {
                ViewCompat.animate(shadowView).alpha(0).setDuration(400).setListener(mAnimateEndToPlay).start();
            } else {
                // The listener is set to null because a view's animator keeps its listener.
                // Without this, a mAnimateEndToPlay set by an earlier fade could start playback.
                ViewCompat.animate(shadowView).alpha(0).setDuration(400).setListener(null).start();

            }
        }
    }

    private void attatchVideoViewToContainer() {
        if (isLandscape()) {
            AssistPlayerManager.get().attatchAssistPlayer(mLandsVideoViewContainer);
        } else {
            // Can be null when no portrait item is selected.
            AssistPlayerManager.get().attatchAssistPlayer(mPorVideoViewContainer);
        }
    }

    private void detatchVideoViewFromWindow() {
        // In landscape the player stays in the full-screen container.
        if (AssistPlayerManager.get().getAssistPlayerIsAttatch() && !isLandscape()) {
            AssistPlayerManager.get().detatchAssistPlayer();
        }
    }


    ViewPropertyAnimatorListener mAnimateEndToPlay = new ViewPropertyAnimatorListener() {
        @Override
        public void onAnimationStart(View view) {

        }

        @Override
        public void onAnimationEnd(View view) {
            // Plays currentPlayViewPosition when the fade ends, unless the fragment is gone or the
            // screen is landscape.
            if (getContext() == null || getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (isLandscape()) {
                return;
            }
            //遮罩动画完成之后播放视频
            attatchVideoViewToContainer();
            startPlay(currentPlayViewPosition);
        }

        @Override
        public void onAnimationCancel(View view) {

        }
    };

    private void startPlay(int position) {

        // Does nothing without a player, with empty data, with an index out of range, or when the
        // player is not attached.
        if (mIjkPlayerVideoView != null && !CollectionsUtil.isListEmpty(mData) && position >= 0
                && position < mData.size()
                && AssistPlayerManager.get().getAssistPlayerIsAttatch()) {

            WaterFlowInfo videoInfo = mData.get(position);
            // A direct URI plays at once. Otherwise the item's id fields are sent as a request map
            // keyed by the player's expected names.
            if (videoInfo.videoUri != null) {
                mIjkPlayerVideoView.getReceiverGroup().getGroupValue().putBoolean("value_ui_controller_has_line", true);
                mIjkPlayerVideoView.getReceiverGroup().getGroupValue().putBoolean("value_ui_controller_has_subtitle", false);
                mIjkPlayerVideoView.setTitle(videoInfo.title);
                mIjkPlayerVideoView.setVideoUri(videoInfo.videoUri, videoInfo.isService, false);
                mIjkPlayerVideoView.start();
            } else {
                HashMap<String, Object> videoReq = new HashMap<>();
                videoReq.put("Title", videoInfo.title);
                videoReq.put("Sharpness_Type", "1");
                videoReq.put("Line_Convert", videoInfo.secretConvert);
                videoReq.put("Client_Type", videoInfo.clientType);
                videoReq.put("Course_Id", videoInfo.courseId);
                videoReq.put("Uuid", videoInfo.uuid);
                videoReq.put("Str_UserId", videoInfo.userId);
                videoReq.put("App_Version", videoInfo.appVersion);
                videoReq.put("Change_Line_Enable_When_Error", true);
                videoReq.put("Str_SchoolId", videoInfo.schoolId);
                videoReq.put("Str_Device_Num", videoInfo.deviceNum);
                videoReq.put("Str_Video_Type", "1");
                mIjkPlayerVideoView.startPlayByVideoIdNoSubtitle(videoInfo.videoId, videoInfo.courseId, videoReq);
            }
            // The listener is told in both branches.
            if (videoPlayListener != null) {
                videoPlayListener.onVideoStartPlay(videoInfo);
            }
        }
    }


    private void updateVideoGesture(boolean isLands) {
        if (mIjkPlayerVideoView == null)
            return;
        // Seek and double-tap stay on in both orientations, while brightness and volume gestures
        // are only on in landscape.
        if (isLands) {
            mIjkPlayerVideoView.setGestureBrightnessEnable(true);
            mIjkPlayerVideoView.setGestureSeekEnable(true);
            mIjkPlayerVideoView.setGestureVolumeEnable(true);
            mIjkPlayerVideoView.setGestureDoubleEnable(true);
        } else {
            mIjkPlayerVideoView.setGestureBrightnessEnable(false);
            mIjkPlayerVideoView.setGestureSeekEnable(true);
            mIjkPlayerVideoView.setGestureVolumeEnable(false);
            mIjkPlayerVideoView.setGestureDoubleEnable(true);
        }
    }

    public void setData(ArrayList<WaterFlowInfo> list) {
        // Replacing the list resets the selection to -1 and, in portrait, detaches the player.
        // Nothing plays until an item is selected again.
        mData = list;
        if (mAdapter != null) {
            mAdapter.setNewData(list);
        }
        detatchVideoViewFromWindow();
        currentPlayViewPosition = -1;
        if (mAdapter != null) {
            mAdapter.setClearShadowPosition(currentPlayViewPosition);
        }
        mPorVideoViewContainer = null;
    }


    public long getCurrentPosition() {
        if (mIjkPlayerVideoView != null) {
            // Returns 0 when there is no player, for example after onDestroyView.
            return mIjkPlayerVideoView.getCurrentPosition();
        }
        return 0;
    }

    public IjkPlayerVideoView getIjkPlayerVideoView() {
        return mIjkPlayerVideoView;
    }

    public void notifyDataSetChange() {
        // Calls made during a scroll are dropped, not deferred.
        if (mAdapter != null && mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置默认播放位置,仅在WiFi下滚动完成后自动播放
     */
    public void setDetaultPlayPosition(int pos) {
        // Empty data or an out-of-range position is ignored. On mobile data it scrolls without
        // playing.
        if (!CollectionsUtil.isListEmpty(mData) && pos >= 0 && pos < mData.size()) {
            boolean playWhenFinish = Util.getNetWork(getContext()) == ConnectivityManager.TYPE_WIFI;
            scrollToCenter(pos, playWhenFinish);
        }
    }

    /**
     * 加载更多
     */
    public void setLoadMoreEnable(boolean enable, OnLoadMoreListener loadMoreListener) {
        enableLoadMore = enable;
        // Uses mAdapter without a check, so it must be called after onCreate.
        mAdapter.getLoadMoreModule().setEnableLoadMore(enable);

        if (enable) {
            // The listener is only registered when enabling. Disabling just turns the module off.
            mAdapter.getLoadMoreModule().setOnLoadMoreListener(new com.chad.library.adapter.base.listener.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadMoreListener.onLoadMoreRequested();
                }
            });
        }
    }

    /**
     * 加载更多 加载完成或者是加载了所有数据，是否能再加载下一页
     */
    public void setLoadFinish(boolean isNext) {
        if (!enableLoadMore) {
            return;
        }
        // true marks the page complete so more can load. false ends loading.
        if (isNext) {
            mAdapter.getLoadMoreModule().loadMoreComplete();
        } else {
            mAdapter.getLoadMoreModule().loadMoreEnd(true);
        }
    }

    public void setOnVideoShareClickListener(OnVideoShareClickListener clickLisenter) {
        shareClickListener = clickLisenter;
    }

    public void setOnVideoPlayListener(OnVideoPlayListener listener) {
        videoPlayListener = listener;
    }


    public boolean isLandscape() {
        // Falls back to portrait when there is no player.
        if (mIjkPlayerVideoView != null) {
            return mIjkPlayerVideoView.isLandscape();
        }
        return false;
    }

    public void toggleScreen() {
        if (mIjkPlayerVideoView != null) {
            mIjkPlayerVideoView.toggleScreen();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mIjkPlayerVideoView != null) {
            mIjkPlayerVideoView.onResume();
        }

    }

    @Override
    public void onStop() {
        // The player is stopped before the fragment's own onStop.
        if (mIjkPlayerVideoView != null) {
            mIjkPlayerVideoView.onStop();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The reference is cleared first so later calls see no player. Then the shared player is
        // destroyed and all pending runs are dropped so mRunnable cannot reach it.
        mIjkPlayerVideoView = null;
        AssistPlayerManager.get().destoryAssistVideoView();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //移动流量弹窗提示
    private void initNoWifiNotificationDialog() {
        // Built lazily on first need and reused.
        mNoWifiDialog = new Dialog(getContext());
        mNoWifiDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View mDialogContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_water_flow_no_wifi, null);
        View mPositive = mDialogContentView.findViewById(R.id.dialog_water_flow_no_wifi_positiveButton);
        View mNegative = mDialogContentView.findViewById(R.id.dialog_water_flow_no_wifi_negativeButton);
        mPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allowUseMobileNet = true;
                mNoWifiDialog.dismiss();
                // Consent lasts for this fragment instance. The current item plays at once; any
                // other is scrolled to with play requested, and in landscape it starts
                // immediately.
                if (mobileNetClickPostition == currentPlayViewPosition) {
                    attatchVideoViewToContainer();
                    startPlay(currentPlayViewPosition);
                } else {
                    mScrollPosition = mobileNetClickPostition;
                    scrollToCenter(mScrollPosition, true);
                    if (isLandscape()) {
                        attatchVideoViewToContainer();
                        startPlay(mobileNetClickPostition);
                    }
                }
            }
        });
        mNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNoWifiDialog.dismiss();
            }
        });
        mNoWifiDialog.setContentView(mDialogContentView);
        mNoWifiDialog.setCancelable(true);
        // Wrap-content size, centered, with a transparent window background so only the inflated
        // layout draws.
        WindowManager.LayoutParams attributes = mNoWifiDialog.getWindow().getAttributes();
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.CENTER;
        mNoWifiDialog.getWindow().setAttributes(attributes);
        mNoWifiDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

}
