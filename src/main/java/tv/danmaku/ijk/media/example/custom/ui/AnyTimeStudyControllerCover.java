/*
 * Draws the player's control overlay: a top bar with back, title, share and extra icons, a bottom
 * bar with play, next, time, seek bar and option buttons, plus a centre play button and floating
 * lock and shortcut buttons. At bind time it reads feature flags from the shared group value store
 * and registers a listener, so later flag changes show or hide buttons live;
 * refreshUiOrientationType then applies those flags for landscape or portrait. Showing and hiding
 * go through one reusable ValueAnimator that fades alpha, and a main-thread Handler posts an
 * auto-hide runnable 5 seconds after each interaction. Player, gesture and custom events drive the
 * play icons, loading spinner, seek bar, time text and orientation-specific sizes. Clicks become
 * UI receiver events or player requests, and locking writes gesture-enable flags back into the
 * group value store.
 */
package tv.danmaku.ijk.media.example.custom.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.widget.PopupWindowCompat;

import com.common.immersionbar.BarProperties;
import com.common.immersionbar.ImmersionBar;
import com.common.immersionbar.OnBarListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.danmaku.ijk.media.example.R;
import tv.danmaku.ijk.media.example.player.IPlayer;
import tv.danmaku.ijk.media.example.receiver.IReceiverGroup;
import tv.danmaku.ijk.media.example.ui.cover.BaseCover;
import tv.danmaku.ijk.media.example.util.BundlePool;
import tv.danmaku.ijk.media.example.util.CollectionsUtil;
import tv.danmaku.ijk.media.example.util.DisplayUtil;
import tv.danmaku.ijk.media.example.util.Util;
import tv.danmaku.ijk.media.example.widget.decorate.LineSelectPopuWindow;
import tv.danmaku.ijk.media.example.widget.decorate.SubtitleSelectPopuWindow;

/**
 * Registers itself as the click listener for every built-in button and as the bar listener that
 * reports notch information on API 28 and above.
 */
public class AnyTimeStudyControllerCover extends BaseCover implements View.OnClickListener, OnBarListener {


    /**
     * Kept for inflating popups, building extra views and resolving dimensions and drawables after
     * construction.
     */
    private Context context;
    /**
     * Rate label read from the group value at bind time and put on the rate button; later changes
     * arrive through the "value_ui_controller_rate" key.
     */
    private String rateTxt;
    /**
     * Feature flags read at bind time which, together with the orientation, decide which buttons
     * are shown. All of them except hasShotCut are also listed in filterKeys, so they can change
     * while bound.
     */
    private boolean hasSubtitle;
    private boolean hasScreen;

    private boolean hasRate;
    private boolean hasLine;
    private boolean hasVideoList;
    private boolean hasNext;
    private boolean hasShare;

    /**
     * Read only in onReceiverBind, so a change to its group value takes effect only after a
     * rebind.
     */
    private boolean hasShotCut;

    /**
     * Lock and shortcut buttons sit outside the top and bottom bars, so they need separate
     * visibility and alpha handling; both are shown only in landscape.
     */
    private ImageView mLockBtn;
    private ImageView mShortCutBtn;

    private ViewGroup mTopLayout;
    private ImageView mBackBtn;
    private TextView mTitle;

    private LinearLayout mTopRightContainer;

    private ImageView mShareBtn;

    private LinearLayout mBottomLayout;
    private RelativeLayout mBottomInternalLayout;
    private LinearLayout mBottomLeftContainer;

    private ViewGroup mPlayLayout;
    private ImageView mPlayBtn;
    private ImageView mNextBtn;
    private TextView mTime;

    private ImageView mCenterPlayBtn;

    private LinearLayout mBottomRightContainer;
    private TextView mSubtitleBtn;
    private TextView mRateBtn;
    private TextView mLineBtn;
    private TextView mVideoListBtn;
    private ImageView mScreenBtn;
    private ProgressBar mLoadingIco;

    private SeekBar mSeekBar;

    /**
     * Anchor that both selection popups drop down from, aligned to the right edge.
     */
    private View mPopupAncher;
    /**
     * Only views created by the text and image overloads of addBottomExtraView and addTopExtraView
     * are tracked here, so an orientation change can restyle them. The lists are created lazily on
     * the first add, and entries no longer inside their container are pruned during the restyle.
     */
    private ArrayList<TextView> mBottomExtraViewList;
    private ArrayList<ImageView> mTopExtraViewList;

    /**
     * While true, the top bar, bottom bar, centre play button and shortcut button stay GONE and
     * are left out of alpha fades; only the lock button remains usable.
     */
    private boolean isLocked;
    /**
     * Whether the controller is logically shown; it is changed only in setControllerCoverVisiable,
     * and the show and hide paths compare against it to skip redundant work.
     */
    private boolean visiable;
    /**
     * Single animator running 0 to 1 for both directions; animationAction decides whether the
     * values are used as alpha directly or inverted.
     */
    private ValueAnimator mValueAnimator;
    /**
     * 1 means the running animation fades in; any other value means it fades out and the cover is
     * hidden when the animation ends.
     */
    private int animationAction;
    /**
     * Bound to the main looper so the auto-hide runnable touches views on the UI thread.
     */
    private Handler mHandler;

    /**
     * Both popups are created lazily on the first click of their button and then reused.
     */
    private SubtitleSelectPopuWindow mSubtitleSelectPopuWindow;
    private LineSelectPopuWindow mLineSelectPopuWindow;

    private boolean isNotchScreen;
    /**
     * Set while the user drags the seek bar or drives a seek gesture; setCurrent then leaves
     * progress and time text alone, so playback progress does not overwrite the position being
     * dragged.
     */
    private boolean isUserSeeking;

