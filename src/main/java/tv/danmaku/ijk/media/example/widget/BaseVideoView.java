/*
 * A FrameLayout video view that wires a proxy player, a swappable render surface and a layered
 * view container to one shared GroupValue store. Player, data-provider, UI and producer events
 * arrive through the internal listener fields, update cached state such as video size, buffer
 * percentage and render holder, then go to the container, to registered outside listeners and to
 * ReceiverManager, in that order. Screen rotation, driven by configuration changes, the gravity
 * sensor or requestScreen, records the current layout size per orientation and restores or
 * overrides it after rotating. Construction must finish init before any public call, and destroy
 * tears down the player, render and groups.
 */
package tv.danmaku.ijk.media.example.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Iterator;

import tv.danmaku.ijk.media.example.R;
import tv.danmaku.ijk.media.example.config.OtherConfig;
import tv.danmaku.ijk.media.example.config.VideoViewConfig;
import tv.danmaku.ijk.media.example.datahandle.BaseDataProvider;
import tv.danmaku.ijk.media.example.datahandle.IDataProvider;
import tv.danmaku.ijk.media.example.datahandle.IVideoInfoPreparer;
import tv.danmaku.ijk.media.example.datahandle.VideoInfoPreparerGroup;
import tv.danmaku.ijk.media.example.listener.GravitySeneorListener;
import tv.danmaku.ijk.media.example.listener.GravitySensorInteruptListener;
import tv.danmaku.ijk.media.example.listener.NetStateChangeListener;
import tv.danmaku.ijk.media.example.listener.OnRawResourceChangedListener;
import tv.danmaku.ijk.media.example.listener.OnSpecialMediaCreatedListener;
import tv.danmaku.ijk.media.example.player.IPlayer;
import tv.danmaku.ijk.media.example.player.playerImpl.ProxyPlayer;
import tv.danmaku.ijk.media.example.producer.BaseEventProducer;
import tv.danmaku.ijk.media.example.producer.NetworkEventProducer;
import tv.danmaku.ijk.media.example.producer.ProducerEventListener;
import tv.danmaku.ijk.media.example.producer.ProducerGroup;
import tv.danmaku.ijk.media.example.receiver.GroupValue;
import tv.danmaku.ijk.media.example.receiver.IReceiverGroup;
import tv.danmaku.ijk.media.example.receiver.ReceiverGroup;
import tv.danmaku.ijk.media.example.receiver.ReceiverManager;
import tv.danmaku.ijk.media.example.render.AspectRatio;
import tv.danmaku.ijk.media.example.render.IRender;
import tv.danmaku.ijk.media.example.render.RenderSurfaceView;
import tv.danmaku.ijk.media.example.render.RenderTextureView;
import tv.danmaku.ijk.media.example.ui.UiEventListener;
import tv.danmaku.ijk.media.example.ui.ViewContainer;
import tv.danmaku.ijk.media.example.util.MyOrientoinHelper;
import tv.danmaku.ijk.media.example.util.NetRequestManager;
import tv.danmaku.ijk.media.example.util.PLog;
import tv.danmaku.ijk.media.example.util.Util;

/**
 * Any public method may be called once a constructor has returned, because every collaborator is
 * created in init.
 */
public class BaseVideoView extends FrameLayout implements IVideoView {

	final String TAG = "BaseVideoView";

	/**
	 * Changed only through setAspectRatio, and only while a render exists; each new render in
	 * setRenderType gets it reapplied.
	 */
	protected AspectRatio mAspectRatio;
	/**
	 * 0 selects a TextureView render; any other value selects a SurfaceView render.
	 */
	private int mRenderType = 0;
	private int mPlayerType;
	/**
	 * Width, height and sample aspect ratio are cached from size-change events, so a render
	 * created later by setRenderType starts with the current video geometry instead of zeros.
	 */
	private int mVideoWidth;
	private int mVideoHeight;
	private int mVideoSarNum;
	private int mVideoSarDen;
	/**
	 * Set to 0 on every new source and updated from buffering events; getBufferPercentage returns
	 * this cached value and does not ask the player.
	 */
	private int mBufferPercentage;

	/**
	 * The add methods for these lists ignore null and duplicates, and events reach listeners in
	 * the order they were added.
	 */
	private ArrayList<NetStateChangeListener> mOnNetStatusChangeListenerList = new ArrayList<>();
	private ArrayList<IPlayer.VideoEventListener> mOnVideoEventListenerList = new ArrayList<>();
	private ArrayList<UiEventListener> mOnUiEventListenerList = new ArrayList<>();
	/**
	 * Any listener here can veto a sensor-driven rotation by returning true for the direction code
	 * 0, 1 or 2.
	 */
	private ArrayList<GravitySensorInteruptListener> mSensorInteruptListenerList = new ArrayList<>();

	private MyOrientoinHelper mMyOrientoinHelper;
	private IRender mRender;
	private IRender.IRenderHolder mRenderHolder;
	private ProxyPlayer mProxyPlayer;
	private ViewContainer mViewContainer;
	/**
	 * Set by requestScreen when the aspect ratio is MATCH_PARENT, then consumed and cleared by the
	 * next configurationChanged.
	 */
	protected boolean isNeedRepairAspectRatio;

	/**
	 * Shared key-value state: init hands the same instance to the producer and receiver groups,
	 * and this view writes orientation, player state, sizes and feature switches into it.
	 */
	private GroupValue mGroupValue;
	private ReceiverGroup mReceiverGroup;
	private ProducerGroup mProducerGroup;

	private NetworkEventProducer mNetworkEventProducer;
	private VideoViewConfig mVideoViewConfig;
	private OtherConfig mOtherConfig;
	private VideoInfoPreparerGroup mPreparerGroup;
	/**
	 * setGravitySensorEnable(true) forces this on, and setVvSizeAdjustScreenOritation refuses to
	 * turn it off while the sensor is enabled, so an enabled sensor implies size adjustment.
	 */
	private boolean mVvSizeAdjustEnable = true;//默认显示大小自适应

    private boolean mGravitySensorEnable;
	/**
	 * -100 means no size has been recorded for that orientation yet; adjustVideoViewSize then
	 * falls back to MATCH_PARENT.
	 */
	private int viewLanHeightBeforeChangeScreen = -100;
	private int viewLanWidthBeforeChangeScreen = -100;
	private int viewProHeightBeforeChangeScreen = -100;
	private int viewProWidthBeforeChangeScreen = -100;

