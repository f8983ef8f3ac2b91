/*
 * Turns touch drags on the video area into volume, window brightness and seek changes, and shows a
 * small centered panel with an icon plus either a progress bar or time text while a gesture runs.
 * onTouch passes each MotionEvent to a GestureDetector whose listener stores the starting
 * position, volume and brightness on down, picks a scroll mode once the finger passes a threshold,
 * and updates a value on each later scroll. Changes leave through mInteralGestureListener as coded
 * gesture events sent to ReceiverManager, and onGestureEvent acts on those same codes by updating
 * the panel, pausing, starting or seeking. Enable flags and the lock come from the group value
 * store through a listener that onReceiverBind registers and onReceiverUnBind removes;
 * onReceiverBind must run before any touch, because it finds the views and creates the detector
 * and audio manager.
 */
package tv.danmaku.ijk.media.example.custom.ui;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import tv.danmaku.ijk.media.example.R;
import tv.danmaku.ijk.media.example.listener.GestureListener;
import tv.danmaku.ijk.media.example.player.IPlayer;
import tv.danmaku.ijk.media.example.receiver.IReceiverGroup;
import tv.danmaku.ijk.media.example.receiver.ReceiverManager;
import tv.danmaku.ijk.media.example.ui.cover.BaseCover;
import tv.danmaku.ijk.media.example.util.BundlePool;
import tv.danmaku.ijk.media.example.util.DisplayUtil;
import tv.danmaku.ijk.media.example.util.Util;

public class GestureCover extends BaseCover implements GestureListener.TouchListener{

    /**
     * Views looked up in onReceiverBind; they stay null until then.
     */
    private ProgressBar mProgressBar;
    private ImageView mImageView;
    private ViewGroup mTextLayout;
    private TextView mTextViewCurrent;
    private TextView mTextViewTotal;
    private AudioManager mAudioManager;

    /**
     * Scroll modes held in mScrollMode. mImageType reuses VOLUME, BRIGHTNESS and SEEK, and also
     * uses the bare value 4 for the backward icon.
     */
    private final int NONE = 0;
    private final int VOLUME = 1;
    private final int BRIGHTNESS = 2;
    private final int SEEK = 3;
    /**
     * Mode of the current touch; reset to NONE on down, tap up, finger up and cancel.
     */
    private int mScrollMode = 0;

    //快捷设置
    private int Volume_Mulit = 100;//将系统音量值放大100倍
    private int Brightness_Mulit = 1000;//将窗口亮度(0-1)放大1000倍
    private float Gesture_Volume_Sensitive = 2;//音量滑动灵敏度
    private float Gesture_Brightness_Sensitive = 2;//亮度滑动灵敏度
    private float Gesture_Seek_Sensitive = 2;//seek滑动灵敏度
    private boolean locked = false;//锁屏状态下，不进行手势操作

    /**
     * Stream maximum scaled by Volume_Mulit, e.g. 15 steps gives 1500; stays 0 if no AudioManager
     * was found.
     */
    private int mMaxVolume;

    /**
     * These flags start false and change only in onValueUpdate, so until the group value store
     * sends true the matching gesture is ignored.
     */
    private boolean mGestureBrightnessEnable;
    private boolean mGestureVolumeEnable;
    private boolean mGestureDoubleEnable;
    private boolean mGestureSeekEnable;

    //下面两个只是获取值，用于计算
    private float mBrightnessBeforeGesture;
    /**
     * Set on down, then replaced by each scroll step's result, so volume and brightness changes
     * build on the last value and not on the down value.
     */
    private int mVolumeBeforeGesture;

    //最大亮度
    private float mMaxBritness;
    /**
     * 20 dp in pixels: the drag needed before a mode is chosen, and the amount e1 is moved once a
     * mode is chosen.
     */
    private int mGestureSens;

    private GestureDetector mGestureDetector;

    /**
     * Player position captured on down; seek progress is measured from it.
     */
    private long mPositionBeforeGestureSeek;

    /**
     * Last clamped seek progress from onScroll; sent as the final value on finger up.
     */
    private int mGestureSeekFinishProgress;
    /**
     * Set by cancelGestureTouch so the rest of the touch ignores scrolls; onDown clears it.
     */
    private boolean cancleAfterTouch;