    /**
     * Builds the animator once, for reuse on every fade, and installs a filter that decides when a
     * show or hide of this cover counts as interrupted.
     */
    public AnyTimeStudyControllerCover(Context context) {
        super(context);
        this.context = context;
        mValueAnimator = new ValueAnimator();
        mValueAnimator.addUpdateListener(mAnimatorUpdateListener);
        mValueAnimator.addListener(mAnimatorListener);
        // 300 ms from 0 to 1; fade-out reuses the same range by inverting it in
        // mAnimatorUpdateListener.
        mValueAnimator.setDuration(300);
        mValueAnimator.setFloatValues(0, 1.0f);
        mHandler = new Handler(Looper.getMainLooper());
        addCoverVisiableInteruptFilter(new IReceiverGroup.OnCoverVisiableInteruptFilter() {
            @Override
            public boolean isInteruptCoverShow(String coverTag, boolean visiable) {
                // A show is interrupted only when one of these four cover tags is becoming
                // visible; visiable here is the parameter, not the field. Hides are never
                // interrupted.
                boolean isInteruptShow = (TextUtils.equals(coverTag, "cover_replay") && visiable) ||
                        (TextUtils.equals(coverTag, "cover_unknow_error") && visiable) ||
                        (TextUtils.equals(coverTag, "cover_net_error") && visiable) ||
                        (TextUtils.equals(coverTag, "cover_moblienet_middle") && visiable);

                return isInteruptShow;
            }

            @Override
            public boolean isInteruptCoverHide(String coverTag, boolean visiable) {
                return false;
            }
        });
    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        hasSubtitle = getGroupValue().getBoolean("value_ui_controller_has_subtitle", false);
        hasRate = getGroupValue().getBoolean("value_ui_controller_has_rate", true);
        hasLine = getGroupValue().getBoolean("value_ui_controller_has_line", true);
        hasVideoList = getGroupValue().getBoolean("value_ui_controller_has_videolist", true);
        hasNext = getGroupValue().getBoolean("value_ui_controller_has_next", true);
        hasShare = getGroupValue().getBoolean("value_ui_controller_has_share", true);
        hasShotCut = getGroupValue().getBoolean("value_ui_controller_has_shot_cut", false);
        hasScreen = getGroupValue().getBoolean("value_ui_controller_has_screen", true);
        rateTxt = getGroupValue().getString("value_ui_controller_rate");

        mPopupAncher = findViewById(R.id.ijk_layout_anytime_study_controller_cover_popup_ancher);

        mLockBtn = (ImageView) findViewById(R.id.ijk_layout_anytime_study_controller_cover_lock_btn);
        mShortCutBtn = (ImageView) findViewById(R.id.ijk_layout_anytime_study_controller_cover_shortcut_btn);

        mTopLayout = (ViewGroup) findViewById(R.id.ijk_layout_anytime_study_controller_cover_top_layout);
        mBackBtn = (ImageView) findViewById(R.id.ijk_layout_anytime_study_controller_cover_back_btn);
        mTitle = (TextView) findViewById(R.id.ijk_layout_anytime_study_controller_cover_title);
        mTopRightContainer = (LinearLayout) findViewById(R.id.ijk_layout_anytime_study_controller_cover_top_extra_container);
        mShareBtn = (ImageView) findViewById(R.id.ijk_layout_anytime_study_controller_cover_share_btn);
        mBottomLayout = (LinearLayout) findViewById(R.id.ijk_layout_anytime_study_controller_cover_bottom_layout);
        mBottomInternalLayout = (RelativeLayout) findViewById(R.id.ijk_layout_anytime_study_controller_cover_bottom_internal_layout);
        mBottomLeftContainer = (LinearLayout) findViewById(R.id.ijk_layout_anytime_study_controller_cover_bottom_left_container);
        mPlayLayout = (ViewGroup) findViewById(R.id.ijk_layout_anytime_study_controller_cover_play_layout);
        mPlayBtn = (ImageView) findViewById(R.id.ijk_layout_anytime_study_controller_cover_play_btn);
        mCenterPlayBtn = (ImageView) findViewById(R.id.ijk_layout_anytime_study_controller_cover_center_play_btn);
        mNextBtn = (ImageView) findViewById(R.id.ijk_layout_anytime_study_controller_cover_next_btn);
        mTime = (TextView) findViewById(R.id.ijk_layout_anytime_study_controller_cover_time_txt);
        mBottomRightContainer = (LinearLayout) findViewById(R.id.ijk_layout_anytime_study_controller_cover_bottom_right_container);
        mSubtitleBtn = (TextView) findViewById(R.id.ijk_layout_anytime_study_controller_cover_subtitle_btn);
        mRateBtn = (TextView) findViewById(R.id.ijk_layout_anytime_study_controller_cover_rate_btn);
        mLineBtn = (TextView) findViewById(R.id.ijk_layout_anytime_study_controller_cover_line_btn);
        mVideoListBtn = (TextView) findViewById(R.id.ijk_layout_anytime_study_controller_cover_video_list_btn);
        mScreenBtn = (ImageView) findViewById(R.id.ijk_layout_anytime_study_controller_cover_screen_btn);
        mLoadingIco = (ProgressBar) findViewById(R.id.ijk_layout_anytime_study_controller_cover_loading_ico);
        mSeekBar = (SeekBar) findViewById(R.id.ijk_layout_anytime_study_controller_cover_seek_bar);



        // Orientation state 1 selects the landscape setup; any other value gives portrait.
        if (isVideoViewLanscape()) {
            refreshUiOrientationType(true);
        } else {
            refreshUiOrientationType(false);
        }

        mSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        mBackBtn.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        mCenterPlayBtn.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        mSubtitleBtn.setOnClickListener(this);
        mRateBtn.setOnClickListener(this);
        mLineBtn.setOnClickListener(this);
        mVideoListBtn.setOnClickListener(this);
        mScreenBtn.setOnClickListener(this);
        mLockBtn.setOnClickListener(this);
        mShortCutBtn.setOnClickListener(this);

        // Paired with the unregister call in onReceiverUnBind, so flag updates stop once the cover
        // is unbound.
        getGroupValue().registerOnGroupValueUpdateListener(mOnGroupValueUpdateListener);

        mRateBtn.setText(rateTxt);


        // The bar helper needs an Activity and is used only on API 28 and above; its callback
        // lands in onBarChange.
        if (context instanceof Activity && Build.VERSION.SDK_INT >= 28) {
            ImmersionBar.with((Activity)context).setOnBarListener(this).init();
        }
    }

    @Override
    public void onBarChange(BarProperties barProperties) {
        // Records whether the window has a notch, as reported by the bar helper.
        isNotchScreen = barProperties.isNotchScreen();
    }

    /**
     * Roles through which outside code can fetch the cover's child views; getCoverChildView maps
     * each constant to one field.
     */
    public enum ChildView {
        PopupAncher,
        CenterPlay,
        Lock,
        ShotCut,
        TopLayout,
        Back,
        Title,
        TopExtraContainer,
        Share,
        BottomLayout,
        SeekBar,
        BottomInternalLayout,
        BottomLeftContainer,
        SmallLoadingPlayLayout,
        SmallPlay,
        SmallLoading,
        Next,
        Time,
        BottomRightContainer,
        SubtitleChoose,
        RateChoose,
        LineChoose,
        VideoChoose,
        ToggleScreen
    }

