/*
 * Hosts a panoramic video player inside a FrameLayout. A ProxyPlayer decodes the source, and an
 * MDVRLibrary built on a RenderGLSurfaceView hands back a Surface, which is given to the player
 * when it becomes ready and again on STATE_PREPARED. Player, data-provider, UI, producer and
 * network events pass through internal listeners. These update the shared GroupValue, act on the
 * player, then fan out to registered listeners and to ReceiverManager for the ReceiverGroup.
 * Screen orientation is stored as 1 for landscape and 0 for portrait; a rotation records the
 * current layout size, and the next configuration change restores the size kept for the new
 * orientation. Hosts forward onResume, onPause and onStop so the VR library, orientation helper
 * and paused playback follow the page, and destroy tears it all down.
 */
package tv.danmaku.ijk.media.example.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.asha.vrlib.MD360Director;
import com.asha.vrlib.MD360DirectorFactory;
import com.asha.vrlib.MDVRLibrary;
import com.asha.vrlib.model.BarrelDistortionConfig;
import com.asha.vrlib.model.MDPinchConfig;

import java.util.ArrayList;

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
import tv.danmaku.ijk.media.example.render.RenderGLSurfaceView;
import tv.danmaku.ijk.media.example.ui.UiEventListener;
import tv.danmaku.ijk.media.example.ui.ViewContainer;
import tv.danmaku.ijk.media.example.util.MyOrientoinHelper;
import tv.danmaku.ijk.media.example.util.NetRequestManager;
import tv.danmaku.ijk.media.example.util.PLog;
import tv.danmaku.ijk.media.example.util.Util;

/**
 * 基于MDVRLibrary渲染的全景VideoView实现
 */
public class ARVideoView extends FrameLayout implements IVideoView {
    final String TAG = "BaseVideoView";
    /**
     * GL渲染视图
     */
    private RenderGLSurfaceView mGlSurfaceViewRender;
    /**
     * 视频宽度
     */
    private int mVideoWidth;
    /**
     * 视频高度
     */
    private int mVideoHeight;
    /**
     * Set by setVideoUri and setVideoInfo, and reused by onProviderDataSuccess when a data
     * provider later yields a Uri, so that source opens with the same background and live flags.
     */
    private boolean isService;
    /**
     * Live flag from the last setVideoUri or setVideoInfo call, reused together with isService
     * when a provider result is turned into a data source.
     */
    private boolean isLive;
    /**
     * 期望的宽高比
     */
    private AspectRatio mAspectRatio;
    /**
     * Last buffering percentage from ACTION_BUFFERING_UPDATE (int_arg1); reset to 0 whenever a new
     * source is set so a stale value is never reported for it.
     */
    private int mBufferPercentage;
    /**
     * 播放器代理
     */
    private ProxyPlayer mProxyPlayer;
    /**
     * Decoder type passed to ProxyPlayer at construction; switchDecoderPlayer overwrites it even
     * when the switch returns false.
     */
    private int mPlayerType;
    /**
     * Each listener list is filled only through its add method, which rejects null and duplicates;
     * dispatch still skips null entries.
     */
    private ArrayList<NetStateChangeListener> mOnNetStatusChangeListenerList =
            new ArrayList<>();
    private ArrayList<IPlayer.VideoEventListener> mOnVideoEventListenerList =
            new ArrayList<>();
    private ArrayList<UiEventListener> mOnUiEventListenerList =
            new ArrayList<>();
    private ArrayList<GravitySensorInteruptListener> mSensorInteruptListenerList =
            new ArrayList<>();
    /**
     * Whether configuration changes resize the view; setGravitySensorEnable forces it to true, and
     * setVvSizeAdjustScreenOritation refuses to clear it while the gravity sensor is on.
     */
    private boolean mVvSizeAdjustEnable = true;
    /**
     * 是否开启重力感应转屏
     */
    private boolean mGravitySensorEnable;
    /**
     * 是否应该忽略系统重力感应锁
     */
    private boolean mGravitySensorEnableIgnoreSystemLock;
    /**
     * Built in initGravityInfo with mGravitySeneorListener, so its orientation callbacks arrive in
     * that listener and end in requestScreen.
     */
    private MyOrientoinHelper mMyOrientoinHelper;
    private ViewContainer mViewContainer;
    private ProducerGroup mProducerGroup;
    private GroupValue mGroupValue;
    private ReceiverGroup mReceiverGroup;
    private NetworkEventProducer mNetworkEventProducer;
    private VideoViewConfig mVideoViewConfig;
    private OtherConfig mOtherConfig;
    private VideoInfoPreparerGroup mPreparerGroup;

    /**
     * The four BeforeChangeScreen fields hold the layout width and height last seen in each
     * orientation; -100 means nothing recorded yet. They cannot clash with MATCH_PARENT (-1) or
     * WRAP_CONTENT (-2).
     */
    private int viewLanHeightBeforeChangeScreen = -100;
    private int viewLanWidthBeforeChangeScreen = -100;
    private int viewProHeightBeforeChangeScreen = -100;
    private int viewProWidthBeforeChangeScreen = -100;
    /**
     * Fixed sizes per orientation as {width, height}, from XML attributes or the setDefault*Rect
     * methods; any entry other than -100 takes priority over the recorded size in
     * adjustVideoViewSize.
     */
    private int[] defaultPortraitRect = new int[]{-100, -100};
    private int[] defaultLandscapeRect = new int[]{-100, -100};
    /**
     * Sample aspect ratio numerator and denominator from the last size-change event, kept so a
     * recreated render gets the same values.
     */
    private int mVideoSarNum;
    private int mVideoSarDen;
    /**
     * Kept so clicks detected by the VR library's gesture listener reach the same listener as
     * ordinary view clicks.
     */
    private View.OnClickListener mOnClickListener;
    /**
     * 1 for landscape, 0 for portrait; starts at 0, so the first portrait report from
     * setScreenOrientation writes nothing to the group value.
     */
    private int mScreenOrientation = 0;
    /**
     * 1 landscape, 0 portrait, -1 until onAttachedToWindow or setVideoViewOrientationType first
     * sets it.
     */
    private int mVideoViewOrientation = -1;
    /**
     * True only when the activity's requested orientation is one of the four fixed portrait or
     * landscape values; recomputed on attach. setGravitySensorEnable refuses to turn the sensor on
     * while it is false.
     */
    private boolean mGravitySensorFlag = true;
    /**
     * Set when playback was paused by onStop or by the inactive check in the progress event, so
     * onResume knows to restart it.
     */
    private boolean restorePlaying;
    /**
     * False between onStop and onResume; while false, progress events pause any playback that is
     * running.
     */
    private boolean isActive = true;
    /**
     * Set by requestScreen when the aspect ratio is MATCH_PARENT; configurationChanged reapplies
     * that ratio once and clears the flag.
     */
    private boolean isNeedRepairAspectRatio;
    /**
     * When true, configurationChanged adds the window fullscreen flag in landscape and clears it
     * in portrait.
     */
    private boolean mAutoFullScreen = false;

