/*
 * Plays audio through android.media.MediaPlayer with the same state codes and Handler messages as
 * the Ijk-based engine. A URL is set with setDataSource, which resets the player, registers this
 * object for every callback and prepares asynchronously; onPrepared then starts at once or seeks
 * to the stored position and plays. Unlike the Ijk engine, seek posts SEEKTO immediately and
 * prepare always ends in playback. A raw resource id can also be played through
 * MediaPlayer.create, which replaces the player and reports no state changes.
 */
package com.quavalio.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import com.quavalio.audio.utils.LogUtil;

import java.io.IOException;

public class AudioEngineOld implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {
    public static final int STATE_IDLE = 0;
    public static final int STATE_ERROR = -1;
    public static final int STATE_INITIALIZED = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_STARTED = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_STOPPED = 5;
    public static final int STATE_COMPLETED = 6;
    public static final int STATE_RELEASED = 7;
    public static final int STATE_SEEKTO = 8;
    public static final int STATE_INTERCEPT_PREVIEW = -2;
    /**
     * Replaced by a new instance whenever setDataSource(int) runs.
     */
    private MediaPlayer mCurrentMediaPlayer;
    private long mSeekTo;
    private boolean mSeekWithPlay = true; // seek完成后是否开始播放
    private Context mContext;
    private Handler mHandler;
    private int mState = STATE_IDLE; // 标记播放器状态

    public AudioEngineOld(Context context, Handler handler) {
        // Created before the context check, so the early return below leaves a player that never
        // received a wake mode.
        mCurrentMediaPlayer = new MediaPlayer();
        if (context == null) {
            try {
                throw new Exception("Context cannot be null");
            } catch (Exception e) {
                e.printStackTrace();
                // On a null context the constructor stops here, leaving mContext and mHandler null
                // and posting no message until setHandler is called.
                return;
            }
        } else {
            mContext = context.getApplicationContext();
        }

        // 保持CPU运作状态
        mCurrentMediaPlayer.setWakeMode(mContext, PowerManager.PARTIAL_WAKE_LOCK);
        mState = STATE_IDLE;
        mHandler = handler;
        sendMessage();
    }

    // 播放url,从头播放
    public void setDataSource(String path) {
        setDataSource(path, 0);
    }

    // 播放url,从指定位置播放
    public void setDataSource(String path, long pos) {
        if (setDataSourceImpl(mCurrentMediaPlayer, path, pos)) {
            mState = STATE_INITIALIZED;
            sendMessage();
        }
    }

    /**
     * Releases the current player and creates one already prepared from the resource, then starts
     * it. Only the completion listener is attached, so prepare, seek, error and buffering
     * callbacks do not reach this object. mState is left unchanged and nothing is posted. Returns
     * false when there is no context, when create yields null, or on the caught exceptions.
     */
    public boolean setDataSource(int id) {
        try {
            if (mContext == null) {
                return false;
            }
            if (mCurrentMediaPlayer != null) {
                mCurrentMediaPlayer.release();
                mCurrentMediaPlayer = null;
            }

            mCurrentMediaPlayer = MediaPlayer.create(mContext, id);
            if (mCurrentMediaPlayer == null) {
                return false;
            }
            mCurrentMediaPlayer.setOnCompletionListener(this);
            mCurrentMediaPlayer.start();
            return true;
        } catch (IllegalArgumentException | SecurityException ex) {
        }
        return false;
    }


    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    // 获取当前播放器状态
    public int getState() {
        return mState;
    }

    // 开始播放 STATE_STARTED
    public void start() {
        mCurrentMediaPlayer.start();
        mState = STATE_STARTED;
        sendMessage();
        LogUtil.d("AudioEngineOld startPlay");
    }

    // 暂停播放 STATE_PAUSED
    public void pause() {
        mCurrentMediaPlayer.pause();
        mSeekTo = 0;
        mState = STATE_PAUSED;
        sendMessage();
        LogUtil.d("AudioEngineOld pause");
    }