    private Context context;
    /**
     * Chooses the land_ resources over the por_ ones; set by custom event -999.
     */
    private boolean mIsLanUi;
    /**
     * Remembers which icon is shown so event -999 can redraw it in the other resource set.
     */
    private int mImageType;
    public GestureCover(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Starts hidden; the panel appears only when a gesture event arrives.
     */
    @Override
    protected void onCoverAttachedToWindow() {
        super.onCoverAttachedToWindow();
        setGestureCoverVisiable(false);
    }

    /**
     * Keys accepted by getCoverChildView.
     */
    public enum ChildView{
        GestureImage,SeekTextLayout,SeekCurrent,SeekTotal,ProgressBar
    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        // Both the progress bar and the text layout start hidden; each gesture event shows the one
        // it needs.
        mProgressBar = (ProgressBar) findViewById(R.id.ijk_layout_gesture_cover_progressbar);
        mProgressBar.setVisibility(View.GONE);
        mTextLayout = (ViewGroup) findViewById(R.id.ijk_layout_gesture_cover_text_layout);
        mTextLayout.setVisibility(View.GONE);
        mTextViewCurrent = (TextView) findViewById(R.id.ijk_layout_gesture_cover_textview_current);
        mTextViewTotal = (TextView) findViewById(R.id.ijk_layout_gesture_cover_textview_total);
        mImageView = (ImageView) findViewById(R.id.ijk_layout_gesture_cover_imageview);
        // Paired with the unregister call in onReceiverUnBind.
        getGroupValue().registerOnGroupValueUpdateListener(mOnGroupValueUpdateListener);
        initGestureInfo();
    }

    /**
     * The cast to T is unchecked and erased, so a mismatched T fails at the caller's assignment
     * and not inside this try. A null childView makes the switch throw NullPointerException, which
     * is caught and gives null.
     */
    public <T extends View> T getCoverChildView(ChildView childView){
        try {
            switch (childView){
                case ProgressBar:
                    return (T) mProgressBar;
                case SeekCurrent:
                    return (T) mTextViewCurrent;
                case SeekTextLayout:
                    return (T) mTextLayout;
                case SeekTotal:
                    return (T) mTextViewTotal;
                case GestureImage:
                    return (T) mImageView;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    private void initGestureInfo() {
        // If no AudioManager is returned, mMaxVolume stays 0.
        mAudioManager = (AudioManager) getCoverView().getContext().getSystemService(Context.AUDIO_SERVICE);
        if (null != mAudioManager) {
            mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * Volume_Mulit;
        }
        // The scaled ceiling for brightness: window brightness 0 to 1 times 1000.
        mMaxBritness = Brightness_Mulit * 1.0f;
        mGestureDetector = new GestureDetector(getCoverView().getContext(), mSimpleOnGestureListener);
        mGestureSens = DisplayUtil.dip2px(getCoverView().getContext(), 20);
    }

    @Override
    public void onUiReceiverEvent(int eventCode, Bundle bundle) {
        // These UI event codes end any gesture in progress through cancelGestureTouch.
        switch (eventCode){
            case -499:
            case -497:
            case -495:
            case -493:
                cancelGestureTouch();
                break;
        }
    }

    /**
     * Returns early when the cover already has the requested state: asking to show while VISIBLE,
     * or to hide while GONE or INVISIBLE, does nothing. The stored flag and the -487 or -486 event
     * therefore fire only on a real change.
     */
    public void setGestureCoverVisiable(boolean visiable){
        if(!visiable ^ getCoverView().getVisibility() == View.VISIBLE)
            return;
        super.setCoverVisibility(visiable ? View.VISIBLE : View.GONE);
        // Other receivers can read this flag, and onReceiverUnBind checks it to clear a panel left
        // showing.
        getGroupValue().putBoolean("value_ui_gesture_cover_visiable", visiable);
        if(visiable){
            notifyUiReceiverEvent(-487, null);
        }else{
            notifyUiReceiverEvent(-486, null);
        }
    }

    /**
     * Routes every base visibility change through setGestureCoverVisiable so the flag and events
     * stay in step; any value other than VISIBLE hides with GONE.
     */
    @Override
    public void setCoverVisibility(int visibility) {
        setGestureCoverVisiable(visibility == View.VISIBLE);
    }

    @Override
    public void onGestureEvent(int eventCode, Bundle bundle) {
        switch (eventCode){
            case -100:{
                // Volume values are the scaled ones, so the bar runs to e.g. 1500 and not 15.
                mImageView.setImageResource(mIsLanUi ? R.drawable.land_ijk_volume : R.drawable.por_ijk_volume);
                mImageType = VOLUME;
                mProgressBar.setVisibility(View.VISIBLE);
                mTextLayout.setVisibility(View.GONE);
                int volume = bundle.getInt("int_arg1");
                int maxVolume = bundle.getInt("int_arg2");
                mProgressBar.setMax(maxVolume);
                mProgressBar.setProgress(volume);
                setGestureCoverVisiable(true);
                break;
            }
            case -99:{
                mImageView.setImageResource(mIsLanUi ? R.drawable.land_ijk_brightness : R.drawable.por_ijk_brightness);
                mImageType = BRIGHTNESS;
                mProgressBar.setVisibility(View.VISIBLE);
                mTextLayout.setVisibility(View.GONE);
                // Scaled brightness from 0 to 1000, cast to int for the bar.
                float britness = bundle.getFloat("float_arg1");
                float maxBritness = bundle.getFloat("float_arg2");
                boolean up = bundle.getBoolean("boolean_arg1");
                mProgressBar.setMax((int) maxBritness);
                mProgressBar.setProgress((int) britness);
                setGestureCoverVisiable(true);
                break;
            }
            // Seek preview: shows text instead of the bar, and the direction flag picks the
            // forward or backward icon.
            case -97:{
                mProgressBar.setVisibility(View.GONE);
                mTextLayout.setVisibility(View.VISIBLE);
                int current = bundle.getInt("int_arg1");
                int total = bundle.getInt("int_arg2");
                boolean forward = bundle.getBoolean("boolean_arg1");
                if(forward){
                    mImageView.setImageResource(mIsLanUi ? R.drawable.land_ijk_forward : R.drawable.por_ijk_forward);
                    mImageType = SEEK;
                }else{
                    mImageView.setImageResource(mIsLanUi ? R.drawable.land_ijk_backward : R.drawable.por_ijk_backward);
                    mImageType = 4;
                }
                mTextViewCurrent.setText(Util.formatTime(current,false)+"/");
                mTextViewTotal.setText(Util.formatTime(total,false));
                // Passes the same current and total to the "cover_controller" receiver under
                // private code -2000.
                Bundle data = BundlePool.obtain();
                data.putInt("int_arg1", current);
                data.putInt("int_arg2", total);
                notifyPrivateReceiverEvent("cover_controller", -2000, data);
                setGestureCoverVisiable(true);
                break;
            }
            // Codes posted by the double tap handler for pause and play.
            case -92:
                requestPause();
                break;
            case -91:
                requestStart();
                break;
            // Brightness and volume finish codes only hide the panel; the value was already
            // applied during the scroll.
            case -95:{
                setGestureCoverVisiable(false);
                break;
            }
            case -94:{
                setGestureCoverVisiable(false);
                break;
            }
            // A progress of -1, sent by cancelGestureTouch, hides the panel without seeking.
            // Otherwise the unit is multiplied back by 1000, so 75 gives requestSeek(75000).
            case -96:{
                setGestureCoverVisiable(false);
                int progress = bundle.getInt("int_arg1");
                if(progress >= 0){
                    requestSeek(progress * 1000);
                }
                break;
            }
        }
    }

    @Override
    public void onVideoEvent(int eventCode, Bundle bundle) {
    }

    @Override
    public void onCustomEvent(int eventCode, Bundle bundle) {
        switch (eventCode){
            case -999:
                // Any visible panel is hidden before its sizes and margins change.
                setGestureCoverVisiable(false);
                mIsLanUi = bundle.getInt("int_arg1", 0) == 1 ? true : false;

                //change textview size and progressbar position
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mProgressBar.getLayoutParams();
                params.topMargin = (int) Util.getDimensionPx(context, mIsLanUi ? R.dimen.land_ijk_gersure_pb_margin_top : R.dimen.por_ijk_gersure_pb_margin_top);
                mProgressBar.setLayoutParams(params);

                mTextViewTotal.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Util.getDimensionPx(context, mIsLanUi ? R.dimen.land_ijk_gesture_text_size2 : R.dimen.por_ijk_gesture_text_size2));
                mTextViewCurrent.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Util.getDimensionPx(context, mIsLanUi ? R.dimen.land_ijk_gesture_text_size1 : R.dimen.por_ijk_gesture_text_size1));

                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mTextLayout.getLayoutParams();
                params2.topMargin = (int) Util.getDimensionPx(context, mIsLanUi ? R.dimen.land_ijk_gersure_txt_margin_top : R.dimen.por_ijk_gersure_txt_margin_top);
                mTextLayout.setLayoutParams(params2);

                // Redraws the icon last shown so it matches the new resource set.
                if(mImageType == VOLUME){
                    mImageView.setImageResource(mIsLanUi ? R.drawable.land_ijk_volume : R.drawable.por_ijk_volume);
                }else if(mImageType == BRIGHTNESS){
                    mImageView.setImageResource(mIsLanUi ? R.drawable.land_ijk_brightness : R.drawable.por_ijk_brightness);
                }else if(mImageType == SEEK){
                    mImageView.setImageResource(mIsLanUi ? R.drawable.land_ijk_forward : R.drawable.por_ijk_forward);
                }else if(mImageType == 4){
                    mImageView.setImageResource(mIsLanUi ? R.drawable.land_ijk_backward : R.drawable.por_ijk_backward);
                }
                getCoverView().setPadding(0, (int) Util.getDimensionPx(context, mIsLanUi ? R.dimen.land_ijk_gesture_padding_top : R.dimen.por_ijk_gesture_padding_top), 0, (int) Util.getDimensionPx(context, mIsLanUi ? R.dimen.land_ijk_gesture_padding_bottom : R.dimen.por_ijk_gesture_padding_bottom));
                break;
        }
    }

    /**
     * If the panel was showing, the flag is cleared and the hide event sent, so the stored value
     * does not stay true after unbinding.
     */
    @Override
    public void onReceiverUnBind() {
        getGroupValue().unregisterOnGroupValueUpdateListener(mOnGroupValueUpdateListener);
        if(getGroupValue().getBoolean("value_ui_gesture_cover_visiable")){
            getGroupValue().putBoolean("value_ui_gesture_cover_visiable", false);
            notifyUiReceiverEvent(-486, null);
        }
        super.onReceiverUnBind();
    }

    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.ijk_layout_gesture_cover,null);
    }