    /**
     * Because T is erased, the cast is unchecked: a wrong target type fails with
     * ClassCastException at the caller's assignment, not inside this try. A null childView makes
     * the switch throw NullPointerException, which is caught, and null is returned. Before
     * onReceiverBind every field is still null.
     */
    public <T extends View> T getCoverChildView(ChildView childView) {
        try {
            switch (childView) {
                case PopupAncher:
                    return (T)mPopupAncher;
                case CenterPlay:
                    return (T)mCenterPlayBtn;
                case Lock:
                    return (T)mLockBtn;
                case ShotCut:
                    return (T)mShortCutBtn;
                case TopLayout:
                    return (T)mTopLayout;
                case Back:
                    return (T)mBackBtn;
                case Title:
                    return (T)mTitle;
                case TopExtraContainer:
                    return (T)mTopRightContainer;
                case Share:
                    return (T)mShareBtn;
                case BottomLayout:
                    return (T)mBottomLayout;
                case SeekBar:
                    return (T)mSeekBar;
                case BottomInternalLayout:
                    return (T)mBottomInternalLayout;
                case BottomLeftContainer:
                    return (T)mBottomLeftContainer;
                case SmallLoadingPlayLayout:
                    return (T)mPlayLayout;
                case SmallPlay:
                    return (T)mPlayBtn;
                case SmallLoading:
                    return (T)mLoadingIco;
                case Next:
                    return (T)mNextBtn;
                case Time:
                    return (T)mTime;
                case BottomRightContainer:
                    return (T)mBottomRightContainer;
                case SubtitleChoose:
                    return (T)mSubtitleBtn;
                case RateChoose:
                    return (T)mRateBtn;
                case LineChoose:
                    return (T)mLineBtn;
                case VideoChoose:
                    return (T)mVideoListBtn;
                case ToggleScreen:
                    return (T)mScreenBtn;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the orientation state that the rest of the player group writes; only the value 1
     * counts as landscape.
     */
    private boolean isVideoViewLanscape() {
        return (getGroupValue().getInt("value_videoview_orientation_state") == 1);
    }


    public View getPopupAncherView() {
        return mPopupAncher;
    }

    /**
     * index 小于 0 时插到最前面, index 大于等于子 View 数量时放在最后面;
     */
    public TextView addBottomExtraView(String text, int index, View.OnClickListener listener) {
        // Text size and right margin follow the current orientation. Appending at the end gets the
        // edge margin, any other position gets the inner margin. Example with 5 children: index 9
        // gets the edge margin and becomes 5; index -3 gets the inner margin and is then clamped
        // to 0.
        final boolean isLandscape = isVideoViewLanscape();
        final int childCount = mBottomRightContainer.getChildCount();
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(context.getResources().getColor(R.color.ijk_white));
        float defaultPxTxtSize = context.getResources().getDimension(isLandscape ? R.dimen.land_ijk_controller_bottom_right_txt_size : R.dimen.por_ijk_controller_bottom_right_txt_size);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultPxTxtSize);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (index >= childCount) {
            params.rightMargin = context.getResources().getDimensionPixelSize(isVideoViewLanscape() ? R.dimen.land_ijk_controller_bottom_right_edg_margin : R.dimen.por_ijk_controller_bottom_right_edg_margin);
            index = childCount;
        } else {
            params.rightMargin = context.getResources().getDimensionPixelSize(isVideoViewLanscape() ? R.dimen.land_ijk_controller_bottom_right_margin : R.dimen.por_ijk_controller_bottom_right_margin);
        }
        index = (index < 0) ? 0 : index;
        mBottomRightContainer.addView(textView, index, params);
        textView.setOnClickListener(listener);
        if (mBottomExtraViewList == null)
            mBottomExtraViewList = new ArrayList<>();
        // Tracked so the -999 orientation event can later update its margin and text size.
        mBottomExtraViewList.add(textView);
        return textView;
    }

    /**
     * Uses the same index clamping as the text overload, but the caller's params are used
     * unchanged and the view is not tracked, so orientation changes leave its styling alone.
     */
    public void addBottomExtraView(View view, LinearLayout.LayoutParams params, int index) {
        final int childCount = mBottomRightContainer.getChildCount();
        if (index >= childCount)
            index = childCount;
        index = (index < 0) ? 0 : index;
        mBottomRightContainer.addView(view, index, params);
    }

    /**
     * 同{@link AnyTimeStudyControllerCover#addBottomExtraView}
     */
    public ImageView addTopExtraView(int imgResId, int index, View.OnClickListener listener) {
        // Builds an icon padded on the left, top and bottom but not the right. When appended last
        // it gets the top edge margin; otherwise it gets the bottom-right inner margin dimension.
        // The view is tracked for orientation restyling.
        final int childCount = mTopRightContainer.getChildCount();
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(imgResId);
        final int padding = DisplayUtil.dip2px(context, 5f);
        imageView.setPadding(padding, padding, 0, padding);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (index >= childCount) {
            params.rightMargin = context.getResources().getDimensionPixelSize(isVideoViewLanscape() ? R.dimen.land_ijk_controller_top_right_edg_margin : R.dimen.por_ijk_controller_top_right_edg_margin);
            index = childCount;
        } else {
            params.rightMargin = context.getResources().getDimensionPixelSize(isVideoViewLanscape() ? R.dimen.land_ijk_controller_bottom_right_margin : R.dimen.por_ijk_controller_bottom_right_margin);
        }
        index = (index < 0) ? 0 : index;
        mTopRightContainer.addView(imageView, index, params);
        imageView.setOnClickListener(listener);
        if (mTopExtraViewList == null)
            mTopExtraViewList = new ArrayList<>();
        mTopExtraViewList.add(imageView);
        return imageView;
    }

    /**
     * Same clamping as the icon overload, but the view is not tracked and keeps the caller's
     * params through orientation changes.
     */
    public void addTopExtraView(View view, LinearLayout.LayoutParams params, int index) {
        final int childCount = mTopRightContainer.getChildCount();
        if (index >= childCount)
            index = childCount;
        index = (index < 0) ? 0 : index;
        mTopRightContainer.addView(view, index, params);
    }

    /**
     * Returns the live bottom-right container, so callers can add or remove children directly.
     */
    public LinearLayout getBottomContainer() {
        return mBottomRightContainer;
    }

    public LinearLayout getTopContainer() {
        return mTopRightContainer;
    }


    @Override
    public void onViewAttachedToWindow(View view) {
        super.onViewAttachedToWindow(view);
        setCoverVisibility(View.GONE);
        setControllerCoverVisiable(true);
        refreshUiOrientationType(isVideoViewLanscape());
    }

    @Override
    protected void onCoverDetachedToWindow() {
        super.onCoverDetachedToWindow();
    }


    @Override
    public void onReceiverUnBind() {
        mHandler.removeCallbacks(mRunnable);
        getGroupValue().unregisterOnGroupValueUpdateListener(mOnGroupValueUpdateListener);
        super.onReceiverUnBind();
    }

    @Override
    public void onClick(View v) {
        hideDelay();
        if (v.getId() == R.id.ijk_layout_anytime_study_controller_cover_back_btn) {
            notifyUiReceiverEvent(-500, null);
        } else if (v.getId() == R.id.ijk_layout_anytime_study_controller_cover_share_btn) {
            notifyUiReceiverEvent(-471, null);
        } else if (v.getId() == R.id.ijk_layout_anytime_study_controller_cover_play_btn ||
                v.getId() == R.id.ijk_layout_anytime_study_controller_cover_center_play_btn) {
            // The action depends on the player state: -200, -198 and -197 retry from 0 when a data
            // source is set, otherwise send -481; -199 and -192 retry at the current position;
            // -194 pauses; -193 starts; -191 replays. Any other state does nothing.
            int pstate = getPlayerStateGetter().getPlayerState();
            switch (pstate) {
                case -200:
                case -198:
                case -197:
                    if (getPlayerStateGetter().isSetDataSource()) {
                        requestRetry(0);
                    } else {
                        notifyUiReceiverEvent(-481, null);
                    }
                    break;
                case -199:
                case -192:
                    requestRetry(getPlayerStateGetter().getCurrentPosition());
                    break;
                case -194:
                    requestPause();
                    break;
                case -193:
                    requestStart();
                    break;
                case -191:
                    requestReplay();
                    break;
            }
        } else if (v.getId() == R.id.ijk_layout_anytime_study_controller_cover_next_btn) {
            notifyUiReceiverEvent(-480, null);
        } else if (v.getId() == R.id.ijk_layout_anytime_study_controller_cover_subtitle_btn) {
            notifyUiReceiverEvent(-479, null);
            initSubtitlePopup();

            // The name list comes from the group value store unchecked; the selected index
            // defaults to -1 when absent.
            ArrayList<String> subtitleRawNameList = (ArrayList<String>) getGroupValue().get("value_subtitle_name_list");
            int curSubtitleIndex = getGroupValue().getInt("value_subtitle_select_index", -1);

            mSubtitleSelectPopuWindow.setSubtitleRawList(subtitleRawNameList);
            mSubtitleSelectPopuWindow.setCurrentSubtitleIndex(curSubtitleIndex);
            // The popup is made as tall as the cover and drops from the anchor on the right. The
            // controller fades out while it is open, and its dismiss listener fades the controller
            // back in.
            mSubtitleSelectPopuWindow.setHeight(getCoverView().getHeight());
            PopupWindowCompat.showAsDropDown(mSubtitleSelectPopuWindow, mPopupAncher, 0, 0, Gravity.RIGHT);
            animateVisiable(false);
        } else if (v.getId() == R.id.ijk_layout_anytime_study_controller_cover_rate_btn) {
            notifyUiReceiverEvent(-476, null);
        } else if (v.getId() == R.id.ijk_layout_anytime_study_controller_cover_line_btn) {
            notifyUiReceiverEvent(-477, null);
            initLineSelectPopup();

            ArrayList<String> lineNameList = (ArrayList<String>) getGroupValue().get("value_service_line_name_list");
            // Unlike the subtitle index, the line index defaults to 0 when the key is absent.
            int curLineIndex = getGroupValue().getInt("value_service_line_select_index", 0);

            mLineSelectPopuWindow.setLineList(lineNameList);
            mLineSelectPopuWindow.setCurrentLineIndex(curLineIndex);
            mLineSelectPopuWindow.setHeight(getCoverView().getHeight());
            PopupWindowCompat.showAsDropDown(mLineSelectPopuWindow, mPopupAncher, 0, 0, Gravity.RIGHT);
            animateVisiable(false);
        } else if (v.getId() == R.id.ijk_layout_anytime_study_controller_cover_video_list_btn) {
            notifyUiReceiverEvent(-478, null);
        } else if (v.getId() == R.id.ijk_layout_anytime_study_controller_cover_screen_btn) {
            notifyUiReceiverEvent(-475, null);
        } else if (v.getId() == R.id.ijk_layout_anytime_study_controller_cover_lock_btn) {
            // Visibility is switched from the old isLocked value before the flag flips. Unlocking
            // restores the shortcut button only when hasShotCut is set.
            if (isLocked) {
                mLockBtn.setSelected(false);
                mTopLayout.setVisibility(View.VISIBLE);
                mBottomLayout.setVisibility(View.VISIBLE);
                mCenterPlayBtn.setVisibility(View.VISIBLE);
                mShortCutBtn.setVisibility(hasShotCut ? View.VISIBLE : View.GONE);
            } else {
                mLockBtn.setSelected(true);
                mTopLayout.setVisibility(View.GONE);
                mBottomLayout.setVisibility(View.GONE);
                mCenterPlayBtn.setVisibility(View.GONE);
                mShortCutBtn.setVisibility(View.GONE);
            }
            isLocked = !isLocked;
            // Publishes the lock state, then sets the gravity-sensor and four gesture flags to the
            // opposite of it, so gestures are off while locked and back on after unlocking.
            getGroupValue().putBoolean("value_ui_is_lock", isLocked);
            if (isLocked) {
                getGroupValue().putBoolean("value_ui_gravity_seneor_enable", false);
                getGroupValue().putBoolean("value_ui_gesture_seek_enable", false);
                getGroupValue().putBoolean("value_ui_gesture_volume_enable", false);
                getGroupValue().putBoolean("value_ui_gesture_birghtness_enable", false);
                getGroupValue().putBoolean("value_ui_gesture_double_enable", false);
            } else {
                getGroupValue().putBoolean("value_ui_gravity_seneor_enable", true);
                getGroupValue().putBoolean("value_ui_gesture_seek_enable", true);
                getGroupValue().putBoolean("value_ui_gesture_volume_enable", true);
                getGroupValue().putBoolean("value_ui_gesture_birghtness_enable", true);
                getGroupValue().putBoolean("value_ui_gesture_double_enable", true);
            }
        } else if (v.getId() == R.id.ijk_layout_anytime_study_controller_cover_shortcut_btn) {

        }
    }

    /**
     * Runs once; later calls return early and reuse the same popup. Choosing a line sends -474
     * with the index in "int_arg1" using a Bundle from BundlePool, then dismisses the popup, which
     * runs the dismiss listener and fades the controller back in.
     */
    private void initLineSelectPopup() {
        if (mLineSelectPopuWindow != null)
            return;
        mLineSelectPopuWindow = new LineSelectPopuWindow(context);
        mLineSelectPopuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                animateVisiable(true);
            }
        });
        mLineSelectPopuWindow.setOnLineClickListener(new LineSelectPopuWindow.OnLineClickListener() {
            @Override
            public void onLineClick(View view, int index, String name) {
                Bundle args = BundlePool.obtain();
                args.putInt("int_arg1", index);
                notifyUiReceiverEvent(-474, args);
                mLineSelectPopuWindow.dismiss();
            }
        });
    }

    /**
     * Same lazy, one-time setup as the line popup, but a chosen subtitle goes as private event
     * -1999 to the "cover_subtitle" receiver instead of a UI event.
     */
    private void initSubtitlePopup() {
        if (mSubtitleSelectPopuWindow != null)
            return;
        mSubtitleSelectPopuWindow = new SubtitleSelectPopuWindow(context);
        mSubtitleSelectPopuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                animateVisiable(true);
            }
        });
        mSubtitleSelectPopuWindow.setOnSubtitleClickListener(new SubtitleSelectPopuWindow.OnSubtitleClickListener() {
            @Override
            public void onSubtitleClick(View view, int index, String name) {
                Bundle args = BundlePool.obtain();
                args.putInt("int_arg1", index);
                notifyPrivateReceiverEvent("cover_subtitle", -1999, args);
                mSubtitleSelectPopuWindow.dismiss();
            }
        });
    }

    @Override
    public void onVideoEvent(int eventCode, Bundle args) {
        switch (eventCode) {
            case IPlayer.STATE_END:
            case IPlayer.STATE_ERROR:
            case IPlayer.STATE_PAUSED:
            case IPlayer.STATE_STOPPED:
            case IPlayer.STATE_PLAYBACK_COMPLETE:
                mLoadingIco.setVisibility(View.GONE);
                mPlayBtn.setVisibility(View.VISIBLE);
                mPlayBtn.setSelected(false);
                if (!isLocked)
                    mCenterPlayBtn.setVisibility(View.VISIBLE);
                mCenterPlayBtn.setSelected(false);
                break;
            case IPlayer.STATE_INITIALIZED:
            case IPlayer.STATE_PREPARED:
                // Positions come in milliseconds and the seek bar works in seconds. The cast binds
                // before the division, so 125400 ms becomes 125400 and then 125 seconds.
                setCurrent((int) getPlayerStateGetter().getCurrentPosition() / 1000, (int) getPlayerStateGetter().getDuration() / 1000);
                break;
            case IPlayer.STATE_STARTED:
                setCurrent((int) getPlayerStateGetter().getCurrentPosition() / 1000, (int) getPlayerStateGetter().getDuration() / 1000);
                mLoadingIco.setVisibility(View.GONE);
                mPlayBtn.setVisibility(View.VISIBLE);
                mPlayBtn.setSelected(true);
                if (!isLocked)
                    mCenterPlayBtn.setVisibility(View.VISIBLE);
                mCenterPlayBtn.setSelected(true);
                // Playback starting brings hidden controls back with a fade; that show path also
                // schedules the auto-hide.
                if (!visiable) {
                    animateVisiable(true);
                }
                break;
            // While data is loading, the spinner replaces both play buttons.
            case IPlayer.ATCTON_ON_PROVIDEO_DATA_START:
                mLoadingIco.setVisibility(View.VISIBLE);
                mPlayBtn.setVisibility(View.GONE);
                mCenterPlayBtn.setVisibility(View.GONE);
                break;
            case IPlayer.ATCTON_ON_PROVIDEO_DATA_ERROR:
                mLoadingIco.setVisibility(View.GONE);
                mPlayBtn.setVisibility(View.VISIBLE);
                mPlayBtn.setSelected(false);
                if (!isLocked)
                    mCenterPlayBtn.setVisibility(View.VISIBLE);
                mCenterPlayBtn.setSelected(false);

                // Besides restoring the play icons, a data error with "value_net_state" equal to
                // -1 sends private event -1998 to the "cover_net_error" receiver.
                if (getGroupValue().getInt("value_net_state", 0) == -1) {
                    notifyPrivateReceiverEvent("cover_net_error", -1998, null);
                }
                break;
            case IPlayer.ACTION_PROGRESS_SEC:
                // "int_arg1" and "int_arg2" are passed straight to setCurrent as current and max,
                // in the same seconds units as the cases above.
                setCurrent(args.getInt("int_arg1"), args.getInt("int_arg2"));
                break;
        }
    }

    /**
     * A max of 0 or less leaves the previous seek bar max in place, so setCurrent(0, 0) only
     * resets progress. Example: current 65, max 300 sets the max to 300, progress to 65 and the
     * text to formatTime(65) + "/" + formatTime(300), unless the user is seeking.
     */
    private void setCurrent(int current, int max) {
        if (max > 0)
            mSeekBar.setMax(max);
        if (!isUserSeeking) {
            mSeekBar.setProgress(current);
            mTime.setText(Util.formatTime(current, false) + "/" + Util.formatTime(max, false));
        }
    }

    @Override
    public void onUiReceiverEvent(int eventCode, Bundle args) {
        switch (eventCode) {
            case -499:
            case -497:
            case -495:
            case -493:
            case -487:
                setControllerCoverVisiable(false);
                if (mSubtitleSelectPopuWindow != null)
                    mSubtitleSelectPopuWindow.dismiss();
                if (mLineSelectPopuWindow != null)
                    mLineSelectPopuWindow.dismiss();
                break;
        }
    }

    @Override
    public void onGestureEvent(int eventCode, Bundle args) {
        switch (eventCode) {
            case -93:
                animateVisiable(!visiable);
                break;
            case -98:
                notifyUiReceiverEvent(-473, null);
                break;
            case -96:
                isUserSeeking = false;
                notifyUiReceiverEvent(-472, null);
                break;
            case -97:
                int progress = args.getInt("int_arg1");
                int max = args.getInt("int_arg2");
                isUserSeeking = true;
                mSeekBar.setProgress(progress);
                mTime.setText(Util.formatTime(progress, false) + "/" + Util.formatTime(max, false));
                break;
            default:

                break;
        }
    }

    @Override
    public void onCustomEvent(int eventCode, Bundle args) {
        switch (eventCode) {
            case -999:
                if (args != null) {
                    final int orientationType = args.getInt("int_arg1", 0);
                    if (orientationType == 0) {
                        if (isLocked) {
                            // performClick runs onClick's lock branch, so going to portrait
                            // unlocks with the same visibility restore and gesture flags, and also
                            // restarts the auto-hide.
                            mLockBtn.performClick();
                        }
                        refreshUiOrientationType(false);
                    } else { // 只要不是竖屏, 都用横屏配置
                        refreshUiOrientationType(true);
                    }

                    // Open popups are closed because they were sized and placed for the old
                    // layout.
                    if (mLineSelectPopuWindow != null && mLineSelectPopuWindow.isShowing())
                        mLineSelectPopuWindow.dismiss();
                    if (mSubtitleSelectPopuWindow != null && mSubtitleSelectPopuWindow.isShowing())
                        mSubtitleSelectPopuWindow.dismiss();

                    boolean isLandscape = orientationType != 0;

                    // The casts assume the parents in the layout: the top bar in a FrameLayout,
                    // back and title in a RelativeLayout, and the right-hand buttons in
                    // LinearLayouts. Moving a view under another parent type would throw
                    // ClassCastException here.
                    FrameLayout.LayoutParams topLayoutLp = (FrameLayout.LayoutParams) mTopLayout.getLayoutParams();
                    topLayoutLp.height = Util.getDimensionPx(context, isLandscape ? R.dimen.land_ijk_controller_top_height : R.dimen.por_ijk_controller_top_height);
                    mTopLayout.setLayoutParams(topLayoutLp);

                    mBackBtn.setImageDrawable(context.getResources().getDrawable(isLandscape ? R.drawable.land_ijk_back : R.drawable.por_ijk_back));
                    RelativeLayout.LayoutParams backBtnLp = (RelativeLayout.LayoutParams) mBackBtn.getLayoutParams();
                    backBtnLp.leftMargin = Util.getDimensionPx(context, isLandscape ? R.dimen.land_ijk_controller_top_left_edg_margin : R.dimen.por_ijk_controller_top_left_edg_margin);
                    mBackBtn.setLayoutParams(backBtnLp);

                    RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();
                    titleLp.leftMargin = Util.getDimensionPx(context, isLandscape ? R.dimen.land_ijk_controller_title_margin : R.dimen.por_ijk_controller_title_margin);
                    mTitle.setLayoutParams(titleLp);
                    mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getDimensionPx(context, isLandscape ? R.dimen.land_ijk_controller_title_txt_size : R.dimen.por_ijk_controller_title_txt_size));

                    LinearLayout.LayoutParams shareLp = (LinearLayout.LayoutParams) mShareBtn.getLayoutParams();
                    shareLp.rightMargin = Util.getDimensionPx(context, isLandscape ? R.dimen.land_ijk_controller_top_right_edg_margin : R.dimen.por_ijk_controller_top_right_edg_margin);
                    mShareBtn.setLayoutParams(shareLp);
                    mShareBtn.setPadding(Util.getDimensionPx(context, isLandscape ? R.dimen.land_ijk_back_padding : R.dimen.por_ijk_back_padding),
                            Util.getDimensionPx(context, isLandscape ? R.dimen.land_ijk_back_padding : R.dimen.por_ijk_back_padding),
                            Util.getDimensionPx(context, isLandscape ? R.dimen.land_ijk_back_padding : R.dimen.por_ijk_back_padding),
                            Util.getDimensionPx(context, isLandscape ? R.dimen.land_ijk_back_padding : R.dimen.por_ijk_back_padding));

                    FrameLayout.LayoutParams bottomLp = (FrameLayout.LayoutParams) mBottomLayout.getLayoutParams();
                    // The bottom bar height is 50 dp in both orientations; only its contents
                    // change size.
                    bottomLp.height = DisplayUtil.dip2px(context, 50f);
                    mBottomLayout.setLayoutParams(bottomLp);
                    mSeekBar.setPadding(Util.getDimensionPx(context, isLandscape ? R.dimen.land_ijk_controller_seekbar_padding : R.dimen.por_ijk_controller_seekbar_padding), 0,
                            Util.getDimensionPx(context, isLandscape ? R.dimen.land_ijk_controller_seekbar_padding : R.dimen.por_ijk_controller_seekbar_padding), 0);

                    LinearLayout.LayoutParams smallLpl = (LinearLayout.LayoutParams) mPlayLayout.getLayoutParams();
                    smallLpl.leftMargin = Util.getDimensionPx(context, isLandscape ? R.dimen.land_ijk_controller_play_margin : R.dimen.por_ijk_controller_play_margin);
                    mPlayLayout.setLayoutParams(smallLpl);
                    mPlayBtn.setImageDrawable(context.getResources().getDrawable(isLandscape ? R.drawable.land_ijk_play_pause_selector : R.drawable.por_ijk_play_pause_selector));
                    mCenterPlayBtn.setImageDrawable(context.getResources().getDrawable(isLandscape ? R.drawable.land_ijk_center_play_selector : R.drawable.por_ijk_center_play_selector));

                    LinearLayout.LayoutParams nextLp = (LinearLayout.LayoutParams) mNextBtn.getLayoutParams();
                    nextLp.leftMargin = Util.getDimensionPx(context, isLandscape ? R.dimen.land_ijk_controller_next_margin : R.dimen.por_ijk_controller_next_margin);
                    mNextBtn.setLayoutParams(nextLp);

                    LinearLayout.LayoutParams timeLp = (LinearLayout.LayoutParams) mTime.getLayoutParams();
                    timeLp.leftMargin = Util.getDimensionPx(context, isLandscape ? R.dimen.land_ijk_controller_time_margin : R.dimen.por_ijk_controller_time_margin);
                    mTime.setLayoutParams(timeLp);
                    mTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getDimensionPx(context, isLandscape ? R.dimen.land_ijk_controller_time_txt_size : R.dimen.por_ijk_controller_time_txt_size));

                    LinearLayout.LayoutParams subtitleLp = (LinearLayout.LayoutParams) mSubtitleBtn.getLayoutParams();
                    subtitleLp.rightMargin = Util.getDimensionPx(context, isLandscape ? R.dimen.land_ijk_controller_bottom_right_margin : R.dimen.por_ijk_controller_bottom_right_margin);
                    mSubtitleBtn.setLayoutParams(subtitleLp);
                    mSubtitleBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getDimensionPx(context, isLandscape ? R.dimen.land_ijk_controller_bottom_right_txt_size : R.dimen.por_ijk_controller_bottom_right_txt_size));

                    LinearLayout.LayoutParams rateLp = (LinearLayout.LayoutParams) mRateBtn.getLayoutParams();
                    rateLp.rightMargin = Util.getDimensionPx(context, isLandscape ? R.dimen.land_ijk_controller_bottom_right_margin : R.dimen.por_ijk_controller_bottom_right_margin);
                    mRateBtn.setLayoutParams(rateLp);
                    mRateBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getDimensionPx(context, isLandscape ? R.dimen.land_ijk_controller_bottom_right_txt_size : R.dimen.por_ijk_controller_bottom_right_txt_size));

                    LinearLayout.LayoutParams lineLp = (LinearLayout.LayoutParams) mLineBtn.getLayoutParams();
                    lineLp.rightMargin = Util.getDimensionPx(context, isLandscape ? R.dimen.land_ijk_controller_bottom_right_margin : R.dimen.por_ijk_controller_bottom_right_margin);
                    mLineBtn.setLayoutParams(lineLp);
                    mLineBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getDimensionPx(context, isLandscape ? R.dimen.land_ijk_controller_bottom_right_txt_size : R.dimen.por_ijk_controller_bottom_right_txt_size));

                    LinearLayout.LayoutParams videoListLp = (LinearLayout.LayoutParams) mVideoListBtn.getLayoutParams();
                    videoListLp.rightMargin = Util.getDimensionPx(context, isLandscape ? R.dimen.land_ijk_controller_bottom_right_margin : R.dimen.por_ijk_controller_bottom_right_margin);
                    mVideoListBtn.setLayoutParams(videoListLp);
                    mVideoListBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getDimensionPx(context, isLandscape ? R.dimen.land_ijk_controller_bottom_right_txt_size : R.dimen.por_ijk_controller_bottom_right_txt_size));

                    LinearLayout.LayoutParams screenLp = (LinearLayout.LayoutParams) mScreenBtn.getLayoutParams();
                    screenLp.rightMargin = Util.getDimensionPx(context, isLandscape ? R.dimen.land_ijk_controller_bottom_right_edg_margin : R.dimen.por_ijk_controller_bottom_right_edg_margin);

                    if (mBottomExtraViewList != null) { // 底部的自定义控制
                        // childCount is taken once before the loop; a tracked view at index
                        // childCount - 1 gets the edge margin and any earlier one the inner
                        // margin. Example with 6 children: index 5 gets the edge margin, index 2
                        // the inner margin.
                        final int childCount = mBottomRightContainer.getChildCount();
                        Iterator<TextView> iterator = mBottomExtraViewList.iterator();
                        while (iterator.hasNext()) {
                            TextView view = iterator.next();
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                            int index = mBottomRightContainer.indexOfChild(view);
                            if (index < 0 || layoutParams == null) { //找不到的移出
                                iterator.remove();
                                continue;
                            }
                            if (index < childCount - 1) {
                                layoutParams.rightMargin = context.getResources().getDimensionPixelSize(isLandscape ? R.dimen.land_ijk_controller_bottom_right_margin : R.dimen.por_ijk_controller_bottom_right_margin);
                            } else {
                                layoutParams.rightMargin = context.getResources().getDimensionPixelSize(isLandscape ? R.dimen.land_ijk_controller_bottom_right_edg_margin : R.dimen.por_ijk_controller_bottom_right_edg_margin);
                            }
                            view.setLayoutParams(layoutParams);
                            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(isLandscape ? R.dimen.land_ijk_controller_bottom_right_txt_size : R.dimen.por_ijk_controller_bottom_right_txt_size));
                        }
                    }

                    if (mTopExtraViewList != null) { // 顶部的自定义控制
                        // Same edge rule as the bottom list, written as index >= childCount - 1;
                        // only margins are updated because these views are icons.
                        final int childCount = mTopRightContainer.getChildCount();
                        Iterator<ImageView> iterator = mTopExtraViewList.iterator();
                        while (iterator.hasNext()) {
                            ImageView view = iterator.next();
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                            int index = mTopRightContainer.indexOfChild(view);
                            if (index < 0 || layoutParams == null) { //找不到的移出
                                iterator.remove();
                                continue;
                            }
                            if (index >= childCount - 1) {
                                layoutParams.rightMargin = context.getResources().getDimensionPixelSize(isLandscape ? R.dimen.land_ijk_controller_top_right_edg_margin : R.dimen.por_ijk_controller_top_right_edg_margin);
                            } else {
                                layoutParams.rightMargin = context.getResources().getDimensionPixelSize(isLandscape ? R.dimen.land_ijk_controller_bottom_right_margin : R.dimen.por_ijk_controller_bottom_right_margin);
                            }
                            view.setLayoutParams(layoutParams);
                        }
                    }
                }
                break;
            case -998:
                // Resets progress and time text to zero; since max is 0, the seek bar max keeps
                // its earlier value.
                setCurrent(0, 0);
                break;
        }
    }

    /**
     * Landscape shows the play layout and lock button, plus shortcut, share and next according to
     * their flags, and hides the screen toggle. Portrait shows only the screen toggle by its flag
     * and hides the rest. The right-hand option buttons follow their flags in both orientations,
     * and the countdown is restarted at the end.
     */
    private void refreshUiOrientationType(boolean isLandscape) {
        if (isLandscape) {
            mPlayLayout.setVisibility(View.VISIBLE);
            mLockBtn.setVisibility(View.VISIBLE);
            mShortCutBtn.setVisibility(hasShotCut ? View.VISIBLE : View.GONE);
            mShareBtn.setVisibility(hasShare ? View.VISIBLE : View.GONE);

            mScreenBtn.setVisibility(View.GONE);
            mNextBtn.setVisibility(hasNext ? View.VISIBLE : View.GONE);

            // setPadding takes pixels, so this left inset is 100 px whatever the screen density.
            mBottomLayout.setPadding(100, 0, 0, 0);
        } else {
            mScreenBtn.setVisibility(hasScreen ? View.VISIBLE : View.GONE);
            mShareBtn.setVisibility(View.GONE);
            mPlayLayout.setVisibility(View.GONE);
            mNextBtn.setVisibility(View.GONE);
            mLockBtn.setVisibility(View.GONE);
            mShortCutBtn.setVisibility(View.GONE);

            mBottomLayout.setPadding(0, 0, 0, 0);
        }

        mBottomRightContainer.setVisibility(View.VISIBLE);
        mSubtitleBtn.setVisibility(hasSubtitle ? View.VISIBLE : View.GONE);
        mRateBtn.setVisibility(hasRate ? View.VISIBLE : View.GONE);
        mLineBtn.setVisibility(hasLine ? View.VISIBLE : View.GONE);
        mVideoListBtn.setVisibility(hasVideoList ? View.VISIBLE : View.GONE);

        hideDelay();
    }

    /**
     * Acts only when the requested state differs from visiable. A show can still be refused by
     * isInteruptCoverShow, in which case nothing changes. Otherwise it sets the root visibility,
     * publishes the state and sends -485 on show or -484 on hide. The field is updated after those
     * notifications, and a show also restarts the auto-hide and resets the faded views to full
     * alpha.
     */
    private void setControllerCoverVisiable(boolean visible) {
        if (visiable ^ visible) {
            if (visible && isInteruptCoverShow()) {
                return;
            }
            setCoverVisibility(visible ? View.VISIBLE : View.GONE);
            getGroupValue().putBoolean("value_ui_controller_cover_visiable", visible);
            if (visible) {
                notifyUiReceiverEvent(-485, null);
            } else {
                notifyUiReceiverEvent(-484, null);
            }

            visiable = visible;
            if (visible) {
                hideDelay();
                setPartViewAlph(1f);
            }
        }
    }

    @Override
    public void setCoverVisibility(int visibility) {
        getCoverView().setVisibility(visibility);
    }

    /**
     * Removing before posting keeps at most one pending runnable, so each call restarts the 5
     * second countdown from zero.
     */
    private void hideDelay() {
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 5000);
    }

    /**
     * The parameter shadows the field. A request is dropped if the state already matches, if a
     * fade is still running (so toggles during a fade are ignored), or if a show is blocked by
     * checkCanShow. Showing makes the cover visible before fading in; hiding fades first and lets
     * onAnimationEnd set it GONE. The pending auto-hide is cancelled either way, and the show path
     * schedules it again through setControllerCoverVisiable.
     */
    private void animateVisiable(boolean visiable) {
        if (visiable == this.visiable)
            return;
        if (mValueAnimator.isRunning())
            return;
        if (visiable && !checkCanShow()) {
            return;
        }
        mHandler.removeCallbacks(mRunnable);
        if (visiable) {
            animationAction = 1;
            setControllerCoverVisiable(true);
            mValueAnimator.start();
        } else {
            animationAction = 0;
            mValueAnimator.start();
        }
    }

    /**
     * Blocks an animated show while any of four other covers reports itself visible through the
     * group value store.
     */
    private boolean checkCanShow() {
        return !getGroupValue().getBoolean("value_ui_replay_cover_visiable") &&
                !getGroupValue().getBoolean("value_ui_unknow_error_cover_visiable") &&
                !getGroupValue().getBoolean("value_ui_net_error_cover_visiable") &&
                !getGroupValue().getBoolean("value_ui_mobile_net_middle_cover_visiable");
    }

    /**
     * Turns the animator's 0 to 1 value into alpha: a fade-in uses it directly and a fade-out
     * inverts it, so at value 0.25 a fade-out gives alpha 0.75.
     */
    private ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
            float ui_value = animationAction == 1 ? value : (1 - value);
            setPartViewAlph(ui_value);
        }
    };

    /**
     * The lock button fades in every state. The other four views fade only when unlocked, since
     * while locked they are GONE.
     */
    private void setPartViewAlph(float alp) {
        mLockBtn.setAlpha(alp);
        if (!isLocked) {
            mTopLayout.setAlpha(alp);
            mBottomLayout.setAlpha(alp);
            mShortCutBtn.setAlpha(alp);
            mCenterPlayBtn.setAlpha(alp);
        }
    }

    private Animator.AnimatorListener mAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Only the end of a fade-out hides the cover; the end of a fade-in needs nothing
            // because the cover was made visible before it started.
            if (animationAction != 1) {
                setControllerCoverVisiable(false);
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.ijk_layout_anytime_study_controller_cover, null);
    }

    @Override
    public int getCoverLevel() {
        return 1;
    }

    /**
     * Seek bar values are seconds, and the player is asked to seek in milliseconds.
     */
    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Runs for user drags and programmatic updates alike, since fromUser is ignored.
            // Duration is converted from ms: progress 90 with a duration of 600000 ms shows
            // formatTime(90) + "/" + formatTime(600).
            mTime.setText(Util.formatTime(seekBar.getProgress(), false) + "/" +
                    Util.formatTime(getPlayerStateGetter().getDuration() / 1000, false));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Marks seeking so setCurrent stops moving the thumb, and stops the auto-hide so the
            // controls stay up during the drag.
            isUserSeeking = true;
            mHandler.removeCallbacks(mRunnable);
            notifyUiReceiverEvent(-473, null);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Clears the seeking flag, restarts the countdown and seeks to progress times 1000, so
            // 90 seconds becomes 90000 ms.
            isUserSeeking = false;
            hideDelay();
            requestSeek(seekBar.getProgress() * 1000);
            notifyUiReceiverEvent(-472, null);
        }
    };

    /**
     * Auto-hide fades the controls out only when the player state is STATE_STARTED. In any other
     * state it does nothing and is not rescheduled, so the controls stay until the next hideDelay.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            int state = getPlayerStateGetter().getPlayerState();
            if (state == IPlayer.STATE_STARTED)
                animateVisiable(false);
        }
    };

    /**
     * filterKeys limits callbacks to the listed keys, and onValueUpdate applies each change
     * straight to its view.
     */
    private IReceiverGroup.OnGroupValueUpdateListener mOnGroupValueUpdateListener = new IReceiverGroup.OnGroupValueUpdateListener() {
        @Override
        public String[] filterKeys() {
            return new String[]{"value_ui_controller_has_subtitle",
                    "value_ui_controller_has_screen",
                    "value_ui_controller_has_rate",
                    "value_ui_controller_has_line",
                    "value_ui_controller_has_videolist",
                    "value_ui_controller_has_next",
                    "value_ui_controller_has_share",
                    "value_ui_controller_rate",
                    "value_service_line_select_index",
                    "value_subtitle_select_index",
                    "value_ui_controller_title"};
        }

        @Override
        public void onValueUpdate(String key, Object value) {
            if (TextUtils.equals(key, "value_ui_controller_has_screen")) {
                hasScreen = (boolean) value;
                mScreenBtn.setVisibility(hasScreen ? View.VISIBLE : View.GONE);
            } else if (TextUtils.equals(key, "value_ui_controller_has_subtitle")) {
                hasSubtitle = (boolean) value;
                mSubtitleBtn.setVisibility(hasSubtitle ? View.VISIBLE : View.GONE);
            } else if (TextUtils.equals(key, "value_ui_controller_has_rate")) {
                hasRate = (boolean) value;
                mRateBtn.setVisibility(hasRate ? View.VISIBLE : View.GONE);
            } else if (TextUtils.equals(key, "value_ui_controller_has_line")) {
                hasLine = (boolean) value;
                mLineBtn.setVisibility(hasLine ? View.VISIBLE : View.GONE);
            } else if (TextUtils.equals(key, "value_ui_controller_has_videolist")) {
                hasVideoList = (boolean) value;
                mVideoListBtn.setVisibility(hasVideoList ? View.VISIBLE : View.GONE);
            } else if (TextUtils.equals(key, "value_ui_controller_has_next")) {
                hasNext = (boolean) value;
                // Next and share are touched only in landscape because portrait always hides them;
                // the stored flag is still used by the next refreshUiOrientationType.
                if (isVideoViewLanscape())
                    mNextBtn.setVisibility(hasNext ? View.VISIBLE : View.GONE);
            } else if (TextUtils.equals(key, "value_ui_controller_has_share")) {
                hasShare = (boolean) value;
                if (isVideoViewLanscape())
                    mShareBtn.setVisibility(hasShare ? View.VISIBLE : View.GONE);
            } else if (TextUtils.equals(key, "value_ui_controller_rate")) {
                if (value != null) {
                    mRateBtn.setText((String) value);
                }
            } else if (TextUtils.equals(key, "value_service_line_select_index")) {
                // The button shows the selected line's name only when the list is non-empty and
                // the index is in range; otherwise it shows a fixed label. Example: with 3 names,
                // index 3 or -1 falls back to the label.
                int selectIndex = (int) value;
                List<String> lineNameList = (List<String>) getGroupValue().get("value_service_line_name_list");
                if (!CollectionsUtil.isListEmpty(lineNameList) && selectIndex >= 0 && selectIndex < lineNameList.size()) {
                    mLineBtn.setText(lineNameList.get(selectIndex));
                } else {
                    mLineBtn.setText("清晰度");
                }
            } else if (TextUtils.equals(key, "value_subtitle_select_index")) {
                // Same bounds check as the line index, against the subtitle name list, with its
                // own fixed label as the fallback.
                int selectIndex = (int) value;
                ArrayList<String> subtitleList = (ArrayList<String>) getGroupValue().get("value_subtitle_name_list");
                if (!CollectionsUtil.isListEmpty(subtitleList) && selectIndex >= 0 && selectIndex < subtitleList.size()) {
                    mSubtitleBtn.setText(subtitleList.get(selectIndex));
                } else {
                    mSubtitleBtn.setText("字幕");
                }
            } else if (TextUtils.equals(key, "value_ui_controller_title")) {
                // A null or empty title clears the text, so the previous title never stays on
                // screen.
                CharSequence title = (CharSequence) value;
                if (!TextUtils.isEmpty(title))
                    mTitle.setText(title);
                else
                    mTitle.setText("");
            }
        }
    };
}