	/**
	 * Holds {width, height} in layout units; a non -100 entry takes precedence over any recorded
	 * pre-rotation size for that orientation.
	 */
	private int[] defaultPortraitRect = {-100, -100};
	private int[] defaultLandscapeRect = {-100, -100};
	// 1 表示横屏, 0 表示竖屏
	private int mScreenOrientation = 0;
	/**
	 * -1 means never set, 0 portrait, 1 landscape; it tracks the view's layout orientation,
	 * separate from mScreenOrientation.
	 */
	private int mVideoViewOrientation = -1;
	/**
	 * When false, setGravitySensorEnable forces the sensor off whatever is requested;
	 * initScreenOritation sets it from the activity's requested orientation.
	 */
	private boolean mGravitySensorFlag = true;
	/**
	 * When false, sensor rotations reported with the locked flag are ignored.
	 */
	private boolean mGravitySensorEnableIgnoreSystemLock;
	/**
	 * Passed to the player just before each setVideoInfo call, so it has to be set before loading
	 * info to take effect.
	 */
	private boolean isZDKY = false;
	public BaseVideoView(Context context) {
		super(context);
		init(context);
	}

	public BaseVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initCustomAttr(context, attrs);
		init(context);
	}

	/**
	 * getLayoutDimension also accepts match_parent and wrap_content, which arrive as -1 and -2;
	 * -100 is kept as the marker for an attribute that was not given.
	 */
	private void initCustomAttr(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BaseVideoView);
			int landscapeHeight = typedArray.getLayoutDimension(R.styleable.BaseVideoView_landscape_height, -100);
			int landscapeWidth = typedArray.getLayoutDimension(R.styleable.BaseVideoView_landscape_width, -100);
			int portraitHeight = typedArray.getLayoutDimension(R.styleable.BaseVideoView_portrait_height, -100);
			int portraitWidth = typedArray.getLayoutDimension(R.styleable.BaseVideoView_portrait_width, -100);
			defaultPortraitRect[0] = portraitWidth;
			defaultPortraitRect[1] = portraitHeight;
			defaultLandscapeRect[0] = landscapeWidth;
			defaultLandscapeRect[1] = landscapeHeight;
			typedArray.recycle();
		}
	}

	public BaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initCustomAttr(context, attrs);
		init(context);
	}

	/**
	 * Order matters: the configs come first because every later init step reads them, GroupValue
	 * must exist before the init helpers write keys into it, and setRenderType must run before
	 * setAspectRatio, which does nothing without a render.
	 */
	private void init(Context context) {
		mOtherConfig = new OtherConfig(context);
		mVideoViewConfig = new VideoViewConfig(context);
		setBackgroundColor(mVideoViewConfig.getDefaultBgColor());
		mRenderType = mVideoViewConfig.getDefaultRender();
		mPlayerType = mVideoViewConfig.getDefaultPlayer();
		mAspectRatio = mVideoViewConfig.getDefaultAspectRatio();

		mGroupValue = new GroupValue();
		mReceiverGroup = new ReceiverGroup();
		mProxyPlayer = new ProxyPlayer(context, mPlayerType);
		mViewContainer = new ViewContainer(context);
		mProducerGroup = new ProducerGroup();
		mPreparerGroup = new VideoInfoPreparerGroup();
		// These helpers publish initial values through setters that write GroupValue keys, before
		// mGroupValueUpdateListener is registered in initListener.
		initGroupValue();
		initGestureInfo();
		initGravityInfo();
		initContainerInteruptTouch();
		initListener();

		// Both groups receive the same GroupValue, so values written here are visible to producers
		// and receivers alike.
		mProducerGroup.setGroupValue(mGroupValue);
		mReceiverGroup.setGroupValue(mGroupValue);

		//显示层绑定接收者组
		mViewContainer.setReceiverGroup(mReceiverGroup);

		// 设置Render
		setRenderType(mRenderType);
		//设置AspectRatio
		setAspectRatio(mAspectRatio);

		// Focus is requested so the view can take key and touch focus as soon as it is shown.
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();

		// The network producer gets the internal net listener, which fans state changes out to
		// mOnNetStatusChangeListenerList; destroy removes it again.
		mNetworkEventProducer = new NetworkEventProducer(getContext());
		mNetworkEventProducer.setInternalNetchangeListener(mInternalNetChangeListener);
		addCustomEventProducer(mNetworkEventProducer);
		// The container is added last and fills the view; the render view was already placed into
		// it by setRenderType.
		addView(mViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Runs on every attach, so the flag and orientation follow whatever the hosting activity
	 * requests at that time.
	 */
	private void initScreenOritation() {
		int orientation = getResources().getConfiguration().orientation;
		int requestedOritation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		// Without a hosting Activity the request stays LANDSCAPE, which keeps the sensor flag true
		// and makes the landscape branch the fallback below.
		if (getActivity() != null) {
			requestedOritation = getActivity().getRequestedOrientation();
		}
		// Only the four fixed orientations allow sensor rotation; for example an activity
		// requesting SCREEN_ORIENTATION_SENSOR lets the system rotate and sets the flag false.
		if (requestedOritation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				|| requestedOritation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
				|| requestedOritation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				|| requestedOritation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
			mGravitySensorFlag = true;
		} else {
			mGravitySensorFlag = false;
		}
		// The current configuration wins; the requested orientation is consulted only when the
		// configuration reports neither portrait nor landscape, and unknown requests count as
		// landscape.
		switch (orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			setScreenOrientation(false);
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			setScreenOrientation(true);
			break;
		default:
			switch (requestedOritation) {
			case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
			case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
			case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
				setScreenOrientation(true);
				break;
			case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
			case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
			case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
			case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
				setScreenOrientation(false);
				break;
			default:
				setScreenOrientation(true);
				break;
			}
			break;
		}
	}

	/**
	 * Writes the GroupValue key only on a real change, so repeated calls with the same orientation
	 * notify nobody.
	 */
	private void setScreenOrientation(boolean isLandscape) {
		// == binds tighter than ^, so this is isLandscape XOR (stored == 1); from portrait (0) a
		// call with true gives true ^ false = true, a change, while a second true call gives true
		// ^ true = false.
		boolean isLandChanged = isLandscape ^ mScreenOrientation == 1;
		if (isLandChanged) {
			mScreenOrientation = isLandscape ? 1 : 0;
			mGroupValue.putInt("value_screen_orientation_state", isLandscape ? 1 : 0);
		}
	}

	private void initGroupValue() {
		mGroupValue.putInt("value_net_state", Util.getNetWork(getContext()));
		// The initial player state is STATE_IDLE, one of the codes isInPlaybackState treats as not
		// playing.
		mGroupValue.putInt("value_player_state", IPlayer.STATE_IDLE);
	}

	private void initGestureInfo() {
		setGestureVolumeEnable(mOtherConfig.getVideoVolumeGestureEnable());
		setGestureBrightnessEnable(mOtherConfig.getVideoBrightnessGestureEnable());
		setGestureSeekEnable(mOtherConfig.getVideoSeekGestureEnable());
		setGestureDoubleEnable(mOtherConfig.getVideoGestureDoubleEnable());
	}

	/**
	 * The lock-ignore flag is read before the helper is built, so the first sensor callback
	 * already sees the configured value.
	 */
	private void initGravityInfo() {
		mGravitySensorEnableIgnoreSystemLock = mOtherConfig.getGravitySensorEnableIgnoreSystemLock();
		// The helper gets the application context, so it does not hold the activity, and it
		// reports through mGravitySeneorListener.
		mMyOrientoinHelper = new MyOrientoinHelper(getContext().getApplicationContext(), mGravitySeneorListener);
		// 初始化重力感应
		setGravitySensorEnable(mOtherConfig.getGravitySensorEnable());
	}

	private void initContainerInteruptTouch() {
		setLowCoverContainerEnableInteruptTouch(mOtherConfig.getLowCoverContainerInteruptTouchEvent());
		setHighCoverContainerEnableInteruptTouch(mOtherConfig.getHighCoverContainerInteruptTouchEvent());
		setMiddumCoverContainerEnableInteruptTouch(mOtherConfig.getMiddumCoverContainerInteruptTouchEvent());
	}

	private void initListener() {
		// initGravityInfo ran before the group value listener is registered here; registering
		// replays the sensor flag, which the listener's XOR check ignores when unchanged.
		mViewContainer.setInternalUiEventListenerListner(mInternalUiEventListener);
		mProxyPlayer.setVideoEventListener(mInternalVideoEventListener);
		mProxyPlayer.setDataProviderListener(mInterDataProviderListener);
		mProxyPlayer.setRawResourceChangedListener(mInternalRawResourceChangedListener);
		mProducerGroup.setInternalProducerEventListener(mInteralProducerEventListener);
		mGroupValue.registerOnGroupValueUpdateListener(mGroupValueUpdateListener);

		// Each layout pass republishes the measured height and width, so GroupValue readers see
		// the real size rather than the layout parameters.
		addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				mGroupValue.putInt("Value_Video_View_Height", getHeight());
				mGroupValue.putInt("Value_Video_View_Width", getWidth());
			}
		});
	}

	public ReceiverGroup getReceiverGroup() {
		return mReceiverGroup;
	}

	public GroupValue getGroupValue() {
		return mGroupValue;
	}

	public void setOnInternalMediaCreatedListener(OnSpecialMediaCreatedListener listener) {
		if (mProxyPlayer != null) {
			mProxyPlayer.setOnInternalMediaCreatedListener(listener);
		}
	}

	/**
	 * set LowCoverContainerEnable Interupt Touch Event
	 * @param enable
	 */
	public void setLowCoverContainerEnableInteruptTouch(boolean enable) {
		mViewContainer.setLowCoverContainerEnableInteruptTouch(enable);
	}

	/**
	 * set MiddumCoverContainerEnable Interupt Touch Event
	 * @param enable
	 */
	public void setMiddumCoverContainerEnableInteruptTouch(boolean enable) {
		mViewContainer.setMiddumCoverContainerEnableInteruptTouch(enable);
	}

	/**
	 * set HighCoverContainerEnable Interupt Touch Event
	 * @param enable
	 */
	public void setHighCoverContainerEnableInteruptTouch(boolean enable) {
		mViewContainer.setHighCoverContainerEnableInteruptTouch(enable);
	}

	/**
	 * 音量手势开关
	 * @param enable
	 */
	public void setGestureVolumeEnable(boolean enable) {
		// This and the three setters below only write a boolean GroupValue key; nothing in this
		// class reads these keys back.
		mGroupValue.putBoolean("value_ui_gesture_volume_enable", enable);
	}

	/**
	 * 亮度手势开关
	 * @param enable
	 */
	public void setGestureBrightnessEnable(boolean enable) {
		mGroupValue.putBoolean("value_ui_gesture_birghtness_enable", enable);
	}

	/**
	 * 快进快退开关
	 * @param enable
	 */
	public void setGestureSeekEnable(boolean enable) {
		mGroupValue.putBoolean("value_ui_gesture_seek_enable", enable);
	}

	/**
	 * 双击手势开关
	 * @param enable
	 */
	public void setGestureDoubleEnable(boolean enable) {
		mGroupValue.putBoolean("value_ui_gesture_double_enable", enable);
	}

	/**
	 * 设置是否横竖屏时,自适应显示View大小
	 * @param enable
	 */
	public void setVvSizeAdjustScreenOritation(boolean enable) {
        // Returns without a change when asked to disable while the sensor is on, keeping the
        // sensor-implies-adjust rule.
        if (mGravitySensorEnable && !enable) {
            PLog.e(TAG, "当前开启感应转屏中,无法关闭size自适应功能");
            return;
        }
        mVvSizeAdjustEnable = enable;
	}

	/**
	 * 设置重力感应开关
	 * @param enable
	 */
	public void setGravitySensorEnable(boolean enable) {
		// The sensor flag gates the request: with the flag false the sensor stays off and false is
		// published even when enable is true.
		if (mGravitySensorFlag) {
			mGravitySensorEnable = enable;
            // Enabling turns size adjustment on as well, since rotated layouts need resizing.
            if (enable) {
                mVvSizeAdjustEnable = true;
            }
            mMyOrientoinHelper.setOrientoinEnabled(mGravitySensorEnable);
            // The GroupValue write feeds mGroupValueUpdateListener; because mGravitySensorEnable
            // already equals the written value, its XOR check does not call back into this method.
            mGroupValue.putBoolean("value_ui_gravity_seneor_enable", enable);
        } else {
		    // Both the helper and the published key are forced off so listeners never see the
		    // sensor as enabled while the flag is false.
		    mGravitySensorEnable = false;
            mMyOrientoinHelper.setOrientoinEnabled(false);
            mGroupValue.putBoolean("value_ui_gravity_seneor_enable", false);
        }
    }

	/**
	 * 设置VideoView的方向状态,(横屏    竖屏)
	 * @param isLandscape
	 */
	public void setVideoViewOrientationType(boolean isLandscape) {
		// The -1 case makes the first call publish even when it matches the default; afterwards
		// only a real change publishes, for example 1 then false gives false ^ true = true.
		boolean isLandChanged = mVideoViewOrientation == -1 ||
				(isLandscape ^ mVideoViewOrientation == 1);
		if (isLandChanged)  {
			mVideoViewOrientation = isLandscape ? 1 : 0;
			mGroupValue.putInt("value_videoview_orientation_state", isLandscape ? 1 : 0);
		}
	}

	public void adjustVvSizeByScreenOritation(boolean isLandscape) {
		adjustVideoViewSize(isLandscape);
	}

	private void adjustVideoViewSize(boolean isLandscape) {
		// 调整View的宽高
		ViewGroup.LayoutParams params = getLayoutParams();
		// The precondition is that getLayoutParams is non-null, which holds once the view is
		// attached.
		if (!isLandscape) {
			int tempWidth = 0;
			// Per dimension the choice is: the configured default, else the size recorded before
			// the last rotation, else MATCH_PARENT. For example, a portrait default of {-100, 600}
			// with no record gives width MATCH_PARENT and height 600.
			if (defaultPortraitRect[0] == -100) {
				tempWidth = viewProWidthBeforeChangeScreen != -100 ? viewProWidthBeforeChangeScreen : ViewGroup.LayoutParams.MATCH_PARENT;
			} else {
				tempWidth = defaultPortraitRect[0];
			}
			params.width = tempWidth;

			int tempHeight = 0;
			if (defaultPortraitRect[1] == -100) {
				tempHeight = viewProHeightBeforeChangeScreen != -100 ? viewProHeightBeforeChangeScreen : ViewGroup.LayoutParams.MATCH_PARENT;
			} else {
				tempHeight = defaultPortraitRect[1];
			}
			params.height = tempHeight;
        } else {
			int tempWidth = 0;
			if (defaultLandscapeRect[0] == -100) {
				tempWidth = viewLanWidthBeforeChangeScreen != -100 ? viewLanWidthBeforeChangeScreen : ViewGroup.LayoutParams.MATCH_PARENT;
			} else {
				tempWidth = defaultLandscapeRect[0];
			}
			params.width = tempWidth;

			int tempHeight = 0;
			if (defaultLandscapeRect[1] == -100) {
				tempHeight = viewLanHeightBeforeChangeScreen != -100 ? viewLanHeightBeforeChangeScreen : ViewGroup.LayoutParams.MATCH_PARENT;
			} else {
				tempHeight = defaultLandscapeRect[1];
			}
			params.height = tempHeight;
        }
		// Reassigning the params triggers a new layout pass, which also republishes the size
		// through the layout change listener.
		setLayoutParams(params);
		PLog.w(TAG, "设置宽高isLandscape="+isLandscape+"....params.height="+params.height+"...params.width="+params.width);
    }

	/**
	 * 设置竖屏状态下BaseVideoView的默认宽高
	 * rect.length 为1时只设置宽, 为2时设置宽、高
	 * @param rect int[2]，int[0]表示宽，int[1]表示高
	 */
	public void setDefaultPortraitRect(int[] rect) {
		// A null array is ignored; one element changes only the width and leaves the stored height
		// as it was.
		if (rect != null) {
			defaultPortraitRect[0] = rect[0];
			if (rect.length >= 2) {
				defaultPortraitRect[1] = rect[1];
			}
		}
	}

	/**
	 * 设置横屏状态下BaseVideoView的默认宽高
	 * rect.length 为1时只设置宽, 为2时设置宽、高
	 * @param rect int[2]，int[0]表示宽，int[1]表示高
	 */
	public void setDefaultLandscapeRect(int[] rect) {
		if (rect != null) {
			defaultLandscapeRect[0] = rect[0];
			if (rect.length >= 2) {
				defaultLandscapeRect[1] = rect[1];
			}
		}
	}

	private boolean mAutoFullScreen = false;
	/**
	 * 设置全面屏状态
	 * @param autoFullScreen
	 */
	public void setAutoFullScreen(boolean autoFullScreen) {
		// Enabling also sets fitsSystemWindows; disabling only clears the flag that
		// configurationChanged checks before toggling FLAG_FULLSCREEN.
		if (autoFullScreen) {
			setFitsSystemWindows(true);
		}
		mAutoFullScreen = autoFullScreen;
	}

	/**
	 * 设置重力感应控制器拦截
	 * @param listener
	 */
	public void addGravitySensorInteruptListener(GravitySensorInteruptListener listener) {
		// Null and already-present listeners are skipped, so one listener is asked once per
		// rotation.
		if (listener != null && !mSensorInteruptListenerList.contains(listener)) {
			mSensorInteruptListenerList.add(listener);
		}
	}

	/**
	 * 移除重力感应控制拦截器
	 * @param listener
	 */
	public void removeGravitySensorInteruptListener(GravitySensorInteruptListener listener) {
		mSensorInteruptListenerList.remove(listener);
	}

	/**
	 * 设置是否忽略重力传感器锁定所带来的影响
	 * @param enableIgnoreSystemLock
	 */
	public void setGravitySensorEnableIgnoreSystemLock(boolean enableIgnoreSystemLock) {
		mGravitySensorEnableIgnoreSystemLock = enableIgnoreSystemLock;
	}

	@Override
	public void setVideoUri(Uri uri, boolean isService, boolean isLive) {
		// The URL is marked invalid until the player reports STATE_PREPARED, where the video event
		// listener sets it true again.
		mGroupValue.putBoolean("value_media_is_service", isService);
		mGroupValue.putBoolean("value_video_url_valid", false);
		// These are kept so that a URI delivered later by a data provider is opened with the same
		// service and live flags.
		this.isService = isService;
		this.isLive = isLive;
		mBufferPercentage = 0;
		// Audio focus is requested before each new source; destroy abandons it.
		requestAudioFocus();
		mProxyPlayer.setDataSource(uri, this.isService, this.isLive);
	}

	public void setIsZDKY(boolean isZDKY) {
		this.isZDKY = isZDKY;
	}

	private boolean isService;
	private boolean isLive;
	@Override
	public <T> void setVideoInfo(T info, String wrapedInfo, BaseDataProvider<T> dataProviderInterface, boolean isService, boolean isLive) {
		mGroupValue.putBoolean("value_media_is_service", isService);
		this.isService = isService;
		this.isLive = isLive;
		mBufferPercentage = 0;
		requestAudioFocus();
		// The flag has to reach the player before setVideoInfo so the provider path sees the
		// current value.
		mProxyPlayer.setIsZDKY(isZDKY);
        mProxyPlayer.setVideoInfo(info, wrapedInfo, dataProviderInterface);
	}

	private void requestAudioFocus() {
		PLog.d(TAG, ">>requestAudioFocus<<");
		AudioManager audioManager =(AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		// The null focus listener means focus-loss callbacks are not observed here;
		// releaseAudioFocus abandons with the same null listener.
		audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}

	private void releaseAudioFocus() {
		PLog.d(TAG, "<<releaseAudioFocus>>");
		AudioManager audioManager =(AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		audioManager.abandonAudioFocus(null);
	}

	public int getRenderType() {
		return mRenderType;
	}
	
	protected void reCreateRender() {
		// Rebuilds a render of the current type; setRenderType overwrites the temporary -1 at once
		// because it does not compare the old and new types.
		int temp = mRenderType ;
		mRenderType = -1;
		setRenderType(temp);
	}

	@Override
	public void setRenderType(int renderType) {
		// 分配Render
		releaseRender();
		mRenderType = renderType;
		// The old render is released and its callback cleared first, so it can no longer report
		// surfaces into this view.
		if (mRenderType == 0) {
			mRender = new RenderTextureView(getContext());
			((RenderTextureView)mRender).setTakeOverSurfaceTexture(true);
		} else {
			mRender = new RenderSurfaceView(getContext());
		}
		// The holder and the player's display and surface are cleared so the player keeps nothing
		// from the old render until onSurfaceCreated binds the new holder.
		mRenderHolder = null;
		mProxyPlayer.setDisplay(null);
		mProxyPlayer.setSurface(null);
		mRender.setRenderCallback(mRenderCallback);
		// The cached geometry is reapplied; before any size-change event these are zeros.
		mRender.updateVideoSize(mVideoWidth, mVideoHeight);
		mRender.setVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen);
		if (mAspectRatio != null) {
			mRender.updateAspectRatio(mAspectRatio);
		}
		
		// 显示层添加Render的renderView
		mViewContainer.setRenderView(mRender.getRenderView());
	}
	
	private void releaseRender() {
		if (mRender != null) {
			mRender.setRenderCallback(null);
			mRender.release();
			mRender = null;
		}
	}

	@Override
	public void setAspectRatio(AspectRatio aspectRatio) {
		// With no render the call is dropped and mAspectRatio keeps its old value.
		if (mRender != null) {
			mRender.updateAspectRatio(aspectRatio);
			mAspectRatio = aspectRatio;
		}
	}

	@Override
	public boolean switchDecoderPlayer(int productPlayer) {
		// The type is recorded before switching, so it stays changed even when switchDecoder
		// returns false.
		mPlayerType = productPlayer;
		return mProxyPlayer.switchDecoder(productPlayer);
	}
	
	@Override
	public void setVolume(float leftVolume, float rightVolume) {
		mProxyPlayer.setVolume(leftVolume, rightVolume);
	}
	
	@Override
	public void setRate(float rate) {
		mProxyPlayer.setRate(rate);
	}

	@Override
	public IRender getRender() {
		return mRender;
	}

	@Override
	public boolean isInPlaybackState() {
		int state = getCurrentState();
		// Only the five states below count as outside playback; every other state, unknown ones
		// included, counts as in playback.
		return (state != IPlayer.STATE_END && state != IPlayer.STATE_ERROR &&
				state != IPlayer.STATE_IDLE && state != IPlayer.STATE_INITIALIZED &&
				state != IPlayer.STATE_PREPARING);
	}
	
	@Override
	public boolean isPlaying() {
		return mProxyPlayer.isPlaying();
	}
	
	@Override
	public long getCurrentPosition() {
		return mProxyPlayer.getCurrentPosition();
	}
	
	@Override
	public long getDuration() {
		return mProxyPlayer.getDuration();
	}
	
	@Override
	public int getBufferPercentage() {
		return mBufferPercentage;
	}

	@Override
	public int getCurrentState() {
		return mProxyPlayer.getCurrentState();
	}
	
	@Override
	public Uri getCurrentUri() {
		return mProxyPlayer.getCurrentUri();
	}

	@Override
	public void start() {
		mProxyPlayer.start();
	}
	
	@Override
	public void start(long msec) {
		mProxyPlayer.start(msec);
	}
	
	@Override
	public boolean replay(long msec) {
		return mProxyPlayer.replay(msec);
	}
	
	@Override
	public void pause() {
		mProxyPlayer.pause();
	}
	
	@Override
	public void seekTo(long msec) {
		mProxyPlayer.seekTo(msec);
	}

	@Override
	public void stop() {
		mProxyPlayer.stop();
	}

	@Override
	public void reset() {
		mProxyPlayer.reset();
	}
	
	@Override
	public void destroy() {
		PLog.e(TAG, "destroy");
		// The pending PC-mode rotation runnable is removed first, so configurationChanged cannot
		// run against torn-down state.
		mHandler.removeCallbacks(mRunnable);
		releaseAudioFocus();
		removeCustomEventProducer(mNetworkEventProducer);
		mMyOrientoinHelper.onStop();
		mProxyPlayer.destroy();
		mRenderHolder = null;
		
		releaseRender();

		// The video-event and sensor-interrupt lists are left as they are; only the net and UI
		// listener lists are cleared here.
		mOnNetStatusChangeListenerList.clear();
		mOnUiEventListenerList.clear();
		mGroupValue.clearOnGroupValueUpdateListeners();
		mGroupValue.clearValues();
		mReceiverGroup.destroy();
		mViewContainer.destory();
		mProducerGroup.destroy();

		NetRequestManager.getInstance().releaseNetCallback();
	}
	
	@Override
	public void setLooping(boolean looping) {
		mProxyPlayer.setLooping(looping);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The orientation must be known first because the branch below records the current layout
		// size into the slot for that orientation.
		initScreenOritation();
		// On first attach the view's orientation starts out equal to the screen's; an explicit
		// earlier setVideoViewOrientationType is kept.
		if (mVideoViewOrientation == -1) {
			mVideoViewOrientation = mScreenOrientation;
		}
		mGroupValue.putInt("value_videoview_orientation_state", mVideoViewOrientation);
		// Recording before adjusting makes the declared layout size the fallback for this
		// orientation, unless a default rect overrides it.
		if (isLandscape()) {
            viewLanHeightBeforeChangeScreen = getLayoutParams().height;
			viewLanWidthBeforeChangeScreen = getLayoutParams().width;
			adjustVideoViewSize(true);
		} else {
            viewProHeightBeforeChangeScreen = getLayoutParams().height;
			viewProWidthBeforeChangeScreen = getLayoutParams().width;
			adjustVideoViewSize(false);
        }
		// Exceptions from the count-time start are caught and printed so attaching never fails
		// because of it.
		try {
			if (mOtherConfig.getVideoCountTimeEnable()) {
				mProxyPlayer.startCountTime();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stopping is paired with the start in onAttachedToWindow, and failures here are only
		// printed as well.
		try {
			mProxyPlayer.stopCountTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置视频状态监听器
	 * @param videoEventListener
	 */
	public void addVideoEventListener(IPlayer.VideoEventListener videoEventListener) {
		// Null and duplicate listeners are ignored, matching the other add methods.
		if (videoEventListener != null && !mOnVideoEventListenerList.contains(videoEventListener)) {
			mOnVideoEventListenerList.add(videoEventListener);
		}
	}

	public void removeVideoEventListener(IPlayer.VideoEventListener videoEventListener) {
		mOnVideoEventListenerList.remove(videoEventListener);
	}

	public void addUiEventListener(UiEventListener uiEventListener) {
		if (uiEventListener != null && !mOnUiEventListenerList.contains(uiEventListener)) {
			mOnUiEventListenerList.add(uiEventListener);
		}
	}

	public void removeUiEventListener(UiEventListener uiEventListener) {
		mOnUiEventListenerList.remove(uiEventListener);
	}
	
	public void addNetChangeListener(NetStateChangeListener listener) {
		if (listener != null && !mOnNetStatusChangeListenerList.contains(listener)) {
			mOnNetStatusChangeListenerList.add(listener);
		}
	}
	
	public void removeNetChangeListener(NetStateChangeListener listener) {
		mOnNetStatusChangeListenerList.remove(listener);
	}
	
	public void addCustomEventProducer(BaseEventProducer producer) {
		mProducerGroup.addEventProducer(producer);
	}
	
	public void removeCustomEventProducer(BaseEventProducer producer) {
		mProducerGroup.removeEventProducer(producer);
	}
	
	public void addVideoInfoPreparer(String key, IVideoInfoPreparer preparer) {
		mPreparerGroup.add(key, preparer);
	}
	
	public void removeVideoInfoPreparer(String key) {
		mPreparerGroup.remove(key);
	}

	private boolean restorePlaying;
	public void onResume() {
		mMyOrientoinHelper.onResume();
		// Playback resumes only if it was playing at onStop and the player is in STATE_PAUSED now.
		// The flag is cleared on every resume, so it applies once.
		if (restorePlaying && getCurrentState() == IPlayer.STATE_PAUSED) {
			start();
		}
		// Cleared whether or not playback resumed, and the view is marked active, so progress
		// events stop forcing pauses.
		restorePlaying = false;
		isActive = true;
	}

	public void onStop() {
		// Remembers whether to resume and pauses only if playing; isActive = false below makes
		// later progress events pause again.
		if (isPlaying()) {
			restorePlaying = true;
			pause();
		} else {
			restorePlaying = false;
		}

		mMyOrientoinHelper.onStop();
		isActive = false;
	}

	private boolean isActive = true;
	/**
	 * This does nothing when the context is not an Activity.
	 */
	public void setFullScreen(boolean enable) {
		if (enable) {
			if (getActivity() != null) {
				getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		} else {
			if (getActivity() != null) {
				getActivity().getWindow().clearFlags((WindowManager.LayoutParams.FLAG_FULLSCREEN));
			}
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// In PC mode changes are debounced: each new one cancels the pending run and waits 500 ms,
		// so a burst of changes triggers one configurationChanged.
		if (Util.isPcMode(getContext())) {
			mHandler.removeCallbacks(mRunnable);
			mHandler.postDelayed(mRunnable, 500);
		} else {
			configurationChanged(newConfig);
		}
	}

	/**
	 * This handler is bound to the main looper, so the delayed run happens on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			// The current configuration is read when the runnable runs, not the one passed to
			// onConfigurationChanged, so the last state of a burst is used.
			configurationChanged(getResources().getConfiguration());
		}
	};

	protected void configurationChanged(Configuration newConfig) {
		// Other orientation values leave the screen state and the fullscreen flag unchanged.
		switch (newConfig.orientation) {
			case Configuration.ORIENTATION_PORTRAIT:
				setScreenOrientation(false);
				if (mAutoFullScreen) {
					setFullScreen(false);
				}
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				setScreenOrientation(true);
				if (mAutoFullScreen) {
					setFullScreen(true);
				}
				break;
		}

		// Resizing uses the orientation just stored by setScreenOrientation, and then the view
		// orientation is published to match.
		if (mVvSizeAdjustEnable) {
			boolean isLandscape = isLandscape();
			adjustVideoViewSize(isLandscape);
			setVideoViewOrientationType(isLandscape);
		}

		// The MATCH_PARENT ratio is re-sent to the render after a rotation that requestScreen
		// started; the flag is cleared on every call, so only the first change afterwards repairs.
		if (isNeedRepairAspectRatio && mAspectRatio == AspectRatio.AspectRatio_MATCH_PARENT) {
			setAspectRatio(AspectRatio.AspectRatio_MATCH_PARENT);
		}
		isNeedRepairAspectRatio = false;
	}

	public Bitmap getSurfaceBitmap() {
		try {
			// Only a TextureView render can return a bitmap; any other render, or an exception,
			// falls through to the warning and null.
			if (mRender != null && mRender instanceof RenderTextureView) {
				return ((RenderTextureView)mRender).getBitmap();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		PLog.w(TAG, "当前render非TextureRenderView,不可截屏");
		return null;
	}

	private NetStateChangeListener mInternalNetChangeListener = new NetStateChangeListener() {
		@Override
		public void onNetStateChange(int newState) {
			// Network changes are passed to each registered listener in insertion order, with no
			// filtering.
			Iterator<NetStateChangeListener> iterator = mOnNetStatusChangeListenerList.iterator();
			while (iterator.hasNext()) {
				NetStateChangeListener listener = iterator.next();
				listener.onNetStateChange(newState);
			}
		}
	};
	
	private IPlayer.VideoEventListener mInternalVideoEventListener = new IPlayer.VideoEventListener() {
		
		@Override
		public void onPlayerEvent(int stateCode, Bundle bundle) {
			// Only codes at or below STATE_PLAYBACK_COMPLETE are stored as the player state; higher
			// codes are events and leave it unchanged.
			if (stateCode <= IPlayer.STATE_PLAYBACK_COMPLETE) {
				// 保存播放器状态
				mGroupValue.putInt("value_player_state", stateCode);
			}
			// 管理内部业务逻辑
			if (stateCode == IPlayer.ACTION_VIDEO_SIZE_CHANGE) {// 视频大小变化事件
				// A size event without a bundle changes nothing; with one, arg1 to arg4 are width,
				// height, SAR numerator and denominator, cached even when no render exists.
				if (bundle != null) {
					mVideoWidth = bundle.getInt("int_arg1", 0);
					mVideoHeight = bundle.getInt("int_arg2", 0);
					mVideoSarNum = bundle.getInt("int_arg3", 0);
					mVideoSarDen = bundle.getInt("int_arg4", 0);
					PLog.d(TAG, "onVideoSizeChange : videoWidth = "+mVideoWidth+", videoHeight = "+mVideoHeight+", videoSarNum = "+mVideoSarNum+", videoSarDen = "+mVideoSarDen);
					if (mRender != null) {
						mRender.updateVideoSize(mVideoWidth, mVideoHeight);
						mRender.setVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen);
					}
				}
			} else if (stateCode == IPlayer.STATE_PREPARED) {
				// 标记地址有效，并绑定RenderHolder
				mGroupValue.putBoolean("value_video_url_valid", true);
				// Binding happens both here and in onSurfaceCreated, so the player gets the
				// surface whichever of preparation and surface creation finishes last.
				bindRenderHolder(mRenderHolder);
			} else if (stateCode == IPlayer.ACTION_BUFFERING_UPDATE) {
				if (bundle != null) {
					// Without a bundle the previous percentage is kept.
					mBufferPercentage = bundle.getInt("int_arg1", 0);
				}
			} else if (stateCode == IPlayer.ACTION_PROGRESS_MEC) {
				// While the view is stopped each progress tick pauses active playback and sets
				// restorePlaying, so playback started in the background pauses and resumes on
				// onResume.
				if (!isActive) {
					if (isPlaying()) {
						restorePlaying = true;
						pause();
					} else {
						restorePlaying = false;
					}
				}
			}

			// Internal state is updated before any notification, so the container and listeners
			// reading this view see the new values.
			mViewContainer.handlePlayerProxy(stateCode, bundle, mProxyPlayer.getCurrentPosition(), mProxyPlayer.getDuration());

			// 回调给上层业务
			Iterator<IPlayer.VideoEventListener> iterator = mOnVideoEventListenerList.iterator();
			while (iterator.hasNext()) {
				IPlayer.VideoEventListener listener = iterator.next();
				listener.onPlayerEvent(stateCode, bundle);
			}
			// Receivers are notified last, after the container and the registered listeners.
			ReceiverManager.getInstance().receiveVideoEvent(getReceiverGroup(), stateCode, bundle);
		}

	};

	private IDataProvider.OnDataProviderListener mInterDataProviderListener = new IDataProvider.OnDataProviderListener() {

		@Override
		public void onProviderDataStart() {
			// 监听数据提供者开始请求，方便上层做loading ui
			Iterator<IPlayer.VideoEventListener> iterator = mOnVideoEventListenerList.iterator();
			while (iterator.hasNext()) {
				IPlayer.VideoEventListener listener = iterator.next();
				listener.onPlayerEvent(IPlayer.ATCTON_ON_PROVIDEO_DATA_START, null);
			}

			ReceiverManager.getInstance().receiveVideoEvent(getReceiverGroup(), IPlayer.ATCTON_ON_PROVIDEO_DATA_START, null);
		}

		@Override
		public void onProviderDataSuccess(Bundle bundle, long progress) {
			// 监听数据提供者数据获取到模型之后，进行播放
			Parcelable parcelable = bundle.getParcelable("provider_uri_data");
			// Only a Uri payload starts playback; the source is reset the way setVideoUri does it
			// and started at the provider's progress in milliseconds.
			if (parcelable != null && parcelable instanceof Uri) {
				mGroupValue.putBoolean("value_video_url_valid", false);
				mBufferPercentage = 0;
				requestAudioFocus();
				mProxyPlayer.setDataSource((Uri)parcelable, isService, isLive);
				start(progress);
			}

			// 回调给上层业务
			Iterator<IPlayer.VideoEventListener> iterator = mOnVideoEventListenerList.iterator();
			while (iterator.hasNext()) {
				IPlayer.VideoEventListener listener = iterator.next();
				listener.onPlayerEvent(IPlayer.ATCTON_ON_PROVIDEO_DATA_SUCCESS, bundle);
			}

			ReceiverManager.getInstance().receiveVideoEvent(getReceiverGroup(), IPlayer.ATCTON_ON_PROVIDEO_DATA_SUCCESS, bundle);
		}

		@Override
		public void onProviderError(Bundle bundle) {
			// 上层做错误逻辑处理, 和onError区分开来
			Iterator<IPlayer.VideoEventListener> iterator = mOnVideoEventListenerList.iterator();
			while (iterator.hasNext()) {
				IPlayer.VideoEventListener listener = iterator.next();
				listener.onPlayerEvent(IPlayer.ATCTON_ON_PROVIDEO_DATA_ERROR, bundle);
			}

			ReceiverManager.getInstance().receiveVideoEvent(getReceiverGroup(), IPlayer.ATCTON_ON_PROVIDEO_DATA_ERROR, bundle);
		}
	};

	private OnRawResourceChangedListener mInternalRawResourceChangedListener = new OnRawResourceChangedListener() {
		@Override
		public void onResourceCleared() {
			// The container is told whether a resource is set; the provider variant below reports
			// it as set with no URI.
			mViewContainer.handlePlayerProxy(false, null);
		}

		@Override
		public void onResourceSet(Uri uri) {
			mViewContainer.handlePlayerProxy(true, uri);
		}

		@Override
		public void onResourceSet(BaseDataProvider provider) {
			mViewContainer.handlePlayerProxy(true, null);
		}
	};

	private void bindRenderHolder(IRender.IRenderHolder renderHolder) {
		// A null holder means no surface exists yet; binding then waits for onSurfaceCreated.
		if (renderHolder != null) {
			renderHolder.bindPlayer(mProxyPlayer);
		}
	}
	
	private IRender.IRenderCallback mRenderCallback = new IRender.IRenderCallback() {
		
		@Override
		public void onSurfaceCreated(IRender.IRenderHolder holder, int width, int height) {
			PLog.d(TAG, "onSurfaceCreated : width = "+width+", height = "+height);
			mGroupValue.putInt("value_render_height", height);
			mGroupValue.putInt("value_render_width", width);
            // The holder is stored before binding so a later STATE_PREPARED can bind it again.
            mRenderHolder = holder;
			bindRenderHolder(mRenderHolder);
		}

		@Override
		public void onSurfaceChanged(IRender.IRenderHolder holder, int format, int width, int height) {
			mGroupValue.putInt("value_render_height", height);
			mGroupValue.putInt("value_render_width", width);
		}

		@Override
		public void onSurfaceDestroy(IRender.IRenderHolder holder) {
			PLog.d(TAG, "onSurfaceDestroy...");
			// Clearing the holder stops STATE_PREPARED from binding the player to a destroyed
			// surface.
			mRenderHolder = null;
		}
	};
	
	private GravitySeneorListener mGravitySeneorListener = new GravitySeneorListener() {
        @Override
        public void gravityChangeToPortrait(boolean isLocked) {
            // A rotation reported while locked is dropped unless the ignore-lock option is on; the
            // same rule holds in the two callbacks below.
            if (isLocked && !mGravitySensorEnableIgnoreSystemLock) {
                return;
            }
			// The first listener that returns true for code 0 vetoes the rotation; the landscape
			// callbacks use codes 1 and 2.
			for (GravitySensorInteruptListener listener : mSensorInteruptListenerList) {
				if (listener != null && listener.isInteruptGravitySeneor(0)) {
					return;
				}
			}
			// requestScreen records the size and asks the activity to rotate; it returns early if
			// already portrait.
			requestScreen(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			PLog.d(TAG,"重力感应转竖屏");
        }

        @Override
        public void gravityChangeToLandscape(boolean isLocked) {
            if (isLocked && !mGravitySensorEnableIgnoreSystemLock) {
                return;
			}
			for (GravitySensorInteruptListener listener : mSensorInteruptListenerList) {
				if (listener != null && listener.isInteruptGravitySeneor(1)) {
					return;
				}
			}
			requestScreen(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			PLog.d(TAG, "重力感应转横屏");
        }

        @Override
        public void gravityChangeToReverseLandscape(boolean isLocked) {
            if (isLocked && !mGravitySensorEnableIgnoreSystemLock) {
                return;
            }
			for (GravitySensorInteruptListener listener : mSensorInteruptListenerList) {
				if (listener != null && listener.isInteruptGravitySeneor(2)) {
					return;
				}
			}
			requestScreen(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			PLog.d(TAG, "重力感应转反向横屏");
        }
	};
	
	private ProducerEventListener mInteralProducerEventListener = new ProducerEventListener() {
		
		@Override
		public void onProducerEvent(int eventCode, Bundle bundle) {
			// Producer events go straight to the receivers, without passing through the registered
			// UI or video listeners.
			ReceiverManager.getInstance().receiveCustomEvent(getReceiverGroup(), eventCode, bundle);
		}
	};
	
	private UiEventListener mInternalUiEventListener = new UiEventListener() {
		
		@Override
		public void onUiEvent(int eventCode, Bundle bundle) {
			// Each listed code maps to one player call, and codes not listed leave the player
			// alone; every event is still forwarded below.
			if (mProxyPlayer != null) {
				switch (eventCode) {
					case -66001:
						mProxyPlayer.pause();
						break;
					case -66013:
						mProxyPlayer.replay(0);
						break;
					case -66007:
						mProxyPlayer.stop();
						break;
					case -66009:
						mProxyPlayer.reset();
						break;
					case -66005:
						// A seek without a bundle is ignored, because there is no target position.
						if (bundle != null) {
							mProxyPlayer.seekTo(bundle.getLong("long_arg1", 0));
						}
						break;
					case -66003:
						if (bundle != null) {
							// With a bundle, start and replay use long_arg1, defaulting to 0;
							// without one, start plays from the current point and replay begins at
							// 0.
							mProxyPlayer.start(bundle.getLong("long_arg1", 0));
						} else {
							mProxyPlayer.start();
						}
						break;
					case -660011:
						if (bundle != null) {
							mProxyPlayer.replay(bundle.getLong("long_arg1", 0));
						} else {
							mProxyPlayer.replay(0);
						}
						break;
				}
			}

			// 回调给上层业务
			Iterator<UiEventListener> iterator = mOnUiEventListenerList.iterator();
			// Outside listeners get the event after the player call, and the receivers get it
			// last.
			while (iterator.hasNext()) {
				UiEventListener listener = iterator.next();
				listener.onUiEvent(eventCode, bundle);
			}

			ReceiverManager.getInstance().receiveUiReceiverEvent(getReceiverGroup(), eventCode, bundle);
		}
	};

	private IReceiverGroup.OnGroupValueUpdateListener mGroupValueUpdateListener = new IReceiverGroup.OnGroupValueUpdateListener() {

		@Override
		public String[] filterKeys() {
			// Only updates to the gravity sensor key reach onValueUpdate.
			return new String[]{"value_ui_gravity_seneor_enable"};
		}

		@Override
		public void onValueUpdate(String key, Object value) {
			if (TextUtils.equals(key, "value_ui_gravity_seneor_enable")) {
				// The XOR makes only a value that differs from the current field toggle the
				// sensor; values equal to the field, such as those written by
				// setGravitySensorEnable itself, are ignored.
				if (mGravitySensorEnable ^ (Boolean)value) {
					setGravitySensorEnable((Boolean)value);
				}
			}
		}
	};

	/* -------------------------- Android of ScreenRotation Event Code -------------------------- */
	protected Activity getActivity() {
		Context context = getContext();
		// Only a context that is itself an Activity counts; with any other context, orientation
		// and fullscreen requests are skipped.
		if (context != null && context instanceof Activity) {
			return (Activity)context;
		}
		return null;
	}


	/**
	 * 判断当前显示状态是否是横屏
	 * @return
	 */
	public boolean isLandscape() {
		return mScreenOrientation == 1;
	}

	/**
	 * BaseVideoView的横竖屏状态
	 * @return
	 */
	public int getVideoViewOrientation () {
		return mVideoViewOrientation;
	}

	/**
	 * 切换横竖屏
	 */
	public void toggleScreen() {
		// A landscape view toggles to portrait, otherwise to landscape; reverse landscape is never
		// chosen here.
		if (isLandscape()) {
			requestScreen(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			requestScreen(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	/**
	 * 设置屏幕方向
	 */
	public void requestScreen(int direction) {
		// Only landscape, reverse landscape and portrait are handled; any other direction returns
		// without recording or rotating.
		switch (direction) {
			case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
				if (isLandscape()) {
					// A repeated landscape request is skipped only if the activity already
					// requests that exact orientation, so landscape to reverse landscape still
					// goes through.
					if (getActivity() != null && getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
						return;
					}
				}
				break;
			case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
				if (isLandscape()) {
					if (getActivity() != null && getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
						return;
					}
				}
				break;
			case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
				// Portrait is skipped whenever the screen is already portrait, whatever the
				// activity requests.
				if (!isLandscape()) {
					return;
				}
				break;
			default:
				return;
		}
		// The current size is stored under the orientation being left, so rotating back restores
		// it through adjustVideoViewSize.
		recordVideoViewSize();
		// The repair flag is set before rotating, so the configurationChanged that follows
		// reapplies MATCH_PARENT.
		if (mAspectRatio == AspectRatio.AspectRatio_MATCH_PARENT) {
			isNeedRepairAspectRatio = true;
		}
		// Without an Activity the size is still recorded, but no rotation is requested.
		if (getActivity() != null) {
			getActivity().setRequestedOrientation(direction);
		}
	}

	protected void recordVideoViewSize() {
		int height, width;
		// Layout parameter values are stored, not measured sizes, so MATCH_PARENT (-1) and
		// WRAP_CONTENT (-2) are kept as they are; for example a portrait height of 600 px stays
		// 600 in viewProHeightBeforeChangeScreen.
		width = getLayoutParams().width;
		height = getLayoutParams().height;
		if (isLandscape()) {
			viewLanHeightBeforeChangeScreen = height;
			viewLanWidthBeforeChangeScreen = width;
		} else {
			viewProHeightBeforeChangeScreen = height;
			viewProWidthBeforeChangeScreen = width;
		}
	}
	/* -------------------------- #End Android of ScreenRotation Event Code -------------------------- */


}
