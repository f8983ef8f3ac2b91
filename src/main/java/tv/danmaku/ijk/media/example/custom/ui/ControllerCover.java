/*
 * Player overlay controls. When bound to a receiver group, it finds the controller layout's views
 * and keeps the buttons, seek bar, time text and title in step with player events and shared group
 * values. It turns clicks, seek-bar drags and gestures into UI events and into start, pause, seek,
 * retry and replay requests. Visibility rests on the visiable flag, one ValueAnimator that fades
 * part of the views, and a main-looper Handler that schedules a 5 second auto-hide. Custom event
 * -999 carries orientation changes and restyles the controls from land_ or por_ resources, moving
 * the seek bar between two parents. onReceiverBind must run before any method that touches the
 * child views, because they are looked up there.
 */
package tv.danmaku.ijk.media.example.custom.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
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
import androidx.recyclerview.widget.RecyclerView;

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
import tv.danmaku.ijk.media.example.widget.decorate.IjkLandscapeSharePopupWindow;
import tv.danmaku.ijk.media.example.widget.decorate.IjkVideoSelectPopupWindow;
import tv.danmaku.ijk.media.example.widget.decorate.LineSelectPopuWindow;
import tv.danmaku.ijk.media.example.widget.decorate.SubtitleSelectPopuWindow;

/**
 * Acts as its own click listener for every button and as the immersion bar listener that reports
 * notch screens.
 */
public class ControllerCover extends BaseCover implements View.OnClickListener, OnBarListener
{	
	private ImageView mBackBtn;
	private ImageView mShareBtn;
	private TextView mTitle;
	private ImageView mNextBtn;
	private ImageView mScreenBtn;
	private ImageView mPlayBtn;
	private ImageView mCenterPlayBtn;
	private ProgressBar mLoadingIco;
	private TextView mSubtitleBtn;
	private TextView mRateBtn;
	private TextView mLineBtn;
	private TextView mVideoListBtn;
	private TextView mTime;
	private SeekBar mSeekBar;
	private ViewGroup mTopLayout;
	private LinearLayout mTopRightContainer;
	private LinearLayout mBottomLayout;
	private LinearLayout mBottomRightContainer;
	private RelativeLayout mBottomInternalLayout;
	private LinearLayout mBottomLeftContainer;
	private ViewGroup mPlayLayout;
	
	/**
	 * View below which every popup is dropped. Each popup's height is the cover height minus this
	 * view's height, so the popup fills the rest of the cover under it.
	 */
	private View mPopupAncher;

	private LineSelectPopuWindow mLineSelectPopuWindow;
	private SubtitleSelectPopuWindow mSubtitleSelectPopuWindow;
	private IjkVideoSelectPopupWindow mVideoSelectPopupWindow;
	/**
	 * Adapter for the video list popup. A non-null value means setVideoListAdapter has created
	 * mVideoSelectPopupWindow, which onClick relies on before showing that popup.
	 */
	private RecyclerView.Adapter mVideoListPopupAdapter;
	private IjkLandscapeSharePopupWindow mLandscapeSharePopupWindow;
	/**
	 * Logical visible state of the controls, written only by setControllerCoverVisiable. During a
	 * fade-out it stays true until the animation ends.
	 */
	private boolean visiable;
	/**
	 * True while the finger holds the seek bar or a -97 gesture drags it. setCurrent then leaves
	 * progress and time text alone, so playback ticks do not move the thumb during the drag.
	 */
	private boolean isUserSeeking;
	/**
	 * Feature flags are read with defaults in onReceiverBind and updated by
	 * mOnGroupValueUpdateListener. refreshUiOrientationType turns them into button visibility.
	 */
	private boolean hasSubtitle;
	private boolean hasRate;
	private boolean hasLine;
	private boolean hasVideoList;
	private boolean hasNext;
	private boolean hasShare;
	private boolean hasScreen;
	/**
	 * Can also be set through setBoolean, but onReceiverBind overwrites it from
	 * value_ui_controller_has_shot_cut.
	 */
	private boolean hasShotCut;
	private String rateTxt;
	private ValueAnimator mValueAnimator;
	private Handler mHandler;
	/**
	 * Holds only the TextViews made by the text overload of addBottomExtraView, so orientation
	 * changes can restyle them. Views added through the View overload are not tracked and keep
	 * their own styling.
	 */
	private ArrayList<TextView> mBottomExtraViewList;
	/**
	 * Holds only the ImageViews made by the image overload of addTopExtraView, for re-margining on
	 * orientation change.
	 */
	private ArrayList<ImageView> mTopExtraViewList;
	private ImageView mLockBtn;
	private ImageView mShortCutBtn;
	/**
	 * While true, setPartViewAlph leaves the hidden bars alone and player events do not re-show
	 * the center play button.
	 */
	private boolean isLocked;
	private Context context;
	/**
	 * Set by onBarChange. In landscape it adds 100 px of left padding to the bottom bar and a 100
	 * px left margin to the lock button.
	 */
	private boolean isNotchScreen;

	/**
	 * 1--显示
	 * 0--隐藏
	 */
	private int animationAction;

	/**
	 * Applies group value changes to views after bind. Only keys listed in filterKeys reach
	 * onValueUpdate.
	 */
	private IReceiverGroup.OnGroupValueUpdateListener mOnGroupValueUpdateListener = new IReceiverGroup.OnGroupValueUpdateListener() {
		@Override
		public String[] filterKeys() {
			return new String[]{"value_ui_controller_has_subtitle",
					"value_ui_controller_has_rate",
					"value_ui_controller_has_line",
					"value_ui_controller_has_videolist",
					"value_ui_controller_has_next",
					"value_ui_controller_has_share",
					"value_ui_controller_has_screen",
					"value_ui_controller_rate",
					"value_service_line_select_index",
					"value_subtitle_select_index",
					"value_ui_controller_title"};
		}

		@Override
		public void onValueUpdate(String key, Object value) {
			if(TextUtils.equals(key, "value_ui_controller_has_subtitle")){
				// Boolean keys are cast straight from the value, so senders must put a Boolean
				// under these keys.
				hasSubtitle = (boolean) value;
				mSubtitleBtn.setVisibility(hasSubtitle?View.VISIBLE:View.GONE);
			}else if(TextUtils.equals(key, "value_ui_controller_has_rate")){
				hasRate = (boolean) value;
				mRateBtn.setVisibility(hasRate?View.VISIBLE:View.GONE);
			}else if(TextUtils.equals(key, "value_ui_controller_has_line")){
				hasLine = (boolean) value;
				mLineBtn.setVisibility(hasLine?View.VISIBLE:View.GONE);
			}else if(TextUtils.equals(key, "value_ui_controller_has_videolist")){
				hasVideoList = (boolean) value;
				mVideoListBtn.setVisibility(hasVideoList?View.VISIBLE:View.GONE);
			}else if(TextUtils.equals(key, "value_ui_controller_has_next")){
				hasNext = (boolean) value;
				// Portrait always hides the next button. The flag is stored anyway and applied by
				// the next refreshUiOrientationType(true).
				if(isVideoViewLanscape()){
					mNextBtn.setVisibility(hasNext?View.VISIBLE:View.GONE);
				}
			}else if(TextUtils.equals(key, "value_ui_controller_has_share")){
				hasShare = (boolean) value;
				if(isVideoViewLanscape()){
					mShareBtn.setVisibility(hasShare?View.VISIBLE:View.GONE);
				}else{
					// In portrait the share button also needs
					// value_ui_controller_portrait_share_show, matching the rule in
					// refreshUiOrientationType(false).
					mShareBtn.setVisibility((hasShare && getGroupValue().getBoolean("value_ui_controller_portrait_share_show"))?View.VISIBLE:View.GONE);
				}
			}else if(TextUtils.equals(key, "value_ui_controller_has_screen")){
				hasScreen = (boolean) value;
				// Landscape always hides the toggle-screen button, so the flag is applied now only
				// in portrait.
				if(!isVideoViewLanscape()){
					mScreenBtn.setVisibility(hasScreen?View.VISIBLE:View.GONE);
				}
			}else if(TextUtils.equals(key, "value_ui_controller_rate")){
				// A null rate leaves the previous button text in place.
				if(value!=null){
					mRateBtn.setText((String) value);
				}
			}else if(TextUtils.equals(key, "value_service_line_select_index")){
				// The index is checked against the current name list. With three names, index 3
				// falls to the fixed fallback label, and so does an empty or missing list.
				int lineIndex = (int) value;
				List<String> lineList = (List<String>) getGroupValue().get("value_service_line_name_list");
				if(!CollectionsUtil.isListEmpty(lineList) && lineIndex >= 0 && lineIndex < lineList.size()){
					mLineBtn.setText(lineList.get(lineIndex));
				}else{
					mLineBtn.setText("清晰度");
				}
			}else if(TextUtils.equals(key, "value_subtitle_select_index")){
				int subtitleIndex = (int) value;
				ArrayList<String> subtitleList = (ArrayList<String>) getGroupValue().get("value_subtitle_name_list");
				// Same bounds rule as lines: any out-of-range index or empty list shows the fixed
				// fallback label.
				if(!CollectionsUtil.isListEmpty(subtitleList) && subtitleIndex >=0 && subtitleIndex < subtitleList.size()){
					mSubtitleBtn.setText(subtitleList.get(subtitleIndex));
				}else{
					mSubtitleBtn.setText("字幕");
				}
			}else if(TextUtils.equals(key, "value_ui_controller_title")){
				CharSequence data = (CharSequence) value;
				// A null or empty title clears the text rather than keeping the old one.
				if(!TextUtils.isEmpty(data)){
					mTitle.setText(data);
				}else{
					mTitle.setText("");
				}
			}
		}
	};
	