    /**
     * Rebuilt by each createArRender and set to null by releaseRender; every public AR method
     * checks it for null first.
     */
    private MDVRLibrary mMDVRLibrary;
    /**
     * Surface delivered by the VR library's onSurfaceReady; bindRenderHolder hands it to the
     * player again on STATE_PREPARED.
     */
    private Surface mGlSurface;

    /**
     * Without attributes the default rects stay at -100, so sizing falls back to the recorded or
     * MATCH_PARENT sizes.
     */
    public ARVideoView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Attributes are read before init; the rects they fill are only used later, on attach and on
     * rotation.
     */
    public ARVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCustomAttr(context, attrs);
        init(context);
    }

    public ARVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCustomAttr(context, attrs);
        init(context);
    }

    /**
     * Reads the four per-orientation dimensions; getLayoutDimension also accepts match_parent and
     * wrap_content, and an attribute that is absent yields -100, meaning unset.
     */
    private void initCustomAttr(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BaseVideoView);
            int landscapeHegiht = a.getLayoutDimension(R.styleable.BaseVideoView_landscape_height, -100);
            int landscapeWidth = a.getLayoutDimension(R.styleable.BaseVideoView_landscape_width, -100);
            int portraitHegiht = a.getLayoutDimension(R.styleable.BaseVideoView_portrait_height, -100);
            int portraitWidth = a.getLayoutDimension(R.styleable.BaseVideoView_portrait_width, -100);

            defaultPortraitRect[0] = portraitWidth;
            defaultPortraitRect[1] = portraitHegiht;
            defaultLandscapeRect[0] = landscapeWidth;
            defaultLandscapeRect[1] = landscapeHegiht;
            // Returns the TypedArray to the framework pool; no attribute may be read after this.
            a.recycle();
        }
    }

    /**
     * Order matters: mGroupValue must exist before initGroupValue and the gesture and gravity
     * setters write into it, and mProxyPlayer and mViewContainer must exist before createArRender,
     * because releaseRender calls both of them.
     */
    private void init(Context context) {
        mOtherConfig = new OtherConfig(context);
        //初始化VideoViewConfig
        mVideoViewConfig = new VideoViewConfig(context);
        //初始化背景
        setBackgroundColor(mVideoViewConfig.getDefaultBgColor());
        //初始化播放器类型
        mPlayerType = mVideoViewConfig.getDefaultPlayer();
        //初始化宽高比类型
        mAspectRatio = mVideoViewConfig.getDefaultAspectRatio();
        //初始化数据结构
        mGroupValue = new GroupValue();
        // ReceiverGroup is created here but gets the shared GroupValue only after all init steps
        // below have written their start values.
        mReceiverGroup = new ReceiverGroup();
        //初始化播放器
        mProxyPlayer = new ProxyPlayer(context, mPlayerType);
        // Hardware decoding is switched on for every instance before any source is set.
        mProxyPlayer.setMediaCodec(true);
        //初始化容器层
        mViewContainer = new ViewContainer(context);
        //初始化事件生产者群组
        mProducerGroup = new ProducerGroup();
        //初始化视频preparer群组
        mPreparerGroup = new VideoInfoPreparerGroup();
        //初始化组值
        initGroupValue();
        //初始化手势配置
        initGestureInfo();
        //初始化重力控制信息
        initGravityInfo();
        //初始化容器层触摸拦截配置
        initContainerInteruptTouch();
        // Registered after the init* calls, so the gravity flag written during initGravityInfo
        // does not reach mGroupValueUpdateListener.
        initListener();
        //给低层组件设置顶层组值
        mProducerGroup.setGroupValue(mGroupValue);
        // Receivers and producers read the same GroupValue instance, so a value written by this
        // view is visible to all of them.
        mReceiverGroup.setGroupValue(mGroupValue);
        mViewContainer.setReceiverGroup(mReceiverGroup);
        //初始化渲染视图
        createArRender();
        // Runs after createArRender because setAspectRatio only applies and stores the ratio once
        // a render exists.
        setAspectRatio(mAspectRatio);
        //获取焦点，才能响应事件
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        //默认的网络变化事件生产器
        mNetworkEventProducer = new NetworkEventProducer(getContext());
        mNetworkEventProducer.setInternalNetchangeListener(mInternalNetChangeListener);
        addCustomEventProducer(mNetworkEventProducer);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The container fills this view and is added last, after its render view and receiver
        // group are in place.
        addView(mViewContainer, layoutParams);
    }

    /**
     * Called on attach. The Configuration orientation wins when it is defined; when it is
     * undefined, the activity's requested orientation decides: any portrait variant gives
     * portrait, anything else landscape. For example, SENSOR_PORTRAIT with an undefined config
     * gives portrait, while mGravitySensorFlag becomes false because SENSOR_PORTRAIT is not one of
     * the four fixed values.
     */
    private void initScreenOritation() {
        //当前屏幕方向
        int configOritation = getResources().getConfiguration().orientation;
        //整体模式屏幕方向
        int oritation = getActivity() == null ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : getActivity().getRequestedOrientation();
        mGravitySensorFlag = oritation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || oritation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                || oritation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || oritation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        switch (configOritation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                setScreenOrientation(true);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                setScreenOrientation(false);
                break;
            case Configuration.ORIENTATION_UNDEFINED:
            default:
                switch (oritation) {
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
     * 记录VideoView当前方向，并同步到组值
     *
     * @param videoViewLandscape
     */
    public void setVideoViewOrientationType(boolean videoViewLandscape) {
        //只在方向改变时更新
        if (mVideoViewOrientation == -1 || (videoViewLandscape ^ mVideoViewOrientation == 1)) {
            // == binds tighter than ^, so the test is landscape XOR (stored == 1). For example,
            // stored 0 and landscape true give true ^ false, so 1 is stored and published.
            mVideoViewOrientation = videoViewLandscape ? 1 : 0;
            mGroupValue.putInt("value_videoview_orientation_state", mVideoViewOrientation);
        }
    }

    /**
     * 根据屏幕方向，自适应尺寸
     *
     * @param videoViewLandscape
     */
    public void adjustVvSizeByScreenOritation(boolean videoViewLandscape) {
        adjustVideoViewSize(videoViewLandscape);
    }

    private void setScreenOrientation(boolean landscape) {
        //只在方向改变时更新
        if (landscape ^ mScreenOrientation == 1) {
            this.mScreenOrientation = landscape ? 1 : 0;
            mGroupValue.putInt("value_screen_orientation_state", mScreenOrientation);
        }
    }

    /**
     * 初始化相关数据信息
     */
    private void initGroupValue() {
        // Seeds the network type and IDLE player state so receivers reading the group value see
        // defined values before any event arrives.
        mGroupValue.putInt("value_net_state", Util.getNetWork(getContext()));
        mGroupValue.putInt("value_player_state", IPlayer.STATE_IDLE);
    }

    /**
     * 初始化手势机制
     */
    private void initGestureInfo() {
        // Each gesture switch is published only as a group value; the UI layers that read these
        // keys decide whether the gesture acts.
        setGestureVolumeEnable(mOtherConfig.getVideoVolumeGestureEnable());
        setGestureBrightnessEnable(mOtherConfig.getVideoBrightnessGestureEnable());
        setGestureSeekEnable(mOtherConfig.getVideoSeekGestureEnable());
        setGestureDoubleEnable(mOtherConfig.getVideoGestureDoubleEnable());
    }

    /**
     * 初始化重力感应配置
     */
    private void initGravityInfo() {
        // The helper must exist before setGravitySensorEnable, which calls setOrientoinEnabled on
        // it.
        mGravitySensorEnableIgnoreSystemLock = mOtherConfig.getGravitySensorEnableIgnoreSystemLock();
        mMyOrientoinHelper = new MyOrientoinHelper(getContext().getApplicationContext(), mGravitySeneorListener);
        setGravitySensorEnable(mOtherConfig.getGravitySensorEnable());
    }

    /**
     * 初始化各层Container是否中断触摸事件的配置
     */
    private void initContainerInteruptTouch() {
        // Each layer's setting is forwarded straight to the ViewContainer.
        setLowCoverContainerEnableInteruptTouch(mOtherConfig.getLowCoverContainerInteruptTouchEvent());
        setHighCoverContainerEnableInteruptTouch(mOtherConfig.getHighCoverContainerInteruptTouchEvent());
        setMiddumCoverContainerEnableInteruptTouch(mOtherConfig.getMiddumCoverContainerInteruptTouchEvent());
    }

    private void initListener() {
        // The internal listeners are wired here so every player, provider, resource, producer and
        // UI event passes through this view before reaching outside listeners and receivers.
        mViewContainer.setInternalUiEventListenerListner(mInternalUiEventListener);
        mProxyPlayer.setVideoEventListener(mInternalVideoEventListener);
        mProxyPlayer.setDataProviderListener(mInterDataProviderListener);
        mProxyPlayer.setRawResourceChangedListener(mInternalRawResourceChangedListener);
        mProducerGroup.setInternalProducerEventListener(mInteralProducerEventListener);
        //订阅组值变化
        mGroupValue.registerOnGroupValueUpdateListener(mGroupValueUpdateListener);
    }

    /**
     * 获取接收者群组
     *
     * @return
     */
    public ReceiverGroup getReceiverGroup() {
        return mReceiverGroup;
    }

    /**
     * 获取组件数据传递所必要的组值对象
     *
     * @return
     */
    public GroupValue getGroupValue() {
        return mGroupValue;
    }

    /**
     * 设置视频创建后的回调listener
     *
     * @param onSpecialMediaCreatedListener
     */
    public void setOnInternalMediaCreatedListener(OnSpecialMediaCreatedListener onSpecialMediaCreatedListener) {
        // Forwarded to the player proxy; the player calls it when it creates its media.
        if (mProxyPlayer != null) {
            mProxyPlayer.setOnInternalMediaCreatedListener(onSpecialMediaCreatedListener);
        }
    }

    /**
     * 设置底层组件是否允许中断触摸事件反馈给自己
     *
     * @param enable
     */
    public void setLowCoverContainerEnableInteruptTouch(boolean enable) {
        mViewContainer.setLowCoverContainerEnableInteruptTouch(enable);
    }

    /**
     * 设置中层组件是否允许中断触摸事件反馈给自己
     *
     * @param enable
     */
    public void setMiddumCoverContainerEnableInteruptTouch(boolean enable) {
        mViewContainer.setMiddumCoverContainerEnableInteruptTouch(enable);
    }

    /**
     * 设置顶层组件是否允许中断触摸事件反馈给自己
     *
     * @param enable
     */
    public void setHighCoverContainerEnableInteruptTouch(boolean enable) {
        mViewContainer.setHighCoverContainerEnableInteruptTouch(enable);
    }

    /**
     * 设置手势音量机制是否开启
     *
     * @param enable
     */
    public void setGestureVolumeEnable(boolean enable) {
        mGroupValue.putBoolean("value_ui_gesture_volume_enable", enable);
    }

    /**
     * 设置手势亮度机制是否开启
     *
     * @param enable
     */
    public void setGestureBrightnessEnable(boolean enable) {
        mGroupValue.putBoolean("value_ui_gesture_birghtness_enable", enable);
    }

    /**
     * 设置手势seek机制是否开启
     *
     * @param enable
     */
    public void setGestureSeekEnable(boolean enable) {
        mGroupValue.putBoolean("value_ui_gesture_seek_enable", enable);
    }

    /**
     * 设置手势双击机制是否开启
     *
     * @param enable
     */
    public void setGestureDoubleEnable(boolean enable) {
        mGroupValue.putBoolean("value_ui_gesture_double_enable", enable);
    }

    /**
     * 设置videoview随着横向竖屏自适应尺寸
     *
     * @param enable
     */
    public void setVvSizeAdjustScreenOritation(boolean enable) {
        // Disabling is refused while the gravity sensor is on, because sensor-driven rotation
        // needs the view to resize; enabling is always accepted.
        if (mGravitySensorEnable && !enable) {
            PLog.e(TAG, "当前开启感应转屏中,无法关闭size自适应功能");
            return;
        }
        this.mVvSizeAdjustEnable = enable;
    }

    /**
     * 设置重力感应转屏功能
     *
     * @param enable
     */
    public void setGravitySensorEnable(boolean enable) {
        // Reads mGravitySensorFlag as it stands now; during init that is still the default true,
        // and after attach it is the value computed in initScreenOritation. When the flag is
        // false, the sensor is forced off whatever was asked.
        boolean isFullScreen = mGravitySensorFlag;
        if (isFullScreen) {
            // The field is set before the group value is written, so if mGroupValueUpdateListener
            // gets the update it finds no difference and does not call this method again.
            this.mGravitySensorEnable = enable;
            if (enable) {
                // Sensor rotation turns size adjustment on, keeping the rule checked in
                // setVvSizeAdjustScreenOritation.
                mVvSizeAdjustEnable = true;
            }
            mMyOrientoinHelper.setOrientoinEnabled(mGravitySensorEnable);
            mGroupValue.putBoolean("value_ui_gravity_seneor_enable", enable);
        } else {
            mGravitySensorEnable = false;
            mMyOrientoinHelper.setOrientoinEnabled(false);
            mGroupValue.putBoolean("value_ui_gravity_seneor_enable", false);
        }
    }

    /**
     * Disabling only clears the flag; fitsSystemWindows stays as it was.
     */
    public void setAutoFullScreen(boolean autoFullScreen) {
        if (autoFullScreen) {
            setFitsSystemWindows(true);
        }
        this.mAutoFullScreen = autoFullScreen;
    }

    /**
     * 添加重力感应中断listener
     *
     * @param sensorInteruptListener
     */
    public void addGravitySensorInteruptListener(GravitySensorInteruptListener sensorInteruptListener) {
        // Listeners here can veto a sensor-driven rotation; the first one returning true for the
        // direction code stops the request.
        if (sensorInteruptListener != null && !mSensorInteruptListenerList.contains(sensorInteruptListener)) {
            mSensorInteruptListenerList.add(sensorInteruptListener);
        }
    }

    /**
     * 删除重力感应中断listener
     *
     * @param sensorInteruptListener
     */
    public void removeGravitySensorInteruptListener(GravitySensorInteruptListener sensorInteruptListener) {
        mSensorInteruptListenerList.remove(sensorInteruptListener);
    }

    public void setGravitySensorEnableIgnoreSystemLock(boolean enableIgnoreSystemLock) {
        this.mGravitySensorEnableIgnoreSystemLock = enableIgnoreSystemLock;
    }

    /******************播放器对外API接口************************/
    @Override
    public void setVideoUri(Uri path, boolean isTimeOutBackground, boolean isLive) {
        // The URL counts as invalid until the player reports the address valid (STATE_PREPARED).
        // Buffer progress restarts at 0 for the new source.
        mGroupValue.putBoolean("value_media_is_service", isTimeOutBackground);
        // The setVideoUri comment above covers the url-valid flag and the reset of
        // mBufferPercentage.
        mGroupValue.putBoolean("value_video_url_valid", false);
        this.isService = isTimeOutBackground;
        this.isLive = isLive;
        mBufferPercentage = 0;
        // Audio focus is requested before the source is handed to the player.
        requestAudioFocus();
        mProxyPlayer.setDataSource(path, isTimeOutBackground, isLive);
    }

    @Override
    public <T> void setVideoInfo(T videoInfo, String producerName, BaseDataProvider<T> dataProvider, boolean isTimeOutBackground, boolean isLive) {
        mGroupValue.putBoolean("value_media_is_service", isTimeOutBackground);
        this.isService = isTimeOutBackground;
        this.isLive = isLive;
        mBufferPercentage = 0;
        requestAudioFocus();
        mProxyPlayer.setVideoInfo(videoInfo, producerName, dataProvider);
    }

    /**
     * 请求音频焦点
     */
    private void requestAudioFocus() {
        // No focus-change listener is passed, so focus loss is not reported to this view; focus is
        // asked for the music stream with full gain.
        PLog.d(TAG, ">>requestAudioFocus<<");
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * 释放音频焦点
     */
    private void releaseAudioFocus() {
        PLog.d(TAG, "<<releaseAudioFocus>>");
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Abandons with a null listener, matching the null listener used in requestAudioFocus.
        audioManager.abandonAudioFocus(null);
    }

    /**
     * 重新创建Ar渲染器
     */
    protected void reCreateRender() {
        // Drops the current GL view and VR library and builds new ones; the player gets a surface
        // again only through the new onSurfaceReady or the next STATE_PREPARED.
        createArRender();
    }

    /**
     * 创建Ar渲染器
     */
    private void createArRender() {
        // releaseRender first destroys any previous library and render and detaches the player
        // from them. The new render then gets the last known video size, SAR and aspect ratio so
        // it matches the current stream.
        releaseRender();
        mGlSurfaceViewRender = new RenderGLSurfaceView(getContext());
        mGlSurfaceViewRender.updateVideoSize(mVideoWidth, mVideoHeight);
        mGlSurfaceViewRender.setVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen);
        if (mAspectRatio != null) {
            mGlSurfaceViewRender.updateAspectRatio(mAspectRatio);
        }
        // The container hosts the GL render view, and the VR library below is built on that same
        // view.
        mViewContainer.setRenderView(mGlSurfaceViewRender.getRenderView());

        // Normal display mode with motion-plus-touch interaction; the library draws the video onto
        // the GL view and creates the Surface that the decoder writes into.
        mMDVRLibrary = MDVRLibrary.with(getContext())
                .displayMode(MDVRLibrary.DISPLAY_MODE_NORMAL)
                .interactiveMode(MDVRLibrary.INTERACTIVE_MODE_MOTION_WITH_TOUCH)
                .asVideo(new MDVRLibrary.IOnSurfaceReadyCallback() {
                    @Override
                    public void onSurfaceReady(Surface surface) {
                        // Kept so bindRenderHolder can attach it again when the player later
                        // reaches STATE_PREPARED.
                        mGlSurface = surface;
                        if (mProxyPlayer != null) {
                            mProxyPlayer.setSurface(surface);
                        }
                    }
                })
                .ifNotSupport(new MDVRLibrary.INotSupportCallback() {
                    @Override
                    public void onNotSupport(int mode) {
                        // Shows a short toast naming the mode that is not supported; the motion
                        // mode gets its own label.
                        String tip = mode == MDVRLibrary.INTERACTIVE_MODE_MOTION
                                ? "onNotSupport:MOTION" : "onNotSupport:" + mode;
                        Toast.makeText(getContext(), tip, Toast.LENGTH_SHORT).show();
                    }
                })
                .pinchConfig(new MDPinchConfig()
                        .setMin(1.0f).setMax(8.0f).setDefaultValue(1.0f))
                .pinchEnabled(true)
            .directorFactory(new MD360DirectorFactory() {
                @Override
                public MD360Director createDirector(int index) {
                    // Each director the library asks for starts with pitch set to 90.
                    return MD360Director.builder().setPitch(90).build();
                }
            })
                .barrelDistortionConfig(new BarrelDistortionConfig()
                        .setDefaultEnabled(false).setScale(0.95f))
                .listenGesture(new MDVRLibrary.IGestureListener() {
                    @Override
                    public void onClick(MotionEvent e) {
                        // Taps on the GL view are reported with the render view as the clicked
                        // view.
                        if (mOnClickListener != null) {
                            mOnClickListener.onClick(mGlSurfaceViewRender.getRenderView());
                        }
                    }
                })
                .build(mGlSurfaceViewRender.getRenderView());
    }

    /**
     * Returns -1 when no VR library exists, for example after destroy.
     */
    public int getArDisplayMode() {
        if (mMDVRLibrary != null) {
            return mMDVRLibrary.getDisplayMode();
        }
        return -1;
    }

    /**
     * Anti-distortion is turned on when the mode before the switch is DISPLAY_MODE_NORMAL and off
     * otherwise, then switchDisplayMode moves to the library's next display mode.
     */
    public void changeArDisplayMode() {
        if (mMDVRLibrary == null) {
            return;
        }
        if (mMDVRLibrary.getDisplayMode() == MDVRLibrary.DISPLAY_MODE_NORMAL) {
            mMDVRLibrary.setAntiDistortionEnabled(true);
        } else {
            mMDVRLibrary.setAntiDistortionEnabled(false);
        }
        mMDVRLibrary.switchDisplayMode(getContext());
    }

    public boolean getIsArProjectionMode() {
        // True when a library exists and its projection mode is anything other than 209.
        if (mMDVRLibrary != null && mMDVRLibrary.getProjectionMode() != 209) {
            return true;
        }
        return false;
    }

    public void changeProjectionMode() {
        if (mMDVRLibrary == null) {
            return;
        }
        // Toggles between 209 and PROJECTION_MODE_SPHERE: any other mode goes to 209, and 209 goes
        // back to sphere.
        if (mMDVRLibrary.getProjectionMode() != 209) {
            mMDVRLibrary.switchProjectionMode(getContext(), 209);
        } else {
            mMDVRLibrary.switchProjectionMode(getContext(), MDVRLibrary.PROJECTION_MODE_SPHERE);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Stored for the VR gesture callback and also set on the FrameLayout, so both click paths
        // reach the same listener.
        this.mOnClickListener = l;
        super.setOnClickListener(l);
    }

    /**
     * Used by createArRender and destroy. The library is destroyed first, then the GL view's
     * callback is cleared and the view released, and the player's display and surface are set to
     * null so it keeps no reference to the released render.
     */
    private void releaseRender() {
        if (mMDVRLibrary != null) {
            mMDVRLibrary.onDestroy();
        }
        if (mGlSurfaceViewRender != null) {
            mGlSurfaceViewRender.setRenderCallback(null);
            mGlSurfaceViewRender.release();
            mGlSurfaceViewRender = null;
        }
        mProxyPlayer.setDisplay(null);
        mProxyPlayer.setSurface(null);
        mViewContainer.setRenderView(null);
        mMDVRLibrary = null;
        mGlSurface = null;
    }

    /**
     * 设置宽高比类型
     *
     * @param aspectRatio
     */
    @Override
    public void setAspectRatio(AspectRatio aspectRatio) {
        // With no render the call is ignored and mAspectRatio keeps its old value.
        if (mGlSurfaceViewRender != null) {
            mGlSurfaceViewRender.updateAspectRatio(aspectRatio);
            mAspectRatio = aspectRatio;
        }
    }

    /**
     * 切换解码播放器
     *
     * @param type
     * @return
     */
    @Override
    public boolean switchDecoderPlayer(int type) {
        // The player proxy decides whether the switch succeeds; its result is returned unchanged.
        this.mPlayerType = type;
        return mProxyPlayer.switchDecoder(type);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mProxyPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void setRate(float rate) {
        mProxyPlayer.setRate(rate);
    }

    /**
     * 暂时不实现
     *
     * @param type
     */
    @Override
    public void setRenderType(int type) {

    }

    @Override
    public IRender getRender() {
        return mGlSurfaceViewRender;
    }

    @Override
    public boolean isInPlaybackState() {
        int state = getCurrentState();
        return state != IPlayer.STATE_END &&
                state != IPlayer.STATE_ERROR &&
                state != IPlayer.STATE_IDLE &&
                state != IPlayer.STATE_INITIALIZED &&
                state != IPlayer.STATE_PREPARING;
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

    /**
     * 停止播放
     */
    @Override
    public void stop() {
        mProxyPlayer.stop();
    }

    /**
     * 重置播放器
     */
    @Override
    public void reset() {
        mProxyPlayer.reset();
    }

    /**
     * 销毁资源
     */
    @Override
    public void destroy() {
        // Pending delayed configuration work is cancelled first so it cannot run on a torn-down
        // view. The player is destroyed before the render is released, and group value listeners
        // are removed before the values are cleared.
        PLog.e(TAG, "destroy");
        mHandler.removeCallbacks(mRunnable);
        releaseAudioFocus();
        removeCustomEventProducer(mNetworkEventProducer);
        mMyOrientoinHelper.onStop();
        mProxyPlayer.destroy();
        releaseRender();
        mOnNetStatusChangeListenerList.clear();
        mOnUiEventListenerList.clear();
        mGroupValue.clearOnGroupValueUpdateListeners();
        mGroupValue.clearValues();
        mReceiverGroup.destroy();
        mViewContainer.destory();
        mProducerGroup.destroy();
        // Network callbacks held by the shared NetRequestManager are released as well.
        NetRequestManager.getInstance().releaseNetCallback();

    }

    @Override
    public void setLooping(boolean isLooping) {
        mProxyPlayer.setLooping(isLooping);
    }

    /**
     * PC模式下延迟处理配置变化
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the current configuration at run time, not the one passed to
            // onConfigurationChanged, so only the latest state is handled.
            configurationChanged(getResources().getConfiguration());
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Orientation is worked out first because isLandscape below depends on it.
        initScreenOritation();
        // A view orientation already set by setVideoViewOrientationType is kept; otherwise it
        // starts equal to the screen orientation.
        if (mVideoViewOrientation == -1) {
            mVideoViewOrientation = mScreenOrientation;
        }
        mGroupValue.putInt("value_videoview_orientation_state", mVideoViewOrientation);
        // The attached layout size is recorded as the size for the current orientation before
        // adjusting, so rotating back can restore it. For example, portrait with width
        // MATCH_PARENT and height 600 and no default rect stays MATCH_PARENT by 600.
        if (isLandscape()) {
            viewLanHeightBeforeChangeScreen = getLayoutParams().height;
            viewLanWidthBeforeChangeScreen = getLayoutParams().width;
            adjustVideoViewSize(true);
        } else {
            viewProHeightBeforeChangeScreen = getLayoutParams().height;
            viewProWidthBeforeChangeScreen = getLayoutParams().width;
            adjustVideoViewSize(false);
        }
        // Time counting starts only when OtherConfig enables it; any exception is printed and
        // attach still completes.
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
        try {
            // Stopped on every detach whether or not counting was started; exceptions are printed
            // and ignored.
            mProxyPlayer.stopCountTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加视频事件监听
     *
     * @param listener
     */
    public void addVideoEventListener(IPlayer.VideoEventListener listener) {
        // Listeners receive every player event after this view has handled it and after the
        // container, and before ReceiverManager.
        if (listener != null && !mOnVideoEventListenerList.contains(listener)) {
            mOnVideoEventListenerList.add(listener);
        }
    }

    /**
     * 删除视频事件监听
     *
     * @param listener
     */
    public void removeVideoEventListener(IPlayer.VideoEventListener listener) {
        mOnVideoEventListenerList.remove(listener);
    }

    /**
     * 添加UI事件监听
     *
     * @param listener
     */
    public void addUiEventListener(UiEventListener listener) {
        if (listener != null && !mOnUiEventListenerList.contains(listener)) {
            mOnUiEventListenerList.add(listener);
        }
    }

    /**
     * 删除UI事件监听
     *
     * @param listener
     */
    public void removeUiEventListener(UiEventListener listener) {
        mOnUiEventListenerList.remove(listener);
    }

    /**
     * 添加网络状态监听
     *
     * @param listener
     */
    public void addNetChangeListener(NetStateChangeListener listener) {
        if (listener != null && !mOnNetStatusChangeListenerList.contains(listener)) {
            mOnNetStatusChangeListenerList.add(listener);
        }
    }

    /**
     * 删除网络状态监听
     *
     * @param listener
     */
    public void removeNetChangeListener(NetStateChangeListener listener) {
        mOnNetStatusChangeListenerList.remove(listener);
    }

    /**
     * 增加自定义的事件生产者
     *
     * @param eventProducer
     */
    public void addCustomEventProducer(BaseEventProducer eventProducer) {
        // Producers added here report through mInteralProducerEventListener, which forwards to the
        // receiver group as custom events.
        mProducerGroup.addEventProducer(eventProducer);
    }

    /**
     * 删除自定义的事件生产者
     *
     * @param eventProducer
     */
    public void removeCustomEventProducer(BaseEventProducer eventProducer) {
        mProducerGroup.removeEventProducer(eventProducer);
    }

    /**
     * 添加视频信息preparer
     *
     * @param dataSourceClassName
     * @param infoPreparer
     */
    public void addVideoInfoPreparer(String dataSourceClassName, IVideoInfoPreparer infoPreparer) {
        // Preparers are stored by data source class name; adding again with the same name is left
        // to VideoInfoPreparerGroup.
        mPreparerGroup.add(dataSourceClassName, infoPreparer);
    }

    /**
     * 删除视频信息preparer
     *
     * @param dataSourceClassName
     */
    public void removeVideoInfoPreparer(String dataSourceClassName) {
        mPreparerGroup.remove(dataSourceClassName);
    }

    /**
     * Resumes the VR library and orientation helper, then restarts playback only if onStop or the
     * inactive check paused it and the player is still PAUSED.
     */
    public void onResume() {
        if (mMDVRLibrary != null) {
            mMDVRLibrary.onResume(getContext());
        }
        mMyOrientoinHelper.onResume();
        // Playback restarts only if it was running at onStop (or was paused by the inactive check)
        // and the state is then STATE_PAUSED. The flag is cleared either way, so a later resume
        // does not restart it.
        if (restorePlaying && getCurrentState() == IPlayer.STATE_PAUSED) {
            start();
        }
        restorePlaying = false;
        // Marks the view active again so progress events stop pausing playback.
        isActive = true;
    }

    public void onPause() {
        // Only the VR library is paused here; playback is paused in onStop.
        if (mMDVRLibrary != null) {
            mMDVRLibrary.onPause(getContext());
        }
    }

    public void onStop() {
        // Remembers whether playback was running so onResume can restart exactly that case.
        if (isPlaying()) {
            restorePlaying = true;
            pause();
        } else {
            restorePlaying = false;
        }
        mMyOrientoinHelper.onStop();
        // While inactive, a progress event with the player running pauses it again, in case
        // playback starts after onStop.
        isActive = false;
    }

    /**
     * Adds or clears FLAG_FULLSCREEN on the host window; does nothing when the context is not an
     * Activity.
     */
    public void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            if (getActivity() != null) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else {
            if (getActivity() != null) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In PC mode, changes are coalesced: each one cancels the pending run and reschedules it
        // 500 ms later, so a burst of changes is handled once.
        if (Util.isPcMode(getContext())) {
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, 500);
        } else {
            configurationChanged(newConfig);
        }
    }

    private void configurationChanged(Configuration newConfig) {
        // Undefined or other orientations leave the stored screen orientation and fullscreen state
        // unchanged.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                setScreenOrientation(true);
                if (mAutoFullScreen) {
                    setFullScreen(true);
                }
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                setScreenOrientation(false);
                if (mAutoFullScreen) {
                    setFullScreen(false);
                }
                break;
        }
        // Resizing follows isLandscape, which reflects the orientation just stored, and the view
        // orientation is published only when size adjustment is on.
        if (mVvSizeAdjustEnable) {
            boolean isLandscape = isLandscape();
            adjustVideoViewSize(isLandscape);
            setVideoViewOrientationType(isLandscape);
        }
        // A rotation started by requestScreen with MATCH_PARENT set reapplies that ratio once the
        // new size applies; the flag is then cleared whether or not it was used.
        if (isNeedRepairAspectRatio && mAspectRatio == AspectRatio.AspectRatio_MATCH_PARENT) {
            setAspectRatio(AspectRatio.AspectRatio_MATCH_PARENT);
        }
        isNeedRepairAspectRatio = false;
    }

    /**
     * 根据屏幕旋转方向，调整videoView大小
     *
     * @param isLandscape
     */
    private void adjustVideoViewSize(boolean isLandscape) {
        // Each dimension is picked in this order: the default rect entry, else the size recorded
        // before the last rotation, else MATCH_PARENT. For example, in landscape with no default
        // rect and nothing recorded, both become MATCH_PARENT.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (!isLandscape) {
            //变成竖屏，之前是横屏,
            params.width = (defaultPortraitRect[0] == -100 ? (viewProWidthBeforeChangeScreen == -100 ? ViewGroup.LayoutParams.MATCH_PARENT : viewProWidthBeforeChangeScreen) : defaultPortraitRect[0]);
            params.height = (defaultPortraitRect[1] == -100 ? (viewProHeightBeforeChangeScreen == -100 ? ViewGroup.LayoutParams.MATCH_PARENT : viewProHeightBeforeChangeScreen) : defaultPortraitRect[1]);
        } else {
            params.width = (defaultLandscapeRect[0] == -100 ? (viewLanWidthBeforeChangeScreen == -100 ? ViewGroup.LayoutParams.MATCH_PARENT : viewLanWidthBeforeChangeScreen) : defaultLandscapeRect[0]);
            params.height = (defaultLandscapeRect[1] == -100 ? (viewLanHeightBeforeChangeScreen == -100 ? ViewGroup.LayoutParams.MATCH_PARENT : viewLanHeightBeforeChangeScreen) : defaultLandscapeRect[1]);
        }
        // Layout params are changed in place and set back so a new layout pass picks them up.
        setLayoutParams(params);
        PLog.w(TAG, "设置宽高isLandscape=" + isLandscape + "....params.height=" + params.height + "...params.width=" + params.width);
    }

    /**
     * 设置竖屏默认窗口大小
     *
     * @param arr 0代表width，1代表height
     */
    public void setDefaultPortraitRect(int[] arr) {
        // A null array is ignored; a one-element array sets only the width, and any entries past
        // index 1 are ignored.
        if (arr != null) {
            defaultPortraitRect[0] = arr[0];
            if (arr.length >= 2) {
                defaultPortraitRect[1] = arr[1];
            }
        }
    }

    /**
     * 设置横屏默认窗口大小
     *
     * @param arr 0代表width，1代表height
     */
    public void setDefaultLandscapeRect(int[] arr) {
        // Same rules as setDefaultPortraitRect, applied to the landscape rect.
        if (arr != null) {
            defaultLandscapeRect[0] = arr[0];
            if (arr.length >= 2) {
                defaultLandscapeRect[1] = arr[1];
            }
        }
    }


    /**
     * 绑定渲染Surface到播放器
     */
    private void bindRenderHolder() {
        // Needs both the player and a surface from onSurfaceReady; before the surface exists this
        // does nothing, and onSurfaceReady binds it instead.
        if (mProxyPlayer != null && mGlSurface != null) {
            mProxyPlayer.setSurface(mGlSurface);
        }
    }

    /**************内部监听器****************/
    /**
     * 代理播放器的实时事件回调
     */
    private IPlayer.VideoEventListener mInternalVideoEventListener = new IPlayer.VideoEventListener() {
        @Override
        public void onPlayerEvent(int eventCode,
                                  Bundle bundle) {
            // Only codes at or below STATE_PLAYBACK_COMPLETE are stored as the player state in the
            // group value. Higher codes are dispatched without changing it.
            if (eventCode <= IPlayer.STATE_PLAYBACK_COMPLETE) {
                mGroupValue.putInt("value_player_state", eventCode);
            }
            switch (eventCode) {
                // The fields are updated even with no render, so a later createArRender starts
                // with the current size and SAR.
                case IPlayer.ACTION_VIDEO_SIZE_CHANGE: {
                    //视频尺寸变化
                    if (bundle != null) {
                        mVideoWidth = bundle.getInt("int_arg1", 0);
                        mVideoHeight = bundle.getInt("int_arg2", 0);
                        mVideoSarNum = bundle.getInt("int_arg3", 0);
                        mVideoSarDen = bundle.getInt("int_arg4", 0);
                        PLog.d(TAG, "onVideoSizeChange : videoWidth = " + mVideoWidth + ", videoHeight = " + mVideoHeight + ", videoSarNum = " + mVideoSarNum + ", videoSarDen = " + mVideoSarDen);
                        if (mGlSurfaceViewRender != null) {
                            mGlSurfaceViewRender.updateVideoSize(mVideoWidth, mVideoHeight);
                            mGlSurfaceViewRender.setVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen);
                        }
                    }
                    break;
                }
                // The url-valid flag becomes true here and the surface is bound again, after
                // setVideoUri or onProviderDataSuccess set it false.
                case IPlayer.STATE_PREPARED: {
                    //视频地址有效，绑定渲染Surface
                    mGroupValue.putBoolean("value_video_url_valid", true);
                    bindRenderHolder();
                    break;
                }
                case IPlayer.ACTION_BUFFERING_UPDATE:
                    //缓冲进度更新
                    if (bundle != null) {
                        mBufferPercentage = bundle.getInt("int_arg1", 0);
                    }
                    break;
                // Used as a periodic check: after onStop, a running player is paused and marked so
                // onResume will restart it.
                case IPlayer.ACTION_PROGRESS_MEC:
                    if (!isActive) {
                        if (isPlaying()) {
                            restorePlaying = true;
                            pause();
                        } else {
                            restorePlaying = false;
                        }
                    }
                    break;
            }
            // The container gets the event together with the current position and duration read
            // from the proxy.
            mViewContainer.handlePlayerProxy(eventCode, bundle, mProxyPlayer.getCurrentPosition(), mProxyPlayer.getDuration());

            for (IPlayer.VideoEventListener l : mOnVideoEventListenerList) {
                if (l != null) {
                    l.onPlayerEvent(eventCode, bundle);
                }
            }
            // Receivers are notified last, after the group value, the container and the outside
            // listeners.
            ReceiverManager.getInstance().receiveVideoEvent(getReceiverGroup(), eventCode, bundle);
        }
    };

    private IDataProvider.OnDataProviderListener mInterDataProviderListener = new IDataProvider.OnDataProviderListener() {
        @Override
        public void onProviderDataStart() {
            // The start of provider loading is announced with a null bundle to listeners and
            // receivers.
            for (IPlayer.VideoEventListener l : mOnVideoEventListenerList) {
                if (l != null) {
                    l.onPlayerEvent(IPlayer.ATCTON_ON_PROVIDEO_DATA_START, null);
                }
            }
            ReceiverManager.getInstance().receiveVideoEvent(getReceiverGroup(), IPlayer.ATCTON_ON_PROVIDEO_DATA_START, null);
        }

        @Override
        public void onProviderDataSuccess(Bundle bundle, long defaultPos) {
            // The bundle is read without a null check, so the provider must pass one.
            Parcelable parcelable = bundle.getParcelable("provider_uri_data");
            // Only a Uri result starts playback. It seeks to defaultPos and reuses isService and
            // isLive from the last setVideoInfo call. The ATCTON_ON_PROVIDEO_DATA_SUCCESS event is
            // dispatched in every case.
            if (parcelable != null && parcelable instanceof Uri) {
                mGroupValue.putBoolean("value_video_url_valid", false);
                mBufferPercentage = 0;
                requestAudioFocus();
                mProxyPlayer.setDataSource((Uri) parcelable, isService, isLive);
                // Playback starts at the provider's default position right after the source is
                // set.
                start(defaultPos);
            }
            for (IPlayer.VideoEventListener l : mOnVideoEventListenerList) {
                if (l != null) {
                    l.onPlayerEvent(IPlayer.ATCTON_ON_PROVIDEO_DATA_SUCCESS, bundle);
                }
            }
            ReceiverManager.getInstance().receiveVideoEvent(getReceiverGroup(), IPlayer.ATCTON_ON_PROVIDEO_DATA_SUCCESS, bundle);
        }

        @Override
        public void onProviderError(Bundle bundle) {
            // Provider errors are only forwarded; player state is not changed here.
            for (IPlayer.VideoEventListener l : mOnVideoEventListenerList) {
                if (l != null) {
                    l.onPlayerEvent(IPlayer.ATCTON_ON_PROVIDEO_DATA_ERROR, bundle);
                }
            }
            ReceiverManager.getInstance().receiveVideoEvent(getReceiverGroup(), IPlayer.ATCTON_ON_PROVIDEO_DATA_ERROR, bundle);
        }
    };

    private OnRawResourceChangedListener mInternalRawResourceChangedListener = new OnRawResourceChangedListener() {
        @Override
        public void onResourceCleared() {
            // The container is told whether a resource is now set; only the Uri overload passes
            // the Uri itself.
            mViewContainer.handlePlayerProxy(false, null);
        }

        @Override
        public void onResourceSet(Uri uri) {

            mViewContainer.handlePlayerProxy(true, uri);
        }

        @Override
        public void onResourceSet(BaseDataProvider dataProvider) {

            mViewContainer.handlePlayerProxy(true, null);
        }
    };

    private NetStateChangeListener mInternalNetChangeListener = new NetStateChangeListener() {
        @Override
        public void onNetStateChange(int netState) {
            // Fans the state out to outside listeners; the group value and receivers get it
            // through the producer path.
            for (NetStateChangeListener l : mOnNetStatusChangeListenerList) {
                if (l != null) {
                    l.onNetStateChange(netState);
                }
            }
        }
    };

    private GravitySeneorListener mGravitySeneorListener = new GravitySeneorListener() {
        @Override
        public void gravityChangeToPortrait(boolean systemLocked) {
            // While the system rotation lock is on, sensor rotations are dropped unless the
            // ignore-lock setting is true.
            if (systemLocked && !mGravitySensorEnableIgnoreSystemLock) {
                return;
            }
            for (GravitySensorInteruptListener gravitySensorInteruptListener : mSensorInteruptListenerList) {
                // Direction code 0 is passed for portrait; the first listener that returns true
                // vetoes the rotation.
                if (gravitySensorInteruptListener != null && gravitySensorInteruptListener.isInteruptGravitySeneor(0)) {
                    return;
                }
            }
            requestScreen(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            PLog.d(TAG, "重力感应转竖屏");
        }

        @Override
        public void gravityChangeToLandscape(boolean systemLocked) {
            if (systemLocked && !mGravitySensorEnableIgnoreSystemLock) {
                return;
            }
            for (GravitySensorInteruptListener gravitySensorInteruptListener : mSensorInteruptListenerList) {
                // Direction code 1 is passed for landscape, with the same veto rule.
                if (gravitySensorInteruptListener != null && gravitySensorInteruptListener.isInteruptGravitySeneor(1)) {
                    return;
                }
            }
            requestScreen(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            PLog.d(TAG, "重力感应转横屏");
        }

        @Override
        public void gravityChangeToReverseLandscape(boolean systemLocked) {
            if (systemLocked && !mGravitySensorEnableIgnoreSystemLock) {
                return;
            }
            for (GravitySensorInteruptListener gravitySensorInteruptListener : mSensorInteruptListenerList) {
                // Direction code 2 is passed for reverse landscape, with the same veto rule.
                if (gravitySensorInteruptListener != null && gravitySensorInteruptListener.isInteruptGravitySeneor(2)) {
                    return;
                }
            }
            requestScreen(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            PLog.d(TAG, "重力感应转反向横屏");
        }
    };

    private ProducerEventListener mInteralProducerEventListener = new ProducerEventListener() {
        @Override
        public void onProducerEvent(int eventCode,
                                    Bundle bundle) {
            // Producer events go only to receivers, as custom events.
            ReceiverManager.getInstance().receiveCustomEvent(getReceiverGroup(), eventCode, bundle);
        }
    };

    private UiEventListener mInternalUiEventListener = new UiEventListener() {
        @Override
        public void onUiEvent(int eventCode,
                              Bundle bundle) {
            // Recognised codes act on the player before fan-out: -660011 replays from long_arg1,
            // or 0 without a bundle; -66013 replays from 0; -66009 resets; -66007 stops; -66005
            // seeks only when a bundle is given; -66003 starts at long_arg1 or from the current
            // point; -66001 pauses. Every code, recognised or not, still reaches the listeners and
            // receivers.
            if (mProxyPlayer != null) {
                switch (eventCode) {
                    case -660011: {
                        mProxyPlayer.replay(bundle != null ? bundle.getLong("long_arg1", 0) : 0);
                        break;
                    }
                    case -66013: {
                        mProxyPlayer.replay(0);
                        break;
                    }
                    case -66009: {
                        mProxyPlayer.reset();
                        break;
                    }
                    case -66007: {
                        mProxyPlayer.stop();
                        break;
                    }
                    case -66005: {
                        if (bundle != null) {
                            mProxyPlayer.seekTo(bundle.getLong("long_arg1", 0));
                        }
                        break;
                    }
                    case -66003: {
                        if (bundle != null) {
                            mProxyPlayer.start(bundle.getLong("long_arg1", 0));
                        } else {
                            mProxyPlayer.start();
                        }
                        break;
                    }
                    case -66001: {
                        mProxyPlayer.pause();
                        break;
                    }

                }
            }
            for (UiEventListener l : mOnUiEventListenerList) {
                if (l != null) {
                    l.onUiEvent(eventCode, bundle);
                }
            }
            ReceiverManager.getInstance().receiveUiReceiverEvent(getReceiverGroup(), eventCode, bundle);
        }
    };

    private IReceiverGroup.OnGroupValueUpdateListener mGroupValueUpdateListener = new IReceiverGroup.OnGroupValueUpdateListener() {
        @Override
        public String[] filterKeys() {
            return new String[]{"value_ui_gravity_seneor_enable"};
        }

        @Override
        public void onValueUpdate(String key, Object value) {
            // The value is cast to boolean, so the key must hold a Boolean; the sensor setting is
            // applied only when it differs from the current field.
            if (TextUtils.equals(key, "value_ui_gravity_seneor_enable")) {
                if (mGravitySensorEnable ^ (boolean) value) {
                    setGravitySensorEnable((boolean) value);
                }
            }
        }
    };

    /**
     * 判断当前屏幕方向是否为横向
     *
     * @return
     */
    public boolean isLandscape() {
        // Based on the screen orientation, not on the view orientation published for the video
        // view.
        return mScreenOrientation == 1;
    }

    /**
     * Returns -1 until attach or setVideoViewOrientationType first sets it.
     */
    public int getVideoViewOrientation() {
        return mVideoViewOrientation;
    }

    /**
     * 横竖向转换
     */
    public void toggleScreen() {
        // Toggles between fixed portrait and fixed landscape, so even a sensor-chosen orientation
        // becomes a locked one.
        if (isLandscape()) {
            //变成竖屏，之前是横屏,
            requestScreen(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            requestScreen(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }


    /**
     * 方法采取ActivityInfo类的常量数据
     */
    public void requestScreen(int screenOritation) {
        // Landscape goes ahead unless the screen is landscape and the activity already requested
        // LANDSCAPE; portrait goes ahead only from landscape; reverse landscape follows the
        // landscape rule with REVERSE_LANDSCAPE. Any other constant returns at once. For example,
        // a sensor-landscape screen whose activity requested SENSOR still goes ahead and locks to
        // LANDSCAPE.
        switch (screenOritation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                if (!(isLandscape() && getActivity() != null && getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)) {
                    break;
                } else {
                    return;
                }
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                if (isLandscape()) {
                    break;
                } else {
                    return;
                }
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                if (!(isLandscape()
                        && getActivity() != null
                        && getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)) {
                    break;
                } else {
                    return;
                }
            default:
                return;
        }
        // The size for the orientation being left is recorded before rotating, so
        // adjustVideoViewSize can restore it when the screen comes back.
        recordVideoViewSize();
        if (mAspectRatio == AspectRatio.AspectRatio_MATCH_PARENT) {
            isNeedRepairAspectRatio = true;
        }
        // With no Activity context, the size is recorded and the repair flag set, but no rotation
        // is requested.
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(screenOritation);
        }
    }

    /**
     * Stores the current layout size in the slot for the current orientation. For example, in
     * portrait with width MATCH_PARENT and height 600, the portrait fields become -1 and 600 and
     * the landscape ones are untouched.
     */
    private void recordVideoViewSize() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (isLandscape()) {
            viewLanHeightBeforeChangeScreen = params.height;
            viewLanWidthBeforeChangeScreen = params.width;
        } else {
            viewProHeightBeforeChangeScreen = params.height;
            viewProWidthBeforeChangeScreen = params.width;
        }
    }

    /**
     * 获取activity
     *
     * @return
     */
    private Activity getActivity() {
        Activity activity = null;
        // Only a context that is itself an Activity is returned; a wrapped context gives null, and
        // callers then skip window and orientation changes.
        if (getContext() != null && getContext() instanceof Activity) {
            activity = (Activity) getContext();
        }
        return activity;
    }
}
