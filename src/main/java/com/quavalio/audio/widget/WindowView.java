/*
 * Shows a floating playback widget with a spinning round cover, a play/pause button, a progress
 * view and a close button, and keeps it in step with PlayManager. State flows one way: PlayManager
 * status events call prepare, start, pause or stop, progress callbacks feed progressView, and
 * FloatWindowLayout move callbacks switch the view between a docked edge flag and the full card.
 * Clicks go back to PlayManager or FloatWindowManager. The rotation animator and
 * mRotateAniCurrentTime are shared by startAni and stopAni, so a paused cover resumes at the angle
 * where it stopped.
 */
package com.quavalio.audio.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.quavalio.audio.AudioEngine;
import com.quavalio.audio.PlayManager;
import com.quavalio.audio.R;
import com.quavalio.audio.bean.Song;
import com.quavalio.audio.business.ui.AudioPlayActivity;
import com.quavalio.audio.business.ui.floatwindow.FloatWindowLayout;
import com.quavalio.audio.business.ui.floatwindow.FloatWindowManager;
import com.quavalio.audio.callback.ProgressCallback;
import com.quavalio.audio.event.RequestUrlEvent;
import com.quavalio.audio.event.StatusChangedEvent;
import com.quavalio.audio.model.CoverLoader;
import com.quavalio.audio.utils.DisplayUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 播放音乐的悬浮window
 */
public class WindowView extends LinearLayout implements View.OnClickListener, ProgressCallback, FloatWindowLayout.MoveListener {
    private Context context;
    private ImageView videoImage;
    private PlayAudioView progressView;
    private ImageView playStatus;
    /**
     * Set by onMoveLeft (false) and onMoveRight (true), then passed to FloatWindowManager when the
     * card is shown again, so it returns to the same side.
     */
    private boolean isLeftOrRight = false;
    private ImageView floatAudioFlag;
    private CardView floatCartView;
    private View imageProgress;
    private ImageView floatViewAnim;
    private View closeView;
    private AnimationDrawable animationDrawable;

    private GlideCircleTransform glideCircleTransform;

    public WindowView(Context context) {
        super(context);
        this.context = context;
        initView();
        initDate();
    }

