/*
 * Runs a lock-screen player shown above the keyguard, with a clock, the current song's title,
 * artist and cover, and previous, play/pause and next buttons that forward to PlayManager. Song
 * and play state are read from PlayManager once in onCreate, then kept current by
 * StatusChangedEvent from onPostCreate until onDestroy. A self-reposting runnable refreshes the
 * clock every 300 ms, swiping the root SlidingFinishLayout calls unlock(), and the back key is
 * swallowed.
 */
package com.quavalio.audio.business.ui;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavalio.audio.AudioEngine;
import com.quavalio.audio.PlayManager;
import com.quavalio.audio.R;
import com.quavalio.audio.bean.Song;
import com.quavalio.audio.event.StatusChangedEvent;
import com.quavalio.audio.utils.LogUtil;
import com.quavalio.audio.widget.SlidingFinishLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScreenActivity extends BaseLockScreenActivity implements View.OnClickListener {
    private static final String TAG = ScreenActivity.class.getSimpleName();

    /**
     * lock_music_lrc is the view that receives the cover image in showSong.
     */
    private ImageView mBack, pre, play, next, lock_music_lrc;
    private TextView mTime, mDate;
    private TextView mMusicName, mMusicArtsit;
    private SlidingFinishLayout mView;
    private Handler mHandler;
    private KeyguardManager.KeyguardLock mKeyguardLock = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SHOW_WHEN_LOCKED lets this window appear above the lock screen; DISMISS_KEYGUARD asks
        // the system to dismiss a non-secure keyguard while it is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // Kept so onDestroy can call reenableKeyguard on it.
        mKeyguardLock = km.newKeyguardLock("unLock");
        setContentView(R.layout.activity_lockscreen);
        mHandler = new Handler();
        // Posting before initView is fine: the runnable only runs after onCreate returns on this
        // main thread, when mTime and mDate are bound.
        mHandler.post(updateRunnable);
        initView();
        Song song = PlayManager.getInstance(ScreenActivity.this).getCurrentSong();
        // Initial state is read from PlayManager because status events only arrive after
        // registration in onPostCreate.
        play.setSelected(PlayManager.getInstance(ScreenActivity.this).isPlaying());
        showSong(song);
    }

    private void initView() {
        mTime = (TextView) findViewById(R.id.lock_time);
        mDate = (TextView) findViewById(R.id.lock_date);
        mMusicName = (TextView) findViewById(R.id.lock_music_name);
        mMusicArtsit = (TextView) findViewById(R.id.lock_music_artsit);
        pre = (ImageView) findViewById(R.id.lock_music_pre);
        play = (ImageView) findViewById(R.id.lock_music_play);
        next = (ImageView) findViewById(R.id.lock_music_next);
        mBack = (ImageView) findViewById(R.id.lock_background);
        lock_music_lrc = (ImageView) findViewById(R.id.lock_music_lrc);
        mView = (SlidingFinishLayout) findViewById(R.id.root);
        mView.setOnSildingFinishListener(new SlidingFinishLayout.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                // A completed swipe on the root layout ends the lock screen through unlock().
                unlock();
            }
        });
        mView.setTouchView(getWindow().getDecorView());
        pre.setOnClickListener(this);
        play.setOnClickListener(this);
        next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lock_music_pre) {
            PlayManager.getInstance(ScreenActivity.this).previous();
        } else if (id == R.id.lock_music_play) {
            // Passes the current song so playOrPause acts on whatever PlayManager already holds.
            PlayManager.getInstance(v.getContext()).playOrPause(PlayManager.getInstance(ScreenActivity.this).getCurrentSong());
        } else if (id == R.id.lock_music_next) {
            PlayManager.getInstance(ScreenActivity.this).next();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Registered after onCreate has bound all views, since onStatusChangedEvent touches play
        // and the song labels.
        PlayManager.getInstance(this).registerStatusEvent(this);
    }

    @Override
    protected void onDestroy() {
        PlayManager.getInstance(this).unregisterStatusEvent(this);
        // Without this, updateRunnable keeps reposting itself every 300 ms after the activity is
        // gone.
        mHandler.removeCallbacks(updateRunnable);
        if (mKeyguardLock != null) {
            mKeyguardLock.reenableKeyguard();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return disableKeycode(keyCode, event);
    }

    private boolean disableKeycode(int keyCode, KeyEvent event) {
        // Back is consumed by returning true so it cannot leave the lock screen; every other key
        // gets the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Runs on the main thread because it touches views. Only STATE_INITIALIZED reloads the song.
     * The other listed states re-read isPlaying from PlayManager, not from the event. Unlisted
     * states are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatusChangedEvent(StatusChangedEvent event) {
        int state = event.state;
        Song song = event.song;
        Log.e("PlayService.State", "screen state:" + state);
        switch (state) {
            case AudioEngine.STATE_ERROR:
                LogUtil.e(TAG, "播放错误状态");
                play.setSelected(PlayManager.getInstance(ScreenActivity.this).isPlaying());
                break;

            case AudioEngine.STATE_INITIALIZED:
                LogUtil.e(TAG, "播放器初始化状态");
                showSong(song);
                break;
            case AudioEngine.STATE_STARTED:
                LogUtil.e(TAG, "播放器开启状态");
                play.setSelected(PlayManager.getInstance(ScreenActivity.this).isPlaying());
                break;
            case AudioEngine.STATE_PAUSED:
                LogUtil.e(TAG, "播放器暂停状态");
                play.setSelected(PlayManager.getInstance(ScreenActivity.this).isPlaying());
                break;
            case AudioEngine.STATE_STOPPED:
                LogUtil.e(TAG, "播放器停止状态");
                play.setSelected(PlayManager.getInstance(ScreenActivity.this).isPlaying());
                break;
            case AudioEngine.STATE_COMPLETED:
                LogUtil.e(TAG, "播放器播放完状态");
                play.setSelected(PlayManager.getInstance(ScreenActivity.this).isPlaying());
                break;
            case AudioEngine.STATE_RELEASED:
                LogUtil.e(TAG, "播放器释放（销毁）状态");
                play.setSelected(PlayManager.getInstance(ScreenActivity.this).isPlaying());
                break;

        }
    }


    private void showSong(Song song) {
        // With no song both labels show the app name and the cover view keeps whatever it had.
        if (song == null) {
            mMusicName.setText(R.string.app_name);
            mMusicArtsit.setText(R.string.app_name);
        } else {
            mMusicName.setText(song.getTitle());
            mMusicArtsit.setText(song.getArtist());
            // Loads the cover as a bitmap; on a load error the bjfm1 drawable is shown instead.
            Glide.with(getApplicationContext()).load(song.getImage()).asBitmap().error(R.drawable.bjfm1).into(lock_music_lrc);
        }

    }

    Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // The pattern joins time and date with a hyphen, so splitting on "-" puts hours and
            // minutes in element 0 and month, day and weekday in element 1.
            String dateStr = new SimpleDateFormat("hh:mm-MM月dd日 E", Locale.CHINESE).format(new Date());
            String[] dateStrs = dateStr.split("-");
            mTime.setText(dateStrs[0]);
            mDate.setText(dateStrs[1]);
            // Reschedules itself, giving a clock refresh every 300 ms until onDestroy removes it.
            mHandler.postDelayed(updateRunnable, 300);
        }
    };
}