    // 停止播放 STATE_STOPPED
    public void stop() {
        try {
            mCurrentMediaPlayer.stop();
            mSeekTo = 0;
            mState = STATE_STOPPED;
            sendMessage();
            LogUtil.d("AudioEngineOld stopPlay");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    // 销毁播放器 STATE_RELEASED
    public void release() {
        mCurrentMediaPlayer.release();
        mSeekTo = 0;
        mState = STATE_RELEASED;
        sendMessage();
        LogUtil.d("AudioEngineOld release");
    }

    // 获取媒体时长
    public long getDuration() {
        // Uses the same numeric range check as the Ijk engine: states 2 to 8, except 7, query the
        // player.
        return mState >= STATE_PREPARED && mState != STATE_RELEASED ? mCurrentMediaPlayer.getDuration() : 0;
    }

    // 获取当前播放进度
    public long getCurrentProgress() {
        try {
            return mCurrentMediaPlayer.getCurrentPosition();
        } catch (IllegalStateException es) {
            return 0;
        }
    }

    // 跳转到指定位置。
    // seek后是否开启播放
    public void seek(long progress, boolean playWhenCompleted) {
        // The position is cast to int. SEEKTO is posted right away, and onSeekComplete later posts
        // STARTED if playback resumes.
        mCurrentMediaPlayer.seekTo((int) progress);
        mState = STATE_SEEKTO;
        mSeekWithPlay = playWhenCompleted;
        sendMessage();
        LogUtil.d("AudioEngineOld seek:" + progress);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtil.d("AudioEngineOld onError what:" + what + " extra:" + extra);
        mState = STATE_ERROR;
        mSeekTo = 0;
        sendMessage();
        // Returning true marks the error handled.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        LogUtil.d("AudioEngineOld onCompletion");
        mState = STATE_COMPLETED;
        mSeekTo = 0;
        sendMessage();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mHandler != null) {
            // obj carries the buffering percent as an Integer.
            Message info = mHandler.obtainMessage(1, percent);
            mHandler.sendMessage(info);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mState = STATE_PREPARED;
        sendMessage();
        LogUtil.d("AudioEngineOld onPrepared");
        // A pending position is always followed by playback, because seek is passed true.
        if (mSeekTo != 0) {
            seek(mSeekTo, true);
        } else {
            mp.start();
            mState = STATE_STARTED;
            sendMessage();
            LogUtil.d("AudioEngineOld startPlay");
        }
    }

    //seek完成后调用
    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // With mSeekWithPlay false, the state stays SEEKTO and no message is posted.
        if (mSeekWithPlay) {
            mp.start();
            mState = STATE_STARTED;
            sendMessage();
            LogUtil.d("AudioEngineOld startPlay");
        }
        mSeekTo = 0;
        // Restored so the next seek defaults to playing.
        mSeekWithPlay = true;
    }

    // 初始化本地播放器
    private boolean setDataSourceImpl(MediaPlayer mp, String path, long pos) {
        if (path == null) return false;
        try {
            // Only a running player is stopped before reset; STOPPED is posted first.
            if (mState == STATE_STARTED) {
                mp.stop();
                mState = STATE_STOPPED;
                sendMessage();
            }
            mState = STATE_IDLE;
            mp.reset();
            if (path.startsWith("content://")) {
                // No request headers are sent, unlike the Ijk engine.
                mp.setDataSource(mContext, Uri.parse(path));
            } else {
                mp.setDataSource(path);
            }
            LogUtil.d("AudioEngineOld setDataSource:" + path);
            mp.setOnPreparedListener(this);
            mp.setOnBufferingUpdateListener(this);
            mp.setOnErrorListener(this);
            mp.setOnCompletionListener(this);
            mp.setOnSeekCompleteListener(this);
            mp.prepareAsync();
            // pos 0 means start from the beginning; any earlier source's position is replaced.
            mSeekTo = pos;
        } catch (IOException | IllegalArgumentException ex) {
            // On failure ERROR is posted and setDataSource skips the INITIALIZED message.
            mState = STATE_ERROR;
            sendMessage();
            return false;
        }
        return true;
    }

    private void sendMessage() {
        if (mHandler != null) {
            Message message = mHandler.obtainMessage(2);
            message.arg1 = mState;
            // obj is the position as a Long, or 0 when the player throws IllegalStateException.
            message.obj = getCurrentProgress();
            mHandler.sendMessage(message);
        }
    }
}