    public WindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        initDate();
    }

    public WindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
        initDate();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_windows, this, true);
        progressView = findViewById(R.id.progress);
        progressView.setOnClickListener(this);
        videoImage = findViewById(R.id.videoImage);
        playStatus = findViewById(R.id.playStatus);
        playStatus.setOnClickListener(this);
        closeView = findViewById(R.id.closeView);
        closeView.setOnClickListener(this);
        floatViewAnim = findViewById(R.id.floatViewAnim);
        // The cast works only if the floatViewAnim image in view_windows is an animation-list
        // drawable; any other drawable type throws ClassCastException during construction.
        animationDrawable = (AnimationDrawable) floatViewAnim.getDrawable();
        floatAudioFlag = findViewById(R.id.floatAudioFlag);
        floatCartView = findViewById(R.id.floatCardView);
        imageProgress = findViewById(R.id.imageProgress);
        floatAudioFlag.setOnClickListener(this);
    }

    private int shortWidth;//小的宽度
    private int longWidth;//大的宽度
    private static final float scale = 1.5f;
    private int cornerRadius;
    private void initDate() {
        //设置尺寸用的
        shortWidth = DisplayUtil.dip2px(getContext(), 100);
        // With scale 1.5, a shortWidth of 200 px gives a longWidth of 300 px; the int cast drops
        // any fraction.
        longWidth = (int) (shortWidth * scale);
        cornerRadius = DisplayUtil.dip2px(getContext(), 14);
        // Registration happens once per instance, in every constructor path, so this view receives
        // status events and progress updates from that point on.
        PlayManager.getInstance(context).registerStatusEvent(this);
        PlayManager.getInstance(context).registerProgressCallback(this);
        // One full turn takes 7200 ms at constant speed; RESTART with INFINITE repeat makes the
        // cover spin until stopAni cancels it.
        mRotateAni = ObjectAnimator.ofFloat(videoImage, "rotation", 0f, 360f);
        mRotateAni.setDuration(7200);
        mRotateAni.setInterpolator(new LinearInterpolator());
        mRotateAni.setRepeatMode(ValueAnimator.RESTART);
        mRotateAni.setRepeatCount(ValueAnimator.INFINITE);

        glideCircleTransform = new GlideCircleTransform(context);
    }

    private ObjectAnimator mRotateAni;
    private long mRotateAniCurrentTime;

    private void startAni() {
        // Seeking to the saved play time before start makes the cover resume from its last angle
        // instead of jumping back to 0 degrees.
        mRotateAni.setCurrentPlayTime(mRotateAniCurrentTime);
        mRotateAni.start();
        animationDrawable.start();
    }

    private void stopAni() {
        // The play time is read before cancel, which stops the animator; the value saved here is
        // the one startAni seeks to.
        mRotateAniCurrentTime = mRotateAni.getCurrentPlayTime();
        mRotateAni.cancel();
        animationDrawable.stop();
    }

    /**
     * Puts the widget in its loading state: the spinner stops, the default round cover is shown,
     * and both controls stay unclickable until start, pause or stop enables them again.
     */
    public void prepare() {
        stopAni();
        playStatus.setImageResource(R.drawable.audio_loading_animate);
        Glide.with(context).load(R.drawable.load_default_img).centerCrop().transform(glideCircleTransform).into(videoImage);
        progressView.setClickable(false);
        playStatus.setClickable(false);
    }

    public void pause() {
        stopAni();
        progressView.setClickable(true);
        playStatus.setClickable(true);
        playStatus.setImageResource(R.drawable.icon_flat_window_play);
    }

    public void stop() {
        stopAni();
        progressView.setClickable(true);
        playStatus.setClickable(true);
        playStatus.setImageResource(R.drawable.icon_flat_window_play);
    }

    /**
     * Enables the controls, shows the pause icon, and loads the current song's small cover,
     * rounded by DisplayUtil; with no current song the default image is shown.
     */
    public void start() {
        startAni();
        progressView.setClickable(true);
        playStatus.setClickable(true);
        playStatus.setImageResource(R.drawable.icon_flat_window_pause);
        final Song song = PlayManager.getInstance(context).getCurrentSong();
        if (song == null) {
            Glide.with(context).load(R.drawable.load_default_img).centerCrop().transform(glideCircleTransform).into(videoImage);
        } else {
            CoverLoader.build().loadImageViewByMusic(context, song, new CoverLoader.BitmapCallBack() {
                @Override
                public void showBitmap(Bitmap bitmap) {
                    videoImage.setImageBitmap(DisplayUtil.getRoundBitmap(bitmap));
                }
            }, CoverLoader.PicSize.SMALL);
        }
    }

    /**
     * Docks the card at the left edge: the corners become square and every control is hidden
     * except the flag, which uses the right-pointing image.
     */
    @Override
    public void onMoveLeft() {
        Log.e("WindowView", "onMoveLeft");
        isLeftOrRight = false;
        floatCartView.setRadius(0f);
        floatViewAnim.setVisibility(GONE);
        floatAudioFlag.setImageResource(R.drawable.window_float_audio_right_flag);
        floatAudioFlag.setVisibility(VISIBLE);
        imageProgress.setVisibility(GONE);
        playStatus.setVisibility(GONE);
        closeView.setVisibility(GONE);
        // The boolean passed here is true for both docked states and false in onMoveOut, which
        // undocks.
        FloatWindowManager.getInstance().setTiebianView(null, true);
    }

    /**
     * Mirrors onMoveLeft for the right edge, using the plain flag image and recording the side as
     * true.
     */
    @Override
    public void onMoveRight() {
        Log.e("WindowView", "onMoveRight");
        isLeftOrRight = true;
        floatCartView.setRadius(0f);
        imageProgress.setVisibility(GONE);
        playStatus.setVisibility(GONE);
        floatViewAnim.setVisibility(GONE);
        FloatWindowManager.getInstance().setTiebianView(null, true);
        floatAudioFlag.setVisibility(VISIBLE);
        closeView.setVisibility(GONE);
        floatAudioFlag.setImageResource(R.drawable.window_float_audio_flag);
    }

    /**
     * Undocks the card: it restores the rounded corners and the controls and hides the edge flag;
     * onClick and changeSize also call it to leave the docked state.
     */
    @Override
    public void onMoveOut() {
        Log.e("WindowView", "onMoveOut");
        floatCartView.setRadius(cornerRadius);
        floatAudioFlag.setVisibility(GONE);
        floatViewAnim.setVisibility(VISIBLE);
        imageProgress.setVisibility(VISIBLE);
        playStatus.setVisibility(VISIBLE);
        closeView.setVisibility(VISIBLE);
        FloatWindowManager.getInstance().setTiebianView(null, false);
    }

    /**
     * Blocks the controls for 600 ms, the same gap the play button debounce in onClick uses.
     */
    @Override
    public void onPauseBtn() {
        pauseBtn(600);
    }

    @Override
    public void onShowPic() {
        // Guards against a view without a context or cover view before any cover request is made.
        if (context == null || videoImage == null) {
            return;
        }
        final Song song = PlayManager.getInstance(context).getCurrentSong();
        if (song == null) {
            Glide.with(context).load(R.drawable.load_default_img).centerCrop().transform(glideCircleTransform).into(videoImage);
        } else {
            // The cover load is posted to the main thread 500 ms later; the null check inside the
            // callback stops it from touching a cover view that has been cleared in the meantime.
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    CoverLoader.build().loadImageViewByMusic(context, song, new CoverLoader.BitmapCallBack() {
                        @Override
                        public void showBitmap(Bitmap bitmap) {
                            if (videoImage != null) {
                                videoImage.setImageBitmap(DisplayUtil.getRoundBitmap(bitmap));
                            }
                        }
                    }, CoverLoader.PicSize.SMALL);
                }
            }, 500, TimeUnit.MILLISECONDS);
        }
    }

    //暂时禁用按钮点击
    private void pauseBtn(int time) {
        progressView.setClickable(false);
        playStatus.setClickable(false);
        closeView.setClickable(false);
        // A Handler made with no looper argument uses the looper of the calling thread, so
        // pauseBtn must run on a thread that has one, such as the main thread; after time ms all
        // three controls are clickable again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progressView != null) {
                    progressView.setClickable(true);
                }
                if (playStatus != null) {
                    playStatus.setClickable(true);
                }
                if (closeView != null) {
                    closeView.setClickable(true);
                }
            }
        }, time);
    }

    private void changeSize(boolean isShow) {
        changeSize(isShow, false);
    }

    /**
     * With ishideOthers and isShow both true, the card is undocked first if the flag is showing
     * and then moved to the right location before the width animation starts.
     */
    private void changeSize(boolean isShow, boolean ishideOthers) {
        if (ishideOthers) {
            if (isShow) {
                if (floatAudioFlag.getVisibility() == VISIBLE) {
                    onMoveOut();
                }
                FloatWindowManager.getInstance().setTiebianView(null, false);
                FloatWindowManager.getInstance().showRightLocation(null);
            }
        }
        // A second call while a resize is still running is ignored, so the two width animations
        // never run over each other.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            return;
        }
        if (isShow) {
            valueAnimator = ValueAnimator.ofFloat(1f, scale).setDuration(300);
        } else {
            valueAnimator = ValueAnimator.ofFloat(scale, 1f).setDuration(300);
        }
        valueAnimator.setInterpolator(new LinearInterpolator());
        // The controls stay blocked for the same 300 ms that the resize takes.
        pauseBtn(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // The animated factor runs between 1 and 1.5, so with a shortWidth of 200 px the
                // width moves between 200 and 300 px.
                floatViewAnim.getLayoutParams().width = (int) (shortWidth * value);
                floatViewAnim.setLayoutParams(floatViewAnim.getLayoutParams());
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                showhideEnd();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                showhideEnd();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        valueAnimator.start();
    }

    private ValueAnimator valueAnimator;

    private void setPlaingShow() {
        // Exceptions from undocking or from repositioning the window are caught and dropped here.
        try {
            onMoveOut();
            FloatWindowManager.getInstance().showPlayingLocation(null, isLeftOrRight);
        } catch (Exception e) {
        }
    }

    //只作为大小变化的回调
    private void showhideEnd() {
        // While playing, the card is undocked if its controls are hidden, then set to the short
        // width; when not playing, the width becomes longWidth only if the card is not docked.
        if (PlayManager.getInstance(getContext()).isPlaying()) {
            if (imageProgress.getVisibility() == GONE) {
                setPlaingShow();
            }
            ViewGroup.LayoutParams layoutParams = floatViewAnim.getLayoutParams();
            layoutParams.width = shortWidth;
            floatViewAnim.setLayoutParams(layoutParams);

        } else {
            if (floatAudioFlag.getVisibility() == GONE) {
                ViewGroup.LayoutParams layoutParams = floatViewAnim.getLayoutParams();
                layoutParams.width = longWidth;
                floatViewAnim.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Time of the last accepted click, shared by the play button and the edge flag, so a tap on
     * one also delays the other.
     */
    private long clickTime;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.closeView) {
            // Records the id of the song that was showing when the user closed the window, or 0
            // when there is no current song.
            FloatWindowManager.getInstance().hide();
            FloatWindowManager.getInstance().setLastSongHideByUser(PlayManager.getInstance().getCurrentSong() == null ? 0 : PlayManager.getInstance().getCurrentSong().getId());
        } else if (id == R.id.playStatus) {
            // Taps within 600 ms of the last accepted tap are ignored; clickTime is updated only
            // when a tap is accepted.
            if (System.currentTimeMillis() - clickTime > 600) {
                if (PlayManager.getInstance(context).isPlaying()) {
                    PlayManager.getInstance(context).pauseByUser();
                } else {
                    PlayManager.getInstance(context).playOrPause(PlayManager.getInstance().getCurrentSong());
                }
                clickTime = System.currentTimeMillis();
            }
        } else if (id == R.id.progress) {
            // Opens the activity named by the UI template's float window setting when the template
            // and that setting are both present, and AudioPlayActivity otherwise.
            Class activityClass = PlayManager.getInstance(context).getUiTemplate() != null && PlayManager.getInstance(context).getUiTemplate().getFloatWindowActivity() != null ? PlayManager.getInstance(context).getUiTemplate().getFloatWindowActivity() : AudioPlayActivity.class;
            Intent intent = new Intent(context, activityClass);
            // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a Context that
            // is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (id == R.id.floatAudioFlag) {
            // Here clickTime is reset on every tap, accepted or not, so repeated taps less than
            // 800 ms apart keep the flag from undocking.
            if (System.currentTimeMillis() - clickTime > 800) {
                onMoveOut();
                FloatWindowManager.getInstance().showLocation(null, isLeftOrRight);
            }
            clickTime = System.currentTimeMillis();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestUrlEvent(RequestUrlEvent e) {
        // A URL request puts the widget in the loading state, as STATE_INITIALIZED does.
        prepare();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatusChangedEvent(StatusChangedEvent e) {
        int state = e.state;
        Song song = e.song;
        Log.e("PlayService.State", "window state:" + state);
        // Only STATE_INITIALIZED, STATE_STARTED, STATE_PAUSED, STATE_STOPPED and STATE_RELEASED
        // are handled; any other value leaves the view unchanged.
        switch (state) {
            case AudioEngine.STATE_INITIALIZED:
                prepare();
                break;
            case AudioEngine.STATE_STARTED:
                start();
                break;
            case AudioEngine.STATE_PAUSED:
                pause();
                break;
            case AudioEngine.STATE_STOPPED:
                stop();
                break;
            case AudioEngine.STATE_RELEASED:
                // A released engine hides the floating window but leaves this view's controls and
                // animations in their current state.
                FloatWindowManager.getInstance().hide();
                break;
        }
    }

    @Override
    public void onProgress(long position, long duration, Song song) {
        // Only position and duration are passed on; the song argument is not used here.
        progressView.setInfo(position, duration);
    }
}