	public ControllerCover(Context context) {
		// Builds only the non-view machinery; child views do not exist until onReceiverBind.
		super(context);
		this.context=context;
		if(context instanceof Activity){
			// On API 28 and up with an Activity context, registers this as bar listener so
			// onBarChange can record whether the screen has a notch.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				ImmersionBar.with(((Activity)context)).setOnBarListener(this).init();
			}
		}
		// One animator is reused for both fades. It runs 0 to 1 over 300 ms, and
		// mAnimatorUpdateListener maps that to alpha according to animationAction.
		mValueAnimator = new ValueAnimator();
		mValueAnimator.addUpdateListener(mAnimatorUpdateListener);
		mValueAnimator.addListener(mAnimatorListener);
		mValueAnimator.setDuration(300);
		mValueAnimator.setFloatValues(0.0f,1.0f);
		// Posts the auto-hide mRunnable on the main thread, where the views may be touched.
		mHandler = new Handler(Looper.getMainLooper());
		// The filter answers true only when one of four named covers reports a shown state. Hide
		// changes are never interrupted.
		addCoverVisiableInteruptFilter(new IReceiverGroup.OnCoverVisiableInteruptFilter() {
			@Override
			public boolean isInteruptCoverShow(String coverKey, boolean state) {
				if((TextUtils.equals(coverKey, "cover_replay") && state) ||
						(TextUtils.equals(coverKey, "cover_unknow_error") && state) || 
						(TextUtils.equals(coverKey, "cover_net_error") && state) ||
						(TextUtils.equals(coverKey, "cover_moblienet_middle") && state)){
					return true;
				}else{
					return false;
				}
			}

			@Override
			public boolean isInteruptCoverHide(String coverKey, boolean state) {
				return false;
			}
		});
	}
	/**
	 * Changes hasShotCut without touching any view. The new value shows at the next lock toggle,
	 * start event or orientation refresh.
	 */
	public  void setBoolean (boolean state){
		this.hasShotCut=state;
	}
	@Override
	public void onBarChange(BarProperties prop) {
		isNotchScreen = prop.isNotchScreen();
	}
	@Override
	public View onCreateCoverView(Context context) {
		return View.inflate(context, R.layout.ijk_layout_controller_cover, null);
	}
	
	@Override
	public void onReceiverBind() {
		super.onReceiverBind();
		hasSubtitle = getGroupValue().getBoolean("value_ui_controller_has_subtitle", true);
		hasRate = getGroupValue().getBoolean("value_ui_controller_has_rate", true);
		hasLine = getGroupValue().getBoolean("value_ui_controller_has_line", true);
		hasVideoList = getGroupValue().getBoolean("value_ui_controller_has_videolist", true);
		hasNext = getGroupValue().getBoolean("value_ui_controller_has_next", true);
		hasShare = getGroupValue().getBoolean("value_ui_controller_has_share", false);
		hasShotCut=getGroupValue().getBoolean("value_ui_controller_has_shot_cut", false);
		hasScreen = getGroupValue().getBoolean("value_ui_controller_has_screen", true);
		rateTxt = getGroupValue().getString("value_ui_controller_rate");

		mPopupAncher = (View) this.findViewById(R.id.ijk_layout_controller_cover_popup_ancher);
		mLockBtn = (ImageView) this.findViewById(R.id.ijk_layout_controller_cover_lock_btn);
		mShortCutBtn= (ImageView) this.findViewById(R.id.ijk_layout_controller_cover_shortcut_btn);
		mTopLayout = (ViewGroup) this.findViewById(R.id.ijk_layout_controller_cover_top_layout);
		mBackBtn = (ImageView) this.findViewById(R.id.ijk_layout_controller_cover_back_btn);
		mTitle = (TextView) this.findViewById(R.id.ijk_layout_controller_cover_title);
		mTopRightContainer = (LinearLayout) this.findViewById(R.id.ijk_layout_controller_cover_top_extra_container);
		mShareBtn = (ImageView) this.findViewById(R.id.ijk_layout_controller_cover_share_btn);
		mBottomLayout = (LinearLayout) this.findViewById(R.id.ijk_layout_controller_cover_bottom_layout);
		mBottomInternalLayout = (RelativeLayout) this.findViewById(R.id.ijk_layout_controller_cover_bottom_internal_layout);
		mBottomLeftContainer = (LinearLayout) this.findViewById(R.id.ijk_layout_controller_cover_bottom_left_container);
		mPlayLayout = (ViewGroup) this.findViewById(R.id.ijk_layout_controller_cover_play_layout);
		mPlayBtn = (ImageView) this.findViewById(R.id.ijk_layout_controller_cover_play_btn);
		mCenterPlayBtn = (ImageView) this.findViewById(R.id.ijk_layout_controller_cover_center_play_btn);
		mNextBtn = (ImageView) this.findViewById(R.id.ijk_layout_controller_cover_next_btn);
		mTime = (TextView) this.findViewById(R.id.ijk_layout_controller_cover_time_txt);
		mBottomRightContainer = (LinearLayout) this.findViewById(R.id.ijk_layout_controller_cover_bottom_right_container);
		mSubtitleBtn = (TextView) this.findViewById(R.id.ijk_layout_controller_cover_subtitle_btn);
		mRateBtn = (TextView) this.findViewById(R.id.ijk_layout_controller_cover_rate_btn);
		mLineBtn = (TextView) this.findViewById(R.id.ijk_layout_controller_cover_line_btn);
		mVideoListBtn = (TextView) this.findViewById(R.id.ijk_layout_controller_cover_video_list_btn);
		mScreenBtn = (ImageView) this.findViewById(R.id.ijk_layout_controller_cover_screen_btn);
		mLoadingIco = (ProgressBar) this.findViewById(R.id.ijk_layout_controller_cover_loading_ico);
		mSeekBar = (SeekBar) this.findViewById(R.id.ijk_layout_controller_cover_seek_bar);

		// Lays out the controls for the orientation stored in the group; this also arms the hide
		// timer.
		if(isVideoViewLanscape()){
			refreshUiOrientationType(true);
		}else{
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
		getGroupValue().registerOnGroupValueUpdateListener(mOnGroupValueUpdateListener);
		// A null rate string clears the button here, while the listener path skips null.
		mRateBtn.setText(rateTxt);
	}

	/**
	 * Gives callers typed access to child views by enum. The cast to _V is unchecked, so a wrong
	 * target type fails at the caller's assignment, not inside this try block. Returns null before
	 * onReceiverBind, and for the recycler view until setVideoListAdapter has received a non-null
	 * adapter.
	 */
	public <_V extends View> _V getCoverChildView(ChildView childView) {
		try{
			switch (childView){
				case PopupAncher:
					return (_V)mPopupAncher;
				case CenterPlay:
					return (_V)mCenterPlayBtn;
				case Lock:
					return (_V)mLockBtn;
				case ShotCut:
					return (_V)mShortCutBtn;
				case TopLayout:
					return (_V)mTopLayout;
				case Back:
					return (_V)mBackBtn;
				case Title:
					return (_V)mTitle;
				case TopExtraContainer:
					return (_V)mTopRightContainer;
				case Share:
					return (_V)mShareBtn;
				case BottomLayout:
					return (_V)mBottomLayout;
				case SeekBar:
					return (_V)mSeekBar;
				case BottomInternalLayout:
					return (_V)mBottomInternalLayout;
				case BottomLeftContainer:
					return (_V)mBottomLeftContainer;
				case SmallLoadingPlayLayout:
					return (_V)mPlayLayout;
				case SmallPlay:
					return (_V)mPlayBtn;
				case SmallLoading:
					return (_V)mLoadingIco;
				case Next:
					return (_V)mNextBtn;
				case Time:
					return (_V)mTime;
				case BottomRightContainer:
					return (_V)mBottomRightContainer;
				case SubtitleChoose:
					return (_V)mSubtitleBtn;
				case RateChoose:
					return (_V)mRateBtn;
				case LineChoose:
					return (_V)mLineBtn;
				case VideoChoose:
					return (_V)mVideoListBtn;
				case ToggleScreen:
					return (_V)mScreenBtn;
				case VideoSelectPopupRecycleView:
					return mVideoSelectPopupWindow!=null?(_V)mVideoSelectPopupWindow.getRecycleView():null;
				default:
					break;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Names every child view that getCoverChildView can return.
	 */
	public enum ChildView{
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
		ToggleScreen,
		VideoSelectPopupRecycleView,
	}
	
	/**
	 * Reads orientation from the shared group state, not from the device. Any value other than 1
	 * counts as portrait.
	 */
	private boolean isVideoViewLanscape(){
		int screenOrientationState = getGroupValue().getInt("value_videoview_orientation_state");
		// 1 = landscape
		return screenOrientationState==1?true:false;
	}
	
	public View getPopupAncherView(){
		return mPopupAncher;
	}
		
	/**
	 * Creates a text button in the bottom-right container, styled for the current orientation, and
	 * tracks it for later restyling. The index is clamped to the container's range before
	 * insertion.
	 */
	public TextView addBottomExtraView(String text , int index,View.OnClickListener listener){
		int rightContainerCount = mBottomRightContainer.getChildCount();
		final TextView extraView = new TextView(context);
	    extraView.setOnClickListener(listener);
		extraView.setText(text);
		extraView.setTextColor(context.getResources().getColor(R.color.ijk_white));
		float textSize = isVideoViewLanscape()?context.getResources().getDimension(R.dimen.land_ijk_controller_bottom_right_txt_size)
				:context.getResources().getDimension(R.dimen.por_ijk_controller_bottom_right_txt_size);
		extraView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Appending gets the edge margin; inserting before others gets the inner margin. With 4
		// children, index 10 becomes 4 with the edge margin, and index 2 keeps 2 with the inner
		// margin. The child that was last keeps its edge margin until the next orientation
		// restyle.
		if(index >= rightContainerCount){
			layoutParams.rightMargin = context.getResources().getDimensionPixelSize(isVideoViewLanscape()?R.dimen.land_ijk_controller_bottom_right_edg_margin:R.dimen.por_ijk_controller_bottom_right_edg_margin);
			index = rightContainerCount;
		}else{
			layoutParams.rightMargin = context.getResources().getDimensionPixelSize(isVideoViewLanscape()?R.dimen.land_ijk_controller_bottom_right_margin:R.dimen.por_ijk_controller_bottom_right_margin);
		}
		
		// A negative index skips the branch above, so it gets the inner margin and is then clamped
		// to the front.
		if(index < 0){
			index = 0;
		}
		mBottomRightContainer.addView(extraView, index, layoutParams);
		
		// The list is created on first use; it stays null if no text extras are ever added.
		if(mBottomExtraViewList==null){
			mBottomExtraViewList = new ArrayList<>();
		}
		mBottomExtraViewList.add(extraView);
		return extraView;
	}
	
	/**
	 * Inserts a caller-built view with the caller's params. Clamping is the same, but no margin is
	 * set and the view is not tracked in mBottomExtraViewList.
	 */
	public void addBottomExtraView(View controller , LinearLayout.LayoutParams layoutParams , int index){
		int rightContainerCount = mBottomRightContainer.getChildCount();
		if(index >= rightContainerCount){
			index = rightContainerCount;
		}
		
		if(index < 0){
			index = 0;
		}
		mBottomRightContainer.addView(controller, index, layoutParams);
	}
	
	/**
	 * Creates an icon in the top-right container with 5 dp padding on the left, top and bottom. An
	 * appended icon gets the top edge margin; an inserted one gets the bottom bar's inner-margin
	 * dimension.
	 */
	public ImageView addTopExtraView(int drawableId , int index,View.OnClickListener listener){
		int rightContainerCount = mTopRightContainer.getChildCount();
		final ImageView extraView = new ImageView(context);
		extraView.setOnClickListener(listener);
		extraView.setImageResource(drawableId);
		int padding = DisplayUtil.dip2px(context, 5);
		extraView.setPadding(padding, padding, 0, padding);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		if(index >= rightContainerCount){
			layoutParams.rightMargin = context.getResources().getDimensionPixelSize(isVideoViewLanscape()?R.dimen.land_ijk_controller_top_right_edg_margin:R.dimen.por_ijk_controller_top_right_edg_margin);
			index = rightContainerCount;
		}else{
			layoutParams.rightMargin = context.getResources().getDimensionPixelSize(isVideoViewLanscape()?R.dimen.land_ijk_controller_bottom_right_margin:R.dimen.por_ijk_controller_bottom_right_margin);
		}
		// Negative indexes are clamped to the front after taking the inner margin, as in the
		// bottom variant.
		if(index < 0){
			index = 0;
		}
		mTopRightContainer.addView(extraView, index, layoutParams);

		if(mTopExtraViewList==null){
			mTopExtraViewList = new ArrayList<>();
		}
		mTopExtraViewList.add(extraView);
		return extraView;
	}
	
	/**
	 * Inserts a caller-built view with the caller's params, clamped the same way. It gets no
	 * margin change and is not tracked in mTopExtraViewList.
	 */
	public void addTopExtraView(View controller , LinearLayout.LayoutParams layoutParams , int index){
		int rightContainerCount = mTopRightContainer.getChildCount();
		if(index >= rightContainerCount){
			index = rightContainerCount;
		}
		
		if(index < 0){
			index = 0;
		}
		mTopRightContainer.addView(controller, index, layoutParams);
	}

	public LinearLayout getBottomContainer(){
		return mBottomRightContainer;
	}
	
	public LinearLayout getTopContainer(){
		return mTopRightContainer;
	}
	
	/**
	 * Null clears the stored adapter but keeps any existing popup. A non-null adapter creates the
	 * popup once and hands it the adapter.
	 */
	public void setVideoListAdapter(RecyclerView.Adapter adapter){
		mVideoListPopupAdapter = adapter;
		if(adapter!=null){
			initVideoListPopup();
			mVideoSelectPopupWindow.setAdapter(mVideoListPopupAdapter);
		}
	}
	
	public void dismissVideoListPopup(){
		// Does nothing if no adapter was ever set, since the popup is only built then.
		if(mVideoSelectPopupWindow!=null){
			mVideoSelectPopupWindow.dismiss();
		}
	}

	@Override
	public void onCoverAttachedToWindow() {
		super.onCoverAttachedToWindow();
		animateVisiable(true);
		refreshUiOrientationType(isVideoViewLanscape());
	}

	@Override
	public void onReceiverUnBind() {
		// Drops a pending auto-hide so it cannot run after unbind, then stops listening to group
		// values.
		mHandler.removeCallbacks(mRunnable);
		getGroupValue().unregisterOnGroupValueUpdateListener(mOnGroupValueUpdateListener);
		// If the shared flag says the controls are shown, clears it and sends -484, the event
		// setControllerCoverVisiable sends on hide, so listeners see a hide.
		if(getGroupValue().getBoolean("value_ui_controller_cover_visiable")){
			getGroupValue().putBoolean("value_ui_controller_cover_visiable", false);
			notifyUiReceiverEvent(-484, null);
		}
		super.onReceiverUnBind();
	}

	@Override
	public void onClick(View view) {
		// Every click restarts the 5 second hide timer before the button is handled.
		hideDelay();
		if(view.getId()==R.id.ijk_layout_controller_cover_back_btn){
			notifyUiReceiverEvent(-500, null);
		}else if(view.getId()==R.id.ijk_layout_controller_cover_share_btn){
			notifyUiReceiverEvent(-471, null);
			// The share popup exists only in landscape. In portrait only event -471 is sent.
			if(isVideoViewLanscape()){
				initSharePopup();
				// The popup fills the cover below the anchor, is shown under it with gravity 5,
				// and the controls fade out behind it. Its dismiss listener fades them back in.
				mLandscapeSharePopupWindow.setHeight(getCoverView().getHeight()-mPopupAncher.getHeight());
				PopupWindowCompat.showAsDropDown(mLandscapeSharePopupWindow, mPopupAncher, 0, 0, 5);
				animateVisiable(false);
				notifyUiReceiverEvent(-466, null);
			}
		}else if(view.getId()==R.id.ijk_layout_controller_cover_play_btn || view.getId()==R.id.ijk_layout_controller_cover_center_play_btn){
			// The play buttons act on the current player state. With no state getter the click
			// does nothing.
			if(getPlayerStateGetter()==null){
				return;
			}
			switch (getPlayerStateGetter().getPlayerState()) {
				case -200:
				case -198:
				case -197:
					// retry from the beginning
					if(getPlayerStateGetter().isSetDataSource()){
						requestRetry(0);
					}else{
						notifyUiReceiverEvent(-481, null);
					}
					break;
				case -199:
				case -192:
					// retry from the current position
					if(getPlayerStateGetter().isSetDataSource()){
						// These two states retry from the current position rather than from 0.
						requestRetry(getPlayerStateGetter().getCurrentPosition());
					}else{
						notifyUiReceiverEvent(-481, null);
					}
					break;
				case -195:
				case -193:
					// -195 and -193 request start, -194 requests pause and -191 requests replay;
					// any other state ignores the click.
					requestStart();
					break;
				case -194:
					requestPause();
					break;
				case -191:
					requestReplay();
					break;
				default:
					break;
			}
		}else if(view.getId()==R.id.ijk_layout_controller_cover_next_btn){
			notifyUiReceiverEvent(-480, null);
		}else if(view.getId()==R.id.ijk_layout_controller_cover_subtitle_btn){
			notifyUiReceiverEvent(-479, null);
			initSubtitlePopup();
			// The popup gets the current name list and index on every open. The subtitle index
			// defaults to -1, while the line index below defaults to 0.
			ArrayList<String> subtitleList = (ArrayList<String>) getGroupValue().get("value_subtitle_name_list");
			int subtitleIndex = getGroupValue().getInt("value_subtitle_select_index" , -1);
			mSubtitleSelectPopuWindow.setSubtitleRawList(subtitleList);
			mSubtitleSelectPopuWindow.setCurrentSubtitleIndex(subtitleIndex);
			mSubtitleSelectPopuWindow.setHeight(getCoverView().getHeight()-mPopupAncher.getHeight());
			PopupWindowCompat.showAsDropDown(mSubtitleSelectPopuWindow, mPopupAncher, 0, 0, 5);
			animateVisiable(false);
			notifyUiReceiverEvent(-462, null);
		}else if(view.getId()==R.id.ijk_layout_controller_cover_rate_btn){
			notifyUiReceiverEvent(-476, null);
		}else if(view.getId()==R.id.ijk_layout_controller_cover_line_btn){
			notifyUiReceiverEvent(-477, null);
			initLineSelectPopup();
			ArrayList<String> lineList = (ArrayList<String>) getGroupValue().get("value_service_line_name_list");
			int lineIndex = getGroupValue().getInt("value_service_line_select_index" , 0);
			mLineSelectPopuWindow.setLineList(lineList);
			mLineSelectPopuWindow.setCurrentLineIndex(lineIndex);
			mLineSelectPopuWindow.setHeight(getCoverView().getHeight()-mPopupAncher.getHeight());
			PopupWindowCompat.showAsDropDown(mLineSelectPopuWindow, mPopupAncher, 0, 0, 5);
			animateVisiable(false);
			notifyUiReceiverEvent(-464, null);
		}else if(view.getId()==R.id.ijk_layout_controller_cover_video_list_btn){
			notifyUiReceiverEvent(-478, null);
			// Only an adapter set through setVideoListAdapter guarantees the popup exists; without
			// one, only event -478 is sent.
			if(mVideoListPopupAdapter!=null){
				mVideoSelectPopupWindow.setHeight(getCoverView().getHeight()-mPopupAncher.getHeight());
				PopupWindowCompat.showAsDropDown(mVideoSelectPopupWindow, mPopupAncher, 0, 0, 5);
				animateVisiable(false);
				notifyUiReceiverEvent(-460, null);
			}
		}else if(view.getId()==R.id.ijk_layout_controller_cover_screen_btn){
			notifyUiReceiverEvent(-475, null);
		}else if(view.getId()==R.id.ijk_layout_controller_cover_lock_btn){
			// Locking hides the top bar, bottom bar, center play and shortcut buttons, and the
			// lock button stays. Unlocking shows them again, with the shortcut depending on
			// hasShotCut.
			if(isLocked){
				mLockBtn.setSelected(false);
				mTopLayout.setVisibility(View.VISIBLE);
				mBottomLayout.setVisibility(View.VISIBLE);
				mCenterPlayBtn.setVisibility(View.VISIBLE);
				mShortCutBtn.setVisibility(hasShotCut?View.VISIBLE:View.GONE);
			}else{
				mLockBtn.setSelected(true);
				mTopLayout.setVisibility(View.GONE);
				mBottomLayout.setVisibility(View.GONE);
				mCenterPlayBtn.setVisibility(View.GONE);
				mShortCutBtn.setVisibility(View.GONE);
			}
			// The flag flips after the views change. It is then mirrored to value_ui_is_lock and
			// passed to the onClickLocked hook.
			isLocked = !isLocked;
			getGroupValue().putBoolean("value_ui_is_lock", isLocked);
			onClickLocked(isLocked);
		}else if(view.getId()==R.id.ijk_layout_controller_cover_shortcut_btn){
			notifyUiReceiverEvent(-458, null);
		}
	}
	
	/**
	 * Builds the share popup once. Each share choice sends its own event and dismisses the popup;
	 * the dismiss listener then fades the controls in and sends -465.
	 */
	private void initSharePopup(){
		if(mLandscapeSharePopupWindow==null){
			mLandscapeSharePopupWindow = new IjkLandscapeSharePopupWindow(context);
			mLandscapeSharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					animateVisiable(true);
					notifyUiReceiverEvent(-465, null);
				}
			});
			mLandscapeSharePopupWindow.setOnShareClickListener(new IjkLandscapeSharePopupWindow.OnShareClickListener() {
				@Override
				public void onQQShare() {
					notifyUiReceiverEvent(-470, null);
					mLandscapeSharePopupWindow.dismiss();
				}
				
				@Override
				public void onSinaShare() {
					notifyUiReceiverEvent(-468, null);
					mLandscapeSharePopupWindow.dismiss();
				}
				
				@Override
				public void onWxShare() {
					notifyUiReceiverEvent(-469, null);
					mLandscapeSharePopupWindow.dismiss();
				}
				
				@Override
				public void onWxFriendShare() {
					notifyUiReceiverEvent(-467, null);
					mLandscapeSharePopupWindow.dismiss();
				}
			});
		}
	}
	
	/**
	 * Builds the video list popup once. Its dismiss listener fades the controls in and sends -459.
	 */
	private void initVideoListPopup(){
		if(mVideoSelectPopupWindow==null){
			mVideoSelectPopupWindow = new IjkVideoSelectPopupWindow(context);
			mVideoSelectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					animateVisiable(true);
					notifyUiReceiverEvent(-459, null);
				}
			});
		}
	}
	
	/**
	 * Builds the line popup once and reuses it; later opens only refresh its list and index.
	 */
	private void initLineSelectPopup(){
		if(mLineSelectPopuWindow==null){
			mLineSelectPopuWindow = new LineSelectPopuWindow(context);
			mLineSelectPopuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					animateVisiable(true);
					notifyUiReceiverEvent(-463, null);
				}
			});
			
			mLineSelectPopuWindow.setOnLineClickListener(new LineSelectPopuWindow.OnLineClickListener() {
				@Override
				public void onLineClick(View view, int position, String itemStr) {
					// The chosen row goes out in int_arg1 with UI event -474. Dismissing then runs
					// the fade-in and sends -463.
					Bundle bundle = BundlePool.obtain();
					bundle.putInt("int_arg1", position);
					notifyUiReceiverEvent(-474, bundle);
					mLineSelectPopuWindow.dismiss();
				}
			});
		}
	}
	
	/**
	 * Builds the subtitle popup once and reuses it; later opens only refresh its list and index.
	 */
	private void initSubtitlePopup(){
		if(mSubtitleSelectPopuWindow==null){
			mSubtitleSelectPopuWindow = new SubtitleSelectPopuWindow(context);
			mSubtitleSelectPopuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					animateVisiable(true);
					notifyUiReceiverEvent(-461, null);
				}
			});
			
			mSubtitleSelectPopuWindow.setOnSubtitleClickListener(new SubtitleSelectPopuWindow.OnSubtitleClickListener() {
				@Override
				public void onSubtitleClick(View view, int position, String itemStr) {
					Bundle bundle = BundlePool.obtain();
					bundle.putInt("int_arg1", position);
					// The subtitle choice is sent only to the receiver keyed cover_subtitle, as
					// private event -1999 with the position in int_arg1.
					notifyPrivateReceiverEvent("cover_subtitle", -1999, bundle);
					mSubtitleSelectPopuWindow.dismiss();
				}
			});
		}
	}

	@Override
	public void onVideoEvent(int eventCode, Bundle bundle) {
		switch (eventCode) {
		case IPlayer.ATCTON_ON_PROVIDEO_DATA_START:
			// While data is loading, the spinner replaces both play buttons.
			mLoadingIco.setVisibility(View.VISIBLE);
			mPlayBtn.setVisibility(View.GONE);
			mCenterPlayBtn.setVisibility(View.GONE);
			break;
		case IPlayer.STATE_END:
		case IPlayer.ATCTON_ON_PROVIDEO_DATA_ERROR:
		case IPlayer.STATE_PREPARED:
		case IPlayer.STATE_PAUSED:
		case IPlayer.STATE_STOPPED:
		case IPlayer.STATE_PLAYBACK_COMPLETE:
			mLoadingIco.setVisibility(View.GONE);
			mPlayBtn.setVisibility(View.VISIBLE);
			mPlayBtn.setSelected(false);
			// In locked mode the center button stays hidden, but its selected state still updates,
			// so unlocking shows the right icon.
			if(!isLocked){
				mCenterPlayBtn.setVisibility(View.VISIBLE);
			}
			mCenterPlayBtn.setSelected(false);
			// On STATE_PLAYBACK_COMPLETE the position is set equal to the duration, so the bar ends
			// full.
			if(eventCode==IPlayer.STATE_PLAYBACK_COMPLETE){
				// On completion both values are the duration. A duration of 125000 ms gives
				// progress 125 of max 125, so the bar ends full.
				int duration = (int) getPlayerStateGetter().getDuration()/1000;
				setCurrent(duration, duration);
			}else{
				setCurrent((int)getPlayerStateGetter().getCurrentPosition()/1000, (int)getPlayerStateGetter().getDuration()/1000);
			}
			// The shortcut button is hidden in every non-playing state handled here.
			mShortCutBtn.setVisibility(View.GONE);
			break;
		case IPlayer.STATE_INITIALIZED:
			setCurrent((int)getPlayerStateGetter().getCurrentPosition()/1000, (int)getPlayerStateGetter().getDuration()/1000);
			break;
		case IPlayer.STATE_STARTED:
			setCurrent((int)getPlayerStateGetter().getCurrentPosition()/1000, (int)getPlayerStateGetter().getDuration()/1000);
			mLoadingIco.setVisibility(View.GONE);
			mPlayBtn.setVisibility(View.VISIBLE);
			mPlayBtn.setSelected(true);
			if(!isLocked){
				mCenterPlayBtn.setVisibility(View.VISIBLE);
			}
			mCenterPlayBtn.setSelected(true);
			// The shortcut reappears only when unlocked, enabled, and
			// value_screen_orientation_state is 1.
			if(!isLocked && hasShotCut && getGroupValue().getInt("value_screen_orientation_state")==1){
				mShortCutBtn.setVisibility(View.VISIBLE);
			}
			// Hidden controls fade in. If they are already shown, the hide timer restarts, so they
			// stay up for 5 seconds after playback starts.
			if (!visiable)
				animateVisiable(true);
			else
				hideDelay();
			break;
		case IPlayer.ACTION_PROGRESS_SEC:
			// The bundle values go straight to setCurrent, so they are taken as seconds like the
			// other callers' values.
			setCurrent(bundle.getInt("int_arg1"), bundle.getInt("int_arg2"));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Updates max, progress and time text in seconds. For example, current 65 and duration 120 set
	 * max 120, progress 65, and text from Util.formatTime(65) + "/" + Util.formatTime(120).
	 */
	private void setCurrent(int current,int duration){
		// A zero or negative duration, as in setCurrent(0, 0), leaves the previous max in place.
		if (duration > 0) {
            mSeekBar.setMax(duration);
        }
        if (!isUserSeeking) {
            mSeekBar.setProgress(current);
            mTime.setText(Util.formatTime(current, false) + "/" + Util.formatTime(duration, false));
        }
	}
	
	private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			isUserSeeking = false;
			hideDelay();
			// Progress is in seconds, so ×1000 turns it back into milliseconds: a thumb at 65
			// seeks to 65000.
			requestSeek(bar.getProgress() * 1000);
			notifyUiReceiverEvent(-472, null);
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			isUserSeeking = true;
			// No auto-hide while the finger is down; onStopTrackingTouch re-arms the timer.
			mHandler.removeCallbacks(mRunnable);
			notifyUiReceiverEvent(-473, null);
		}
		
		@Override
		public void onProgressChanged(SeekBar bar, int progress,	boolean fromUser) {
			// Runs for programmatic changes too, so the time text follows setProgress from
			// setCurrent and from gestures. The duration is re-read from the player and converted
			// to seconds.
			mTime.setText(Util.formatTime(bar.getProgress(), false) + "/" + Util.formatTime(getPlayerStateGetter().getDuration()/1000, false));
		}
	};
	
	@Override
	public void onUiReceiverEvent(int eventCode, Bundle bundle) {
		switch (eventCode) {
		// Each of these six UI events hides the controls and closes every open popup.
		case -499:
		case -497:
		case -495:
		case -493:
		case -491:
		case -487:
			setControllerCoverVisiable(false);
			dismissAllPopup();
			break;
		}
	}
	
	/**
	 * Closes each popup that is currently showing. A PopupWindow's dismiss runs its
	 * OnDismissListener, so each closed popup also sends its own dismiss event.
	 */
	private void dismissAllPopup(){
		if(mSubtitleSelectPopuWindow!=null && mSubtitleSelectPopuWindow.isShowing()){
			mSubtitleSelectPopuWindow.dismiss();
		}
		if(mLineSelectPopuWindow!=null && mLineSelectPopuWindow.isShowing()){
			mLineSelectPopuWindow.dismiss();
		}
		if(mVideoSelectPopupWindow!=null && mVideoSelectPopupWindow.isShowing()){
			mVideoSelectPopupWindow.dismiss();
		}
		
		if(mLandscapeSharePopupWindow!=null && mLandscapeSharePopupWindow.isShowing()){
			mLandscapeSharePopupWindow.dismiss();
		}
	}
	
	@Override
	public void onGestureEvent(int eventCode, Bundle bundle) {
		switch (eventCode) {
		case -93:
			// -93 toggles the fade. It is ignored while a fade is running, because animateVisiable
			// returns early then.
			animateVisiable(!visiable);
			break;
		case -96:
			// -96 ends a gesture seek: it clears the flag and sends -472, the event the seek bar
			// sends on release. No seek request is made here.
			isUserSeeking = false;
			notifyUiReceiverEvent(-472, null);
			break;
		case -97:
			// -97 carries the drag offset and duration in int_arg1 and int_arg2, both in seconds
			// like setCurrent. It marks user seeking so playback progress does not overwrite the
			// preview.
			int newOffset = bundle.getInt("int_arg1");
            int duration = bundle.getInt("int_arg2");
            isUserSeeking = true;
            mSeekBar.setProgress(newOffset);
            mTime.setText(Util.formatTime(newOffset, false) + "/" + Util.formatTime(duration, false));
			break;
		case -98:
			// -98 sends -473, the same event as touching the seek bar.
			notifyUiReceiverEvent(-473, null);
			break;
		default:
			break;
		}
	}
	
	@Override
	public Bundle onPrivateEvent(int eventCode, Bundle bundle) {
		// -1997 shows the cover; the event is always passed on to super.
		if(eventCode==-1997){
			setControllerCoverVisiable(true);
		}
		return super.onPrivateEvent(eventCode, bundle);
	}
	
	@Override
	public void onCustomEvent(int eventCode, Bundle bundle) {
		// -999 re-lays out every control for a new orientation, and -998 resets the progress
		// display. A -999 without a bundle is ignored.
		if(eventCode==-999){
			if(bundle==null){
				return;
			}
			// 0 = portrait, 1 = landscape
			int oriention = bundle.getInt("int_arg1" , 0);
			if(oriention == 0){
				// Unlocking goes through performClick, so onClick restores the hidden bars and
				// updates value_ui_is_lock before the portrait layout is applied.
				if(isLocked){
					mLockBtn.performClick();
				}
				refreshUiOrientationType(false);
				// Portrait removes any notch padding from the bottom bar and closes popups, since
				// only landscape opens the share popup and the right-side buttons.
				mBottomLayout.setPadding(0, 0, 0, 0);
				dismissAllPopup();
			}else{
				// On notch screens, landscape shifts the bottom bar and lock button 100 px to the
				// right.
				if (isNotchScreen) {
					mBottomLayout.setPadding(100, 0, 0, 0);
					((FrameLayout.LayoutParams) mLockBtn.getLayoutParams()).setMargins(100, 0, 0, 0);
				}
				refreshUiOrientationType(true);
			}

			boolean isLandscape = (oriention != 0)?true:false;

			// Every size, margin, text size and icon below is picked from a land_ or por_ resource
			// pair by isLandscape. Sizes are read through Util.getDimensionPx and applied in
			// pixels.
			FrameLayout.LayoutParams topLayoutParams = (FrameLayout.LayoutParams) mTopLayout.getLayoutParams();
			topLayoutParams.height = Util.getDimensionPx(context, isLandscape ? R.dimen.land_ijk_controller_top_height:R.dimen.por_ijk_controller_top_height);
			mTopLayout.setLayoutParams(topLayoutParams);
			//返回按钮

			mBackBtn.setImageDrawable(context.getResources().getDrawable(isLandscape?R.drawable.land_ijk_back:R.drawable.por_ijk_back));

			RelativeLayout.LayoutParams backBtnParams = (RelativeLayout.LayoutParams) mBackBtn.getLayoutParams();
			backBtnParams.leftMargin = Util.getDimensionPx(context, isLandscape ? R.dimen.land_ijk_controller_top_left_edg_margin:R.dimen.por_ijk_controller_top_left_edg_margin);
			mBackBtn.setLayoutParams(backBtnParams);

			RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();
			titleParams.leftMargin = Util.getDimensionPx(context, isLandscape ? R.dimen.land_ijk_controller_title_margin:R.dimen.por_ijk_controller_title_margin);
			mTitle.setLayoutParams(titleParams);

			mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getDimensionPx(context, isLandscape?R.dimen.land_ijk_controller_title_txt_size:R.dimen.por_ijk_controller_title_txt_size));

			LinearLayout.LayoutParams shareBtnParams = (LinearLayout.LayoutParams) mShareBtn.getLayoutParams();
			shareBtnParams.rightMargin = Util.getDimensionPx(context, isLandscape?R.dimen.land_ijk_controller_top_right_edg_margin:R.dimen.por_ijk_controller_top_right_edg_margin);
			mShareBtn.setLayoutParams(shareBtnParams);

			// The share button gets the same back-padding dimension on all four sides.
			mShareBtn.setPadding(Util.getDimensionPx(context,isLandscape?R.dimen.land_ijk_back_padding:R.dimen.por_ijk_back_padding), Util.getDimensionPx(context,isLandscape?R.dimen.land_ijk_back_padding:R.dimen.por_ijk_back_padding),Util.getDimensionPx(context,isLandscape?R.dimen.land_ijk_back_padding:R.dimen.por_ijk_back_padding), Util.getDimensionPx(context,isLandscape?R.dimen.land_ijk_back_padding:R.dimen.por_ijk_back_padding));

			//底部(seekbar)
			FrameLayout.LayoutParams bottomLayoutParams = (FrameLayout.LayoutParams) mBottomLayout.getLayoutParams();
			bottomLayoutParams.height = Util.getDimensionPx(context, isLandscape?R.dimen.land_ijk_controller_bottom_height:R.dimen.por_ijk_controller_bottom_height);
			mBottomLayout.setLayoutParams(bottomLayoutParams);

			// The seek bar gets only horizontal padding; its vertical padding is set to zero.
			int seekBarPadding = Util.getDimensionPx(context,isLandscape?R.dimen.land_ijk_controller_seekbar_padding:R.dimen.por_ijk_controller_seekbar_padding);
			mSeekBar.setPadding(seekBarPadding, 0, seekBarPadding, 0);

			LinearLayout.LayoutParams playFrameLayoutParams =(LinearLayout.LayoutParams) mPlayLayout.getLayoutParams();
			playFrameLayoutParams.leftMargin = Util.getDimensionPx(context, isLandscape?R.dimen.land_ijk_controller_play_margin:R.dimen.por_ijk_controller_play_margin);
			mPlayLayout.setLayoutParams(playFrameLayoutParams);

			mPlayBtn.setImageDrawable(context.getResources().getDrawable(isLandscape?R.drawable.land_ijk_play_pause_selector:R.drawable.por_ijk_play_pause_selector));
			mCenterPlayBtn.setImageDrawable(context.getResources().getDrawable(isLandscape?R.drawable.land_ijk_center_play_selector:R.drawable.por_ijk_center_play_selector));

			LinearLayout.LayoutParams nextBtnLayoutParams =(LinearLayout.LayoutParams) mNextBtn.getLayoutParams();
			nextBtnLayoutParams.leftMargin = Util.getDimensionPx(context, isLandscape?R.dimen.land_ijk_controller_next_margin:R.dimen.por_ijk_controller_next_margin);
			mNextBtn.setLayoutParams(nextBtnLayoutParams);

			LinearLayout.LayoutParams timeLayoutParams =(LinearLayout.LayoutParams) mTime.getLayoutParams();
			timeLayoutParams.leftMargin = Util.getDimensionPx(context,isLandscape?R.dimen.land_ijk_controller_time_margin:R.dimen.por_ijk_controller_time_margin);
			mTime.setLayoutParams(timeLayoutParams);

			mTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getDimensionPx(context, isLandscape?R.dimen.land_ijk_controller_time_txt_size:R.dimen.por_ijk_controller_time_txt_size));

			LinearLayout.LayoutParams subtitleTxtParams =(LinearLayout.LayoutParams) mSubtitleBtn.getLayoutParams();
			subtitleTxtParams.rightMargin = Util.getDimensionPx(context, isLandscape?R.dimen.land_ijk_controller_bottom_right_margin:R.dimen.por_ijk_controller_bottom_right_margin);
			mSubtitleBtn.setLayoutParams(subtitleTxtParams);
			mSubtitleBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getDimensionPx(context, isLandscape?R.dimen.land_ijk_controller_bottom_right_txt_size:R.dimen.por_ijk_controller_bottom_right_txt_size));

			LinearLayout.LayoutParams rateTxtParams =(LinearLayout.LayoutParams) mRateBtn.getLayoutParams();
			rateTxtParams.rightMargin = Util.getDimensionPx(context, isLandscape?R.dimen.land_ijk_controller_bottom_right_margin:R.dimen.por_ijk_controller_bottom_right_margin);
			mRateBtn.setLayoutParams(rateTxtParams);
			mRateBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getDimensionPx(context, isLandscape?R.dimen.land_ijk_controller_bottom_right_txt_size:R.dimen.por_ijk_controller_bottom_right_txt_size));

			LinearLayout.LayoutParams lineTxtParams =(LinearLayout.LayoutParams) mLineBtn.getLayoutParams();
			lineTxtParams.rightMargin = Util.getDimensionPx(context, isLandscape?R.dimen.land_ijk_controller_bottom_right_margin:R.dimen.por_ijk_controller_bottom_right_margin);
			mLineBtn.setLayoutParams(lineTxtParams);
			mLineBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getDimensionPx(context, isLandscape?R.dimen.land_ijk_controller_bottom_right_txt_size:R.dimen.por_ijk_controller_bottom_right_txt_size));

			LinearLayout.LayoutParams videoListTxtParams =(LinearLayout.LayoutParams) mVideoListBtn.getLayoutParams();
			videoListTxtParams.rightMargin = Util.getDimensionPx(context, isLandscape?R.dimen.land_ijk_controller_bottom_right_margin:R.dimen.por_ijk_controller_bottom_right_margin);
			mVideoListBtn.setLayoutParams(videoListTxtParams);
			mVideoListBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getDimensionPx(context, isLandscape?R.dimen.land_ijk_controller_bottom_right_txt_size:R.dimen.por_ijk_controller_bottom_right_txt_size));

			// Extras that left the container or have no params are dropped from the list. The
			// container's last child gets the edge margin and the others the inner margin. With 5
			// children, an extra at index 4 gets the edge margin and one at index 2 the inner
			// margin.
			if(mBottomExtraViewList!=null){
				int containerChildCount = mBottomRightContainer.getChildCount();
				Iterator<TextView> iterator = mBottomExtraViewList.iterator();
				while(iterator.hasNext()){
					TextView textView = iterator.next();
					LinearLayout.LayoutParams extraTxtParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
					int index = mBottomRightContainer.indexOfChild(textView);
					if(index < 0 || extraTxtParams==null){
						iterator.remove();
						continue;
					}
					if(index < containerChildCount-1){
						extraTxtParams.rightMargin = context.getResources().getDimensionPixelSize(isLandscape?R.dimen.land_ijk_controller_bottom_right_margin:R.dimen.por_ijk_controller_bottom_right_margin);
					}else{
						extraTxtParams.rightMargin = context.getResources().getDimensionPixelSize(isLandscape?R.dimen.land_ijk_controller_bottom_right_edg_margin:R.dimen.por_ijk_controller_bottom_right_edg_margin);
					}
					textView.setLayoutParams(extraTxtParams);
					float textSize = context.getResources().getDimension(isLandscape?R.dimen.land_ijk_controller_bottom_right_txt_size:R.dimen.por_ijk_controller_bottom_right_txt_size);
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				}
			}
			
			if(mTopExtraViewList!=null){
				int containerChildCount = mTopRightContainer.getChildCount();
				Iterator<ImageView> iterator = mTopExtraViewList.iterator();
				while(iterator.hasNext()){
					ImageView imageView = iterator.next();
					LinearLayout.LayoutParams extraTxtParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
					int index = mTopRightContainer.indexOfChild(imageView);
					if(index < 0 || extraTxtParams==null){
						iterator.remove();
						continue;
					}
					// The top container uses the same rule written the other way round: an index
					// at or past count-1 is the edge.
					if(index >= containerChildCount-1){
						extraTxtParams.rightMargin = context.getResources().getDimensionPixelSize(isLandscape?R.dimen.land_ijk_controller_top_right_edg_margin:R.dimen.por_ijk_controller_top_right_edg_margin);
					}else{
						extraTxtParams.rightMargin = context.getResources().getDimensionPixelSize(isLandscape?R.dimen.land_ijk_controller_bottom_right_margin:R.dimen.por_ijk_controller_bottom_right_margin);
					}
					imageView.setLayoutParams(extraTxtParams);
				}
			}
		
		}else if(eventCode==-998){
			 // Progress and text drop to 0, while the previous max stays because setCurrent skips
			 // a zero duration.
			 setCurrent(0, 0);
		}
		
	}

	/**
	 * Sets orientation-dependent visibility and moves the seek bar between its two parents.
	 * Landscape shows lock, shortcut, next and the right-side buttons per their flags and hides
	 * the screen toggle; portrait does the reverse.
	 */
	private void refreshUiOrientationType(boolean isVideoViewLanscape){
		if(isVideoViewLanscape){
			mLockBtn.setVisibility(View.VISIBLE);
			mShortCutBtn.setVisibility(hasShotCut?View.VISIBLE:View.GONE);
			mShareBtn.setVisibility(hasShare?View.VISIBLE:View.GONE);
			mScreenBtn.setVisibility(View.GONE);
			mNextBtn.setVisibility(hasNext?View.VISIBLE:View.GONE);
			mBottomRightContainer.setVisibility(View.VISIBLE);
			mSubtitleBtn.setVisibility(hasSubtitle?View.VISIBLE:View.GONE);
			mRateBtn.setVisibility(hasRate?View.VISIBLE:View.GONE);
			mLineBtn.setVisibility(hasLine?View.VISIBLE:View.GONE);
			mVideoListBtn.setVisibility(hasVideoList?View.VISIBLE:View.GONE);
			// The seek bar is removed from both possible parents first, because addView throws
			// IllegalStateException for a view that still has a parent.
			mBottomLayout.removeView(mSeekBar);
			mBottomInternalLayout.removeView(mSeekBar);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// In landscape the seek bar becomes the first, full-width row of the bottom bar.
			mBottomLayout.addView(mSeekBar, 0, params);
		}else{
			mLockBtn.setVisibility(View.GONE);
			mShortCutBtn.setVisibility(View.GONE);
			mShareBtn.setVisibility(hasShare && getGroupValue().getBoolean("value_ui_controller_portrait_share_show")?View.VISIBLE:View.GONE);
			mScreenBtn.setVisibility(hasScreen?View.VISIBLE:View.GONE);
			mNextBtn.setVisibility(View.GONE);
			mBottomRightContainer.setVisibility(View.GONE);
			mBottomLayout.removeView(mSeekBar);
			mBottomInternalLayout.removeView(mSeekBar);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// In portrait the seek bar sits inside the internal row, between the left container
			// and the screen button, vertically centered.
			params.addRule(RelativeLayout.RIGHT_OF, R.id.ijk_layout_controller_cover_bottom_left_container);
			params.addRule(RelativeLayout.LEFT_OF, R.id.ijk_layout_controller_cover_screen_btn);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			mBottomInternalLayout.addView(mSeekBar, params);
		}
		// Any layout change restarts the 5 second hide timer.
		hideDelay();
	}

	/**
	 * Empty hook called after each lock toggle with the new state, for subclasses to override.
	 */
	protected void onClickLocked(boolean isLocked){

	}
	
	/**
	 * Shows or hides the whole cover view, records the state in the group, and sends -485 on show
	 * or -484 on hide.
	 */
	public void setControllerCoverVisiable(boolean isVisiable){
		// !visiable ^ isVisiable is true when the request matches the current state (visiable true
		// and isVisiable true gives false ^ true = true). Such a no-op returns early unless
		// value_ui_VideoCutcover_is_show is set.
		if((!visiable ^ isVisiable) && !getGroupValue().getBoolean("value_ui_VideoCutcover_is_show")){
			return;
		}
		// Showing is refused while an interrupting cover blocks it, unless the video cut cover is
		// shown.
		if(isVisiable && isInteruptCoverShow() && !getGroupValue().getBoolean("value_ui_VideoCutcover_is_show")){
			return;
		}
		getCoverView().setVisibility(isVisiable?View.VISIBLE:View.GONE);
		getGroupValue().putBoolean("value_ui_controller_cover_visiable", isVisiable);
		if(isVisiable){
			notifyUiReceiverEvent(-485, null);
		}else{
			notifyUiReceiverEvent(-484, null);
		}
		visiable = isVisiable;
		if(isVisiable){
			hideDelay();
			if(mLockBtn!=null){
				// A finished fade-out leaves alpha at 0, so showing resets it to 1. The null check
				// covers calls made before onReceiverBind.
				setPartViewAlph(1.0f);
			}
		}
	}
	
	@Override
	public void setCoverVisibility(int visibility) {
		setControllerCoverVisiable(visibility == View.VISIBLE);
	}

	@Override
	public int getCoverLevel() {
		return 1;
	}

	/**
	 * Keeps at most one pending hide by removing the old one before posting a new one 5000 ms
	 * later.
	 */
	public void hideDelay(){
		mHandler.removeCallbacks(mRunnable);
		mHandler.postDelayed(mRunnable, 5000);
    }

	/**
	 * Cancels the pending hide without scheduling another, leaving the controls up until something
	 * else hides them.
	 */
	public void removeHideDelay(){
		mHandler.removeCallbacks(mRunnable);
	}
	
	/**
	 * Fades out only if the player is still in state -194, the state in which the play buttons
	 * request pause. In any other state the controls stay until shown again or hidden by other
	 * events.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			if(getPlayerStateGetter()!=null && getPlayerStateGetter().getPlayerState()==-194){
				animateVisiable(false);
			}
		}
	};

	/**
	 * Turns animator progress into alpha. At progress 0.25, a fade-in gives alpha 0.25 and a
	 * fade-out gives 0.75.
	 */
	private ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener= new ValueAnimator.AnimatorUpdateListener() {
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			float progress = (float) animation.getAnimatedValue();
			float alp = 1.0f;
			if(animationAction==1){
				alp = progress;
			}else{
				alp = 1.0f-progress;
			}
            setPartViewAlph(alp);
		}
	};
	
	/**
	 * Starts a fade unless the controls are already in the requested state or a fade is running,
	 * in which case the request is dropped. It cancels the pending hide first.
	 */
	private void animateVisiable(boolean isVisiable){
		if((!visiable ^ isVisiable)){
			return;
		}
		if(mValueAnimator.isRunning()){
			return;
		}
		mHandler.removeCallbacks(mRunnable);
		if(isVisiable){
			animationAction = 1;
			// Showing makes the view visible first, which also sets alpha to 1 and re-arms the
			// hide timer. The animator's first frames then drop alpha to 0 and raise it back.
			setControllerCoverVisiable(true);
			mValueAnimator.start();
		}else{
			// Hiding only fades; visiable stays true until onAnimationEnd hides the view.
			animationAction = 0;
			mValueAnimator.start();
		}
	}
	
	/**
	 * The lock button always takes the alpha. While locked, the other parts are left as they are,
	 * since they are GONE.
	 */
	private void setPartViewAlph(float alp){
		mLockBtn.setAlpha(alp);
		if(!isLocked){
			mTopLayout.setAlpha(alp);
			mBottomLayout.setAlpha(alp);
			mShortCutBtn.setAlpha(alp);
			mCenterPlayBtn.setAlpha(alp);
		}
	}
	
	private Animator.AnimatorListener mAnimatorListener= new Animator.AnimatorListener() {
		
		@Override
		public void onAnimationStart(Animator animation) {
			
		}
		
		@Override
		public void onAnimationRepeat(Animator animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animator animation) {
			// Only a finished fade-out hides the cover; a finished fade-in needs no further step.
			if(animationAction!=1){
				setControllerCoverVisiable(false);
			}
		}
		
		@Override
		public void onAnimationCancel(Animator animation) {
			
		}
	};
}
