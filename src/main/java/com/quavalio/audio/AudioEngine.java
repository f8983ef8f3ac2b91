/*
 * Plays audio through an IjkMediaPlayer, keeps a state code in mState and posts each state change
 * to an optional Handler. setDataSource resets the player, registers this object for every
 * callback and prepares asynchronously. onPrepared then starts, pauses, or seeks to the stored
 * position, and onSeekComplete starts playback if the seek asked for it. mSeekTo and
 * mPreparedNotPlay carry the caller's intent from setDataSource to those callbacks, and the
 * callbacks clear them once used. State messages use what=2 with arg1 = state and obj = position;
 * buffering messages use what=1 with obj = percent.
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
import java.util.HashMap;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class AudioEngine implements IMediaPlayer.OnPreparedListener, IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnSeekCompleteListener,
        android.media.MediaPlayer.OnCompletionListener {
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
    public static final int STATE_BEFORE_SEEK = -4;
    public static final int STATE_BEFORE_STOP = -3;
    private IjkMediaPlayer ijkPlayer;
    /**
     * Start position applied by onPrepared through seek; 0 means none. Pause, stop, release,
     * error, completion and a finished seek all reset it to 0.
     */
    private long mSeekTo;
    private boolean mSeekWithPlay = true; // seek完成后是否开始播放
    private Context mContext;
    private Handler mHandler;
    private final HashMap<String, String> headerMap;
    /**
     * When true, onPrepared pauses instead of starting, and any seek it issues does not resume
     * playback.
     */
    private boolean mPreparedNotPlay = false;
    /**
     * getDuration relies on the numeric order: PREPARED (2) up to SEEKTO (8), except RELEASED (7),
     * counts as having a duration.
     */
    private int mState = STATE_IDLE; // 标记播放器状态

    public AudioEngine(Context context, Handler handler) {
        if (context == null) {
            throw new RuntimeException("Context cannot be null");
        } else {
            // The application context is kept rather than the caller's, so this long-lived object
            // does not hold a shorter-lived context.
            mContext = context.getApplicationContext();
        }
        // Sent as request headers for both content URIs and plain paths in setDataSourceImpl.
        headerMap = new HashMap<>();
        //增加Referer
        headerMap.put("Referer", "http://referer.example");
        ijkPlayer = new IjkMediaPlayer();
        // 保持CPU运作状态
        ijkPlayer.setWakeMode(mContext, PowerManager.PARTIAL_WAKE_LOCK);
        mState = STATE_IDLE;
        mHandler = handler;
        // Reports IDLE at once; getCurrentProgress returns 0 if the fresh player throws
        // IllegalStateException.
        sendMessage();
    }

    public void setDataSource(String path) {
        setDataSource(path, 0);
    }

    public void setDataSource(String path, long pos) {
        // setDataSourceImpl already posts STOPPED if playback was running and sets IDLE silently,
        // so the handler sees INITIALIZED next.
        if (setDataSourceImpl(ijkPlayer, path, pos)) {
            mState = STATE_INITIALIZED;
            sendMessage();
        } else {
            // Clearing the flag on failure keeps a later source from starting paused.
            mPreparedNotPlay = false;
        }
    }

    // 设置url和seekto，但不播放
    public void setDataSourceNotPlay(String path, long pos) {
        // The flag must be set before setDataSource so that onPrepared sees it. It is cleared
        // again in onPrepared, in onError, or when the source cannot be set.
        mPreparedNotPlay = true;
        setDataSource(path, pos);
    }

    // 设置播放器handler
    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    // 获取当前播放器状态
    public int getState() {
        return mState;
    }

    // 开始播放 STATE_STARTED
    public void start() {
        ijkPlayer.start();
        mState = STATE_STARTED;
        sendMessage();
        LogUtil.d("AudioEngine startPlay");
    }

    // 暂停播放 STATE_PAUSED
    public void pause() {
        ijkPlayer.pause();
        mSeekTo = 0L;
        mState = STATE_PAUSED;
        sendMessage();
        LogUtil.d("AudioEngine pause");
    }

    // 停止播放 STATE_STOPPED
    public void stop() {
        try {
            ijkPlayer.stop();
            mSeekTo = 0L;
            mState = STATE_STOPPED;
            sendMessage();
            LogUtil.d("AudioEngine stopPlay");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    // 销毁播放器 STATE_RELEASED
    public void release() {
        ijkPlayer.release();
        mSeekTo = 0L;
        mState = STATE_RELEASED;
        sendMessage();
        LogUtil.d("AudioEngine release");
    }

    // 获取媒体时长
    public long getDuration() {
        // Example: while STARTED (3) this asks the player; while ERROR (-1) or RELEASED (7) it
        // returns 0 without touching it.
        return mState >= STATE_PREPARED && mState != STATE_RELEASED ? ijkPlayer.getDuration() : 0;
    }

    // 获取当前播放进度
    public long getCurrentProgress() {
        try {
            return ijkPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    // 跳转到指定位置。
    // seek后是否开启播放
    public void seek(long progress, boolean playWhenCompleted) {
        // The position is cast to int, so a value above Integer.MAX_VALUE wraps. No state is
        // posted here; onSeekComplete reports the result.
        ijkPlayer.seekTo((int) progress);
        mSeekWithPlay = playWhenCompleted;
        LogUtil.d("AudioEngine seek:" + progress);
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        LogUtil.d("AudioEngine onError what:" + what + " extra:" + extra);
        mState = STATE_ERROR;
        mSeekTo = 0L;
        mPreparedNotPlay = false;
        sendMessage();
        // Returning true tells the player the error has been handled.
        return true;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        LogUtil.d("AudioEngine onCompletion");
        mState = STATE_COMPLETED;
        mSeekTo = 0L;
        sendMessage();
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        if (mHandler != null) {
            // The Handler receives the buffering percent boxed as an Integer in obj.
            Message info = mHandler.obtainMessage(1, percent);
            mHandler.sendMessage(info);
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        if (mPreparedNotPlay) {
            try {
                mp.pause();
            } catch (IllegalStateException ise) {

            }
        }
        mState = STATE_PREPARED;
        sendMessage();
        LogUtil.d("AudioEngine onPrepared");
        // Example: setDataSourceNotPlay(url, 30000) pauses, posts PREPARED and calls seek(30000,
        // false); onSeekComplete then posts SEEKTO and leaves playback stopped.
        if (mSeekTo != 0L) {
            seek(mSeekTo, !mPreparedNotPlay);
        } else {
            // 缓冲结束后播放
            if (!mPreparedNotPlay) {
                mp.start();
                mState = STATE_STARTED;
                sendMessage();
                LogUtil.d("AudioEngine startPlay");
            }

        }
        // Reset here so only the prepare that follows setDataSourceNotPlay is affected.
        mPreparedNotPlay = false;
    }

    //seek完成后调用
    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        // SEEKTO is always posted first, so a handler sees SEEKTO then STARTED when playback
        // resumes.
        mState = STATE_SEEKTO;
        sendMessage();
        if (mSeekWithPlay) {
            mp.start();
            mState = STATE_STARTED;
            sendMessage();
            LogUtil.d("AudioEngine startPlay");
        }
        mSeekTo = 0L;
        // Restored so a later plain seek without a flag defaults to playing.
        mSeekWithPlay = true;
    }

    // 初始化本地播放器
    private boolean setDataSourceImpl(IjkMediaPlayer mp, String path, long pos) {
        if (path == null) return false;
        try {
            // Only a running player is stopped, with STOPPED reported, before reset.
            if (mState == STATE_STARTED) {
                mp.stop();
                mState = STATE_STOPPED;
                sendMessage();
            }
            mState = STATE_IDLE;
            mp.reset();
            // Content URIs need the Context overload to be resolved; all other strings are passed
            // as paths.
            if (path.startsWith("content://")) {
                mp.setDataSource(mContext, Uri.parse(path), headerMap);
            } else {
                mp.setDataSource(path, headerMap);
            }
            LogUtil.d("AudioEngine setDataSource:" + path);
            mp.setOnPreparedListener(this);
            mp.setOnBufferingUpdateListener(this);
            mp.setOnErrorListener(this);
            mp.setOnCompletionListener(this);
            mp.setOnSeekCompleteListener(this);
            // Preparation finishes later in onPrepared or onError.
            mp.prepareAsync();
            // pos 0 means start from the beginning; any earlier source's position is replaced.
            mSeekTo = pos;
            return true;
        } catch (IOException | IllegalArgumentException e) {
            LogUtil.d("AudioEngine setDataSource failed:" + path);
            mState = STATE_ERROR;
            sendMessage();
        }
        return false;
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

    /**
     * Same handling as the IjkMediaPlayer completion callback, for the android.media.MediaPlayer
     * listener interface.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        LogUtil.d("AudioEngine onCompletion");
        mState = STATE_COMPLETED;
        mSeekTo = 0L;
        sendMessage();
    }

    static {
        // Runs once when the class loads, so the native libraries are present before the
        // constructor creates a player.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
    }
}