    @Override
    public FrameLayout.LayoutParams getLayoutParams() {
        // A fixed 120 dp wide panel, centered, with content-driven height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DisplayUtil.dip2px(context, 120), ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        return params;
    }

    /**
     * Null when the cover's context is not an Activity; brightness gestures are then skipped.
     */
    private Activity getActivity() {
        if (getCoverView() != null && getCoverView().getContext() != null && getCoverView().getContext() instanceof Activity) {
            return (Activity) getCoverView().getContext();
        }
        return null;
    }

    @Override
    public int getCoverLevel() {
        return 1;
    }

    /**
     * Checked only before starting a seek gesture.
     */
    private boolean isInPlaybackState() {
        // A missing state getter counts as STATE_END, which is one of the non-playback states
        // below.
        int state = getPlayerStateGetter() == null ? IPlayer.STATE_END : getPlayerStateGetter().getPlayerState();
        return (state != IPlayer.STATE_END && state != IPlayer.STATE_ERROR && state != IPlayer.STATE_IDLE
                && state != IPlayer.STATE_INITIALIZED && state != IPlayer.STATE_PREPARING);
    }

    /**
     * Detector callbacks that turn taps and scrolls into gesture events.
     */
    private GestureDetector.SimpleOnGestureListener mSimpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            // Each new touch clears the cancel flag and mode, then captures fresh starting values.
            cancleAfterTouch = false;
            mScrollMode = NONE;
            //记录按下时的播放位置、音量和亮度，用于计算
            mPositionBeforeGestureSeek = getPlayerStateGetter() == null ? 0 : getPlayerStateGetter().getCurrentPosition();
            mVolumeBeforeGesture = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * Volume_Mulit;
            if (getActivity() != null) {
                mBrightnessBeforeGesture = getActivity().getWindow().getAttributes().screenBrightness;
                // A negative screenBrightness means the window follows the system setting; the
                // gesture then starts from the middle, 0.5, which scales to 500.
                if (mBrightnessBeforeGesture < 0) {
                    mBrightnessBeforeGesture = 0.5f;
                }
                // With no Activity, the brightness from the previous touch is kept.
                mBrightnessBeforeGesture = mBrightnessBeforeGesture * Brightness_Mulit;
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Posts -93 on every confirmed single tap, with no check of the lock or enable flags.
            mInteralGestureListener.onSingleClickToggleController();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Double tap needs a state getter, the double tap flag and no lock.
            if (getPlayerStateGetter() == null || !mGestureDoubleEnable || locked)
                return super.onDoubleTap(e);
            //切换播放暂停
            if (getPlayerStateGetter().getPlayerState() == -194) {
                mInteralGestureListener.onDoubleClickPause();
            } else {
                mInteralGestureListener.onDoubleClickPlay();
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap that ends without dragging leaves no scroll mode active.
            mScrollMode = NONE;
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // After a cancel or while locked, scrolls do nothing until the next down.
            if(cancleAfterTouch || locked)
                return super.onScroll(e1, e2, distanceX, distanceY);
            //e1落点坐标，e2当前坐标
            if (getPlayerStateGetter() == null ||
                    getPlayerStateGetter().getPlayerState() != -194 && getPlayerStateGetter().getPlayerState() != -193)
                return super.onScroll(e1, e2, distanceX, distanceY);

            // A height of 0 or less, meaning none is stored, skips the vertical bounds check.
            int videoHeight = getGroupValue().getInt("Value_Video_View_Height");
            if(videoHeight > 0){
                // When the view height is known, dragging above or below the view cancels the
                // gesture. The current event is ignored like the rest of this touch.
                if(e2.getY() < 0 || e2.getY() > videoHeight){
                    cancelGestureTouch();
                    return super.onScroll(e1, e2, distanceX, distanceY);
                }
            }
            // Total displacement from the down point, unlike distanceX and distanceY, which are
            // per event.
            float getX = e2.getX() - e1.getX();
            float getY = e2.getY() - e1.getY();

            switch (mScrollMode) {
                case NONE: {
                    // No mode is chosen until either axis reaches the threshold; at 40 px, a drag
                    // of (30, 10) is ignored.
                    if (Math.abs(getX) < mGestureSens && Math.abs(getY) < mGestureSens) {
                        return super.onScroll(e1, e2, distanceX, distanceY);
                    }
                    // Horizontal must be strictly larger; equal movement counts as vertical.
                    if (Math.abs(getX) > Math.abs(getY)) {
                        //横向位移大于纵向位移，播放快进或者快退
                        if (!isInPlaybackState() || !mGestureSeekEnable)
                            return false;
                        mScrollMode = SEEK;
                        mInteralGestureListener.onGestureSeekStart();
                        // Moves the stored down point forward by the threshold so later getX
                        // values start near 0. With a down at x=100, a 40 px threshold and a
                        // finger at 145, getX becomes 5 and not 45.
                        e1.offsetLocation(getX > 0 ? mGestureSens : -mGestureSens, 0);
                    } else {
                        //否则为音量或者亮度调整
                        if (mGestureBrightnessEnable && e1.getX() < getGroupValue().getInt("Value_Video_View_Width") / 2) {
                            //左侧，亮度
                            mScrollMode = BRIGHTNESS;
                            e1.offsetLocation(0, getY > 0 ? mGestureSens : -mGestureSens);
                        } else if (mGestureVolumeEnable && e1.getX() >= getGroupValue().getInt("Value_Video_View_Width") / 2) {
                            //右侧音量
                            mScrollMode = VOLUME;
                            e1.offsetLocation(0, getY > 0 ? mGestureSens : -mGestureSens);
                        }
                    }
                }
                // The event that picks the mode changes no value itself.
                break;
                case VOLUME: {
                    //y轴手势
                    if(mAudioManager == null || !mGestureVolumeEnable)
                        return super.onScroll(e1, e2, distanceX, distanceY);
                    // Scaled volume per pixel, so dragging half the view height covers the full
                    // range. With a maximum of 1500 and height 1000, delt is 3; a distanceY of 10
                    // (the finger moving up) adds 30.
                    float delt = mMaxVolume / (getGroupValue().getInt("Value_Video_View_Height") / Gesture_Volume_Sensitive);
                    int value = (int) (mVolumeBeforeGesture + delt * distanceY);
                    if (value > mMaxVolume) {
                        value = mMaxVolume;
                    }
                    if (value < 0) {
                        value = 0;
                    }
                    // The scaled result becomes the base for the next step, so small steps add up
                    // before the division by Volume_Mulit.
                    mVolumeBeforeGesture = value;
                    mInteralGestureListener.onGestureVolumChanged(distanceY < 0, value, mMaxVolume);
                    // Integer division back to stream steps: 1530 becomes 15.
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value / Volume_Mulit, 0);
                    break;
                }
                case BRIGHTNESS: {
                    if(getActivity() == null || !mGestureBrightnessEnable)
                        return super.onScroll(e1, e2, distanceX, distanceY);
                    //手势调节亮度，只对当前APP页面生效
                    float delt = mMaxBritness / (getGroupValue().getInt("Value_Video_View_Height") / Gesture_Brightness_Sensitive);
                    float value = mBrightnessBeforeGesture + delt * distanceY;
                    if (value > mMaxBritness) {
                        value = mMaxBritness;
                    }
                    if (value < 0) {
                        value = 0;
                    }
                    mBrightnessBeforeGesture = value;
                    mInteralGestureListener.onGestureBrightnessChanged(distanceY < 0, value, mMaxBritness);
                    WindowManager.LayoutParams lpa = getActivity().getWindow().getAttributes();
                    // Back to the 0 to 1 range that the window attribute uses.
                    lpa.screenBrightness = value / Brightness_Mulit;
                    getActivity().getWindow().setAttributes(lpa);
                    break;
                }
                case SEEK: {
                    if(!mGestureSeekEnable)
                        return super.onScroll(e1, e2, distanceX, distanceY);
                    //手势快进快退
                    float delt = getPlayerStateGetter().getDuration() / (getGroupValue().getInt("Value_Video_View_Width") / Gesture_Seek_Sensitive);
                    // The state getter is non-null here because the top of onScroll returns when
                    // it is null.
                    int progress = (int) ((mPositionBeforeGestureSeek + delt * getX) / 1000.0f);
                    int max = (int) (getPlayerStateGetter().getDuration() / 1000);
                    progress = progress > max ? max : progress;
                    progress = progress < 0 ? 0 : progress;
                    // Stored so the ACTION_UP branch in onTouch can send it as the final value.
                    mGestureSeekFinishProgress = progress;
                    mInteralGestureListener.onGestureSeekChanged(getX > 0, progress, max);
                    break;
                }
            }
            return true;
        }
    };


    /**
     * Ends the active mode with its finish event; seek gets -1 so no seek happens. The flag then
     * blocks scrolls until the next down.
     */
    private void cancelGestureTouch(){
        if ( mScrollMode == SEEK) {
            mInteralGestureListener.onGestureSeekFinished(-1);
        } else if (mScrollMode == BRIGHTNESS) {
            mInteralGestureListener.onGestureBrightFinished();
        } else if (mScrollMode == VOLUME) {
            mInteralGestureListener.onGestureVolumeFinished();
        }
        mScrollMode = NONE;
        cancleAfterTouch = true;
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        int state = getPlayerStateGetter() == null ? -200 : getPlayerStateGetter().getPlayerState();
        if (mInteralGestureListener == null)
            return false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A finish event needs the mode's flag to still be on; the mode is reset either way.
            if (mGestureSeekEnable && mScrollMode == SEEK) {
                mInteralGestureListener.onGestureSeekFinished(mGestureSeekFinishProgress);
            } else if (mGestureBrightnessEnable && mScrollMode == BRIGHTNESS) {
                mInteralGestureListener.onGestureBrightFinished();
            } else if (mGestureVolumeEnable && mScrollMode == VOLUME) {
                mInteralGestureListener.onGestureVolumeFinished();
            }
            mScrollMode = NONE;
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            cancelGestureTouch();
        }
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Packs each callback's arguments into a pooled Bundle under the keys onGestureEvent reads,
     * and posts it with its code to ReceiverManager.
     */
    private GestureListener mInteralGestureListener = new GestureListener() {
        @Override
        public void onGestureVolumChanged(boolean up, int current, int max) {
            Bundle bundle = BundlePool.obtain();
            bundle.putBoolean("boolean_arg1", up);
            bundle.putInt("int_arg1", current);
            bundle.putInt("int_arg2", max);
            ReceiverManager.getInstance().receiveGesureEvent(mHostGroup, -100, bundle);
        }

        @Override
        public void onGestureBrightnessChanged(boolean up, float current, float max) {
            Bundle bundle = BundlePool.obtain();
            bundle.putBoolean("boolean_arg1", up);
            bundle.putFloat("float_arg1", current);
            bundle.putFloat("float_arg2", max);
            ReceiverManager.getInstance().receiveGesureEvent(mHostGroup, -99, bundle);
        }

        @Override
        public void onGestureSeekStart() {
            ReceiverManager.getInstance().receiveGesureEvent(mHostGroup, -98, null);
        }

        @Override
        public void onGestureSeekChanged(boolean forward, int current, int max) {
            Bundle bundle = BundlePool.obtain();
            bundle.putBoolean("boolean_arg1", forward);
            bundle.putInt("int_arg1", current);
            bundle.putInt("int_arg2", max);
            ReceiverManager.getInstance().receiveGesureEvent(mHostGroup, -97, bundle);
        }

        @Override
        public void onGestureSeekFinished(int finalProgress) {
            Bundle bundle = BundlePool.obtain();
            bundle.putInt("int_arg1", finalProgress);
            ReceiverManager.getInstance().receiveGesureEvent(mHostGroup, -96, bundle);
        }

        @Override
        public void onGestureBrightFinished() {
            ReceiverManager.getInstance().receiveGesureEvent(mHostGroup, -95, null);
        }

        @Override
        public void onGestureVolumeFinished() {
            ReceiverManager.getInstance().receiveGesureEvent(mHostGroup, -94, null);
        }

        @Override
        public void onSingleClickToggleController() {
            ReceiverManager.getInstance().receiveGesureEvent(mHostGroup, -93, null);
        }

        @Override
        public void onDoubleClickPause() {
            ReceiverManager.getInstance().receiveGesureEvent(mHostGroup, -92, null);
        }

        @Override
        public void onDoubleClickPlay() {
            ReceiverManager.getInstance().receiveGesureEvent(mHostGroup, -91, null);
        }
    };

    /**
     * Keeps the enable flags and the lock in sync with the group value store.
     */
    private IReceiverGroup.OnGroupValueUpdateListener mOnGroupValueUpdateListener = new IReceiverGroup.OnGroupValueUpdateListener() {
        @Override
        public String[] filterKeys() {
            return new String[]{
                    "value_ui_gesture_volume_enable",
                    "value_ui_gesture_birghtness_enable",
                    "value_ui_gesture_seek_enable",
                    "value_ui_gesture_double_enable",
                    "value_ui_is_lock",
            };
        }

        @Override
        public void onValueUpdate(String key, Object value) {
            if(TextUtils.equals(key, "value_ui_gesture_volume_enable")){
                mGestureVolumeEnable = (boolean) value;
            }else if(TextUtils.equals(key, "value_ui_gesture_birghtness_enable")){
                mGestureBrightnessEnable = (boolean) value;
            }else if(TextUtils.equals(key, "value_ui_gesture_seek_enable")){
                mGestureSeekEnable = (boolean) value;
            }else if(TextUtils.equals(key, "value_ui_gesture_double_enable")){
                mGestureDoubleEnable = (boolean) value;
            } else if(TextUtils.equals(key, "value_ui_is_lock")){
                // Locking during a drag cancels the gesture at once, so a running seek ends
                // without seeking.
                locked = (boolean) value;
                if(locked){
                    cancelGestureTouch();
                }
            }
        }
    };
}
