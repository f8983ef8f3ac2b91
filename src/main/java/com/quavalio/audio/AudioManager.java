/*
 * Acts as the front end for a bound playback service: most calls forward to the PlayService while
 * it is connected, or, before that, record the song to act on and then bind and start the service.
 * Two deferred slots hold that request: pendingSong is a song to play and prepareSong is a song
 * only to prepare. Each deferring method sets one slot and clears the other. onServiceConnected
 * pushes the stored loop and track flags, syncs the queue, and then uses pendingSong or else
 * prepareSong. Status changes arrive over EventBus on the main thread and drive three things: a
 * Handler loop that feeds progress to callbacks, the restart after a seek, and the full teardown
 * on release. init must run before anything that touches the context, the handler or the callback
 * list.
 */
package com.quavalio.audio;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.quavalio.audio.bean.Song;
import com.quavalio.audio.callback.InterruptProgressCallback;
import com.quavalio.audio.callback.ProgressCallback;
import com.quavalio.audio.callback.SongCheckCallback;
import com.quavalio.audio.event.AudioChangedEvent;
import com.quavalio.audio.event.RequestUrlEvent;
import com.quavalio.audio.event.StatusChangedEvent;
import com.quavalio.audio.model.PlayQueueLoader;
import com.quavalio.audio.service.PlayService;
import com.quavalio.audio.utils.LogUtil;
import com.quavalio.audio.utils.SPUtils;
import com.quavalio.audio.utils.SongCheckUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 1 pendingSong 等待播放，等service绑定后播放
// 2 prepareSong 只用时准备播放，等service绑定后不自动播放

public class AudioManager {
    /**
     * Created in init with the calling thread's Looper, so init must run on a thread that has one,
     * such as the main thread. The progress loop and every removal of callbacks go through this
     * handler.
     */
    private Handler mHandler = null;

    public Application mApplication;
    private Context mContext;
    private boolean disableLoop;
    /**
     * At most one of these is non-null after any deferring call. Each is cleared once
     * onServiceConnected has used it.
     */
    private Song pendingSong, prepareSong;
    /**
     * Kept here so that a value set before binding can be pushed to the service when it connects.
     */
    private boolean enableTrack = false;

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder is cast to PlayService.PlayBinder, so this works only for the in-process
            // PlayService.
            mService = ((PlayService.PlayBinder) service).getService();
            LogUtil.v("AudioManager onServiceConnected ");
            // The manager is registered for events only here, so its subscriber methods receive
            // events only while a connection exists. The check matters for subclasses that have
            // already registered themselves, because EventBus throws on a second registration.
            if (!EventBus.getDefault().isRegistered(AudioManager.this)) {
                EventBus.getDefault().register(AudioManager.this);
            }
            // Setters called while unbound only stored these flags, so they are applied now.
            mService.setDisableLoop(disableLoop);
            mService.setEnableTrack(enableTrack);
            // The queue is synced before the deferred song is played or prepared against it.
            mService.syncPlayQueue();
            // A pendingSong is played only if nothing is already playing. Otherwise pendingSong
            // stays set, and prepareSong is checked instead.
            if (pendingSong != null && !isPlaying()) {
                Song song = pendingSong;
                playOrPause(song);
                // The slot is cleared after the call. With the service bound, playOrPause does not
                // write the slot again.
                pendingSong = null;
            } else if (prepareSong != null) {
                Song song = prepareSong;
                preparePlay(song);
                prepareSong = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            LogUtil.v("AudioManager onServiceDisconnected " + arg0);
            // With mService nulled, later calls fall back to the deferring paths and bind again.
            EventBus.getDefault().unregister(AudioManager.this);
            mService = null;
        }
    };
    private PlayService mService;


    /**
     * Must be called once before any other method, because it creates the progress callback list
     * and the handler. The null check rejects a missing application.
     */
    public void init(Application application) {
        if (application == null) {
            throw new RuntimeException("you must call method #init first");
        }
        this.mApplication = application;
        mContext = application.getApplicationContext();
        mProgressCallbacks = new ArrayList<>();
        mHandler = new Handler();
    }

    /**
     * @param debug 是否输出log
     */
    public void setDebug(boolean debug) {
        // This is a static flag, so it affects all LogUtil output, not only this manager's output.
        LogUtil.IS_DEBUG = debug;
    }

    /**
     * @param disable true:不循环播放 false: 循环播放
     */
    public void setDisableLoop(boolean disable) {
        // The value is stored for future connections and applied at once if a service is bound.
        disableLoop = disable;
        if (mService != null)
            mService.setDisableLoop(disable);
    }

    /**
     * 设置播放队列
     *
     * @param songs
     */
    public void setPlayQueue(List<Song> songs) {
        if (mService != null) {
            mService.setPlayQueue(songs);
        } else {
            // While unbound, the queue goes to the PlayQueueLoader store, which is the store that
            // the unbound playOrPause, next and previous read from.
            PlayQueueLoader.getInstance(mContext).updateQueue(songs);
        }
    }

    /**
     * 获取播放队列
     */
    public List<Song> getPlayQueue() {
        // Returns null while unbound, even if PlayQueueLoader holds a queue.
        if (mService != null) {
            return mService.getPlayQueue();
        }
        return null;
    }

    /**
     * @param song 更新单曲
     */
    public void setSong(Song song) {
        // Replaces the whole queue with a one-song list.
        List<Song> songs = new ArrayList<>();
        songs.add(song);
        setPlayQueue(songs);
    }


    /**
     * 播放或者暂停当前歌曲
     */
    public void playOrPause() {
        if (mService != null) {
            playOrPause(mService.getCurrentSong());
        } else {
            LogUtil.v("AudioManager playOrPause mService == null");
            // While unbound, the stored current song is chosen, or else the first song of the
            // stored queue. If both are empty, pendingSong stays null and the service is still
            // started, but the connect step then plays nothing.
            pendingSong = PlayQueueLoader.getInstance(mApplication).getCurrentSong();
            if (pendingSong == null) {
                List<Song> songs = PlayQueueLoader.getInstance(mContext).getPlayQueue();
                if (songs != null && songs.size() > 0) {
                    pendingSong = songs.get(0);
                }
            }
            prepareSong = null;
            prepareService();
        }
    }

    /**
     * @param song 播放或者暂停
     */
    public void playOrPause(Song song) {
        LogUtil.d("AudioManager playOrPause song=" + song);
        // A null song is ignored without any deferral.
        if (song == null) {
            return;
        }
        if (mService != null) {
            // Setting the song first makes the id check below match it, so an idle service with no
            // song goes through the state branches.
            if (mService.getCurrentSong() == null) {
                mService.setSong(song);
            }
            // Songs are matched by id. For the same song: started leads to a user pause, paused
            // leads to resume, a seek state starts at once, and any other state does a full
            // playSong. For example, if song 7 is playing, playOrPause(song 7) pauses it, while
            // playOrPause(song 8) plays song 8.
            if (mService.getCurrentSong() != null && song.getId() == mService.getCurrentSong().getId()) {
                if (mService.isStarted()) {
                    pause(true);
                } else if (mService.isPaused()) {
                    resume();
                } else if (mService.isSeek()) {
                    mService.startPlayImmediately();
                } else {
                    playSong(song);
                }
            } else {
                playSong(song);
            }
        } else {
            LogUtil.v("AudioManager dispatch mService == null");
            // prepareSong is cleared so that the connect step plays instead of preparing.
            pendingSong = song;
            prepareSong = null;
            prepareService();
        }
    }

    /**
     * @param song 准备播放（不进行真正的播放）
     */
    public void preparePlay(Song song) {
        if (mService != null) {
            // The service prepares only if the checked song has a non-empty path. Unlike playSong,
            // an empty path posts no RequestUrlEvent here, so nothing happens.
            SongCheckUtil.getInstance().checkSong(song, mService.getPlayQueue(), new SongCheckUtil.OnCheckListener() {
                @Override
                public void onCheckResult(Song song) {
                    if (song != null && !TextUtils.isEmpty(song.getPath())) {
                        mService.preparePlay(song);
                    }
                }
            });
        } else {
            LogUtil.v("preparePlay mService == null");
            prepareSong = song;
            pendingSong = null;
            prepareService();
        }
    }

    /**
     * 下一首
     */
    public void next() {
        if (mService != null) {
            // isAutoPlay is true, so an AudioChangedEvent is posted once the new song starts.
            // While unbound, the next song is worked out from the stored current song and queue.
            Song song = SongCheckUtil.getInstance().findNextFreeToPlay(mService.getCurrentSong(), mService.getPlayQueue());
            playSong(song, true);
        } else {
            LogUtil.v("AudioManager next mService == null");
            pendingSong = SongCheckUtil.getInstance().findNextFreeToPlay(PlayQueueLoader.getInstance(mApplication).getCurrentSong(),
                    PlayQueueLoader.getInstance(mApplication).getPlayQueue());
            prepareSong = null;
            prepareService();
        }
    }

    /**
     * 上一首
     */
    public void previous() {
        if (mService != null) {
            // Mirrors next(), searching backwards for the previous song free to play.
            Song song = SongCheckUtil.getInstance().findPreviousFreeToPlay(mService.getCurrentSong(), mService.getPlayQueue());
            playSong(song, true);
        } else {
            LogUtil.v("AudioManager previous mService == null");
            pendingSong = SongCheckUtil.getInstance().findPreviousFreeToPlay(PlayQueueLoader.getInstance(mApplication).getCurrentSong(),
                    PlayQueueLoader.getInstance(mApplication).getPlayQueue());
            prepareSong = null;
            prepareService();
        }
    }

    /**
     * 继续播放
     */
    public void resume() {
        // Has no effect while unbound. No resume is deferred.
        if (mService != null) {
            mService.resumePlay();
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // This is a non-user pause, so isPausedByUser can tell it apart from pauseByUser.
        pause(false);
    }

    /**
     * 主动暂停播放
     */
    public void pauseByUser() {
        pause(true);
    }

    /**
     * @param msec seek播放+自动播放
     */
    public void seekTo(int msec) {
        if (mService != null) {
            // Records whether playback was running, and the STATE_SEEKTO handler uses this to
            // restart. For example, seekTo(30000) while playing ends in startPlayImmediately,
            // while the same call when paused leaves playback paused.
            seekWithPlay = mService.isStarted();
            mService.seekTo(msec, false);
        }
    }

    /**
     * @param msec seek后不自动播放
     */
    public void seekToWithoutPlay(int msec) {
        if (mService != null) {
            // Clearing the flag makes the STATE_SEEKTO handler skip the restart even if playback
            // was running.
            seekWithPlay = false;
            mService.seekTo(msec, false);
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        if (mService != null) {
            mService.stopPlay();
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // The stored queue is cleared even while unbound. The unbinding and unregistering happen
        // later, when STATE_RELEASED arrives in onStatusChangedEvent.
        PlayQueueLoader.getInstance(mContext).clearQueue();
        if (mService != null) {
            mService.releasePlay();
        }
    }


    /**
     * 是否播放中
     */
    public boolean isPlaying() {
        // This and the other state queries return false, 0 or null while unbound.
        return mService != null && mService.isStarted();
    }

    public boolean isPaused() {
        return mService != null && mService.isPaused();
    }

    /**
     * 是否等待中
     */
    public boolean isPreparing() {
        // Only STATE_INITIALIZED and STATE_PREPARED count as preparing.
        return mService != null && (mService.getState() > AudioEngine.STATE_IDLE && mService.getState() < AudioEngine.STATE_STARTED);
    }

    /**
     * 是否主动暂停的
     *
     * @return
     */
    public boolean isPausedByUser() {
        return mService != null && mService.isPausedByUser();
    }

    /**
     * 获取当前播放时长
     */
    public long getCurrentPosition() {
        if (mService != null) {
            return mService.getCurrentProgress();
        }
        return 0;
    }

    /**
     * 获取当前播放的歌曲
     */
    public Song getCurrentSong() {
        if (mService != null) {
            return mService.getCurrentSong();
        }
        return null;
    }

    /**
     * @param songId 获取歌曲的播放进度
     */
    public long getSongHistory(long songId) {
        // Returns live progress only for the service's current song. Any other id reads saved
        // progress from SPUtils, keyed by the id as a decimal string, so id 42 uses the key "42".
        if (mService != null && mService.getCurrentSong() != null && mService.getCurrentSong().getId() == songId) {
            return mService.getCurrentProgress();
        }
        return SPUtils.getPlayProgress(songId + "");
    }

    public PlayService getService() {
        return mService;
    }

    /**
     * 设置歌曲检查回调
     */
    public void setSongCheckCallback(SongCheckCallback callback) {
        // The callback is stored on the SongCheckUtil singleton, so it applies to every check made
        // through it.
        SongCheckUtil.getInstance().setCallback(callback);
    }

    /**
     * 注册播放状态 EventBus
     */
    public void registerStatusEvent(Object object) {
        // Registers the object for all of its @Subscribe methods, so the events it receives depend
        // on its own methods. The check avoids the exception EventBus throws on a second
        // registration.
        if (EventBus.getDefault().isRegistered(object)) {
            return;
        }
        EventBus.getDefault().register(object);
    }

    /**
     * 请注意管理事件的生命周期，防止出现内存泄漏
     */
    public void unregisterStatusEvent(Object object) {
        if (EventBus.getDefault().isRegistered(object)) {
            EventBus.getDefault().unregister(object);
        }
    }

    /**
     * 注册播放状态 EventBus
     */
    public void registerAudioChangeEvent(Object object) {
        // Does the same as registerStatusEvent.
        if (EventBus.getDefault().isRegistered(object)) {
            return;
        }
        EventBus.getDefault().register(object);
    }

    /**
     * 请注意管理事件的生命周期，防止出现内存泄漏
     */
    public void unregisterAudioChangeEvent(Object object) {
        if (EventBus.getDefault().isRegistered(object)) {
            EventBus.getDefault().unregister(object);
        }
    }


    /**
     * Keeps only one runnable chain posted at a time. It is cleared when the loop stops itself or
     * when stopUpdateProgress runs.
     */
    private boolean isProgressUpdating = false;
    private List<ProgressCallback> mProgressCallbacks;

    public void registerProgressCallback(ProgressCallback callback) {
        // Duplicates are ignored. Adding a callback starts the loop if it is not running, and if
        // playback is not started, that single run just stops again.
        if (mProgressCallbacks.contains(callback)) {
            return;
        }
        mProgressCallbacks.add(callback);
        startUpdateProgressIfNeed();
    }

    public void unregisterProgressCallback(ProgressCallback callback) {
        if (mProgressCallbacks.contains(callback)) {
            mProgressCallbacks.remove(callback);
        }
    }

    /**
     * The delay between progress runs, in milliseconds.
     */
    private int mPeriod = 1000;

    //更新播放进度
    private Runnable mProgressRunnable = new Runnable() {

        @Override
        public void run() {
            // The loop ends itself when unbound, when there is no song, or when not started. The
            // flag is cleared so the next STATE_STARTED can restart it.
            if (mService == null || mService.getCurrentSong() == null || !mService.isStarted()) {
                isProgressUpdating = false;
                return;
            }

            for (ProgressCallback callback : mProgressCallbacks) {
                long currentProgress = mService.getCurrentProgress();
                // Progress within 2000 of the duration is reported as the full duration. For
                // example, with a duration of 180000 and a progress of 178500, the sum 180500 is
                // at least 180000, so 180000 is reported.
                if (currentProgress + 1000 * 2 >= mService.getCurrentSong().getDuration()) {
                    currentProgress = mService.getCurrentSong().getDuration();
                }
                // The interrupt check runs before each callback. When it returns true, the rest of
                // the callbacks are skipped for this run, but the loop is still rescheduled below.
                if (interruptProgressCallback != null &&
                        interruptProgressCallback.onInterruptProgress(currentProgress, mService.getCurrentSong().getDuration(), mService.getCurrentSong())) {
                    break;
                }
                callback.onProgress(currentProgress, mService.getCurrentSong().getDuration(), mService.getCurrentSong());
            }
            // The loop reschedules even when the list is empty or the interrupt check has stopped
            // it, so it keeps running until the early-return condition holds.
            mHandler.postDelayed(mProgressRunnable, mPeriod);
            isProgressUpdating = true;
        }
    };

    private InterruptProgressCallback interruptProgressCallback;

    public InterruptProgressCallback getInterruptProgressCallback() {
        return interruptProgressCallback;
    }

    public void setInterruptProgressCallback(InterruptProgressCallback interruptProgressCallback) {
        this.interruptProgressCallback = interruptProgressCallback;
    }

    /**
     * 准备播放
     */
    public void prepareService() {
        // bindService with BIND_AUTO_CREATE creates the service for the connection, and
        // startService keeps it running after an unbind until stopPlayService.
        bindPlayService();
        startPlayService();
    }

    /**
     * 开启播放位置跟踪
     *
     * @param enableTrack
     */
    public void setEnableTrack(boolean enableTrack) {
        this.enableTrack = enableTrack;
        if (mService != null)
            mService.setEnableTrack(enableTrack);
    }

    private boolean seekWithPlay;

    /**
     * Delivered on the main thread. A subclass that overrides this must call it to keep progress,
     * seek and release handling.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatusChangedEvent(StatusChangedEvent event) {
        int state = event.state;
        Song song = event.song;
        if (state == AudioEngine.STATE_STARTED) {
            startUpdateProgressIfNeed();
        } else if (state == AudioEngine.STATE_SEEKTO) {
            if (seekWithPlay) {
                // After a seek made while playing, playback restarts unless the interrupt callback
                // vetoes it at 1000 past the current progress. If the callback vetoes, nothing is
                // done and playback stays at the seek point.
                if (interruptProgressCallback != null && mService != null &&
                        interruptProgressCallback.onInterruptProgress(mService.getCurrentProgress() + 1000, mService.getCurrentSong().getDuration(), mService.getCurrentSong())) {
                } else {
                    if (mService != null)
                        mService.startPlayImmediately();
                }
            }
        } else if (state == AudioEngine.STATE_RELEASED) {
            // STATE_RELEASED tears everything down. A later bind registers again in
            // onServiceConnected.
            stopUpdateProgress();
            // This must run before mService is nulled, because unbindPlayService unbinds only
            // while mService is set.
            unbindPlayService();
            stopPlayService();
            mService = null;
            if (mHandler != null)
                mHandler.removeCallbacksAndMessages(null);
            EventBus.getDefault().unregister(this);
        }

    }


    private void startUpdateProgressIfNeed() {
        // The flag is set before posting so that a second call before the first run does not start
        // another chain.
        if (!isProgressUpdating) {
            isProgressUpdating = true;
            mHandler.post(mProgressRunnable);
        }
    }

    private void stopUpdateProgress() {
        // Removing everything on the handler stops the progress chain. The flag is reset so the
        // next start posts again.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        isProgressUpdating = false;
    }

    private void playSong(Song song) {
        playSong(song, false);
    }

    /**
     * @param song 播放歌曲
     *             此方法不公开，对对外屏蔽
     */
    private void playSong(Song song, boolean isAutoPlay) {
        // Callers reach this only while bound, because mService is read at once. If checkSong
        // returns true, a RequestUrlEvent with only the song is posted. Otherwise the listener
        // decides. A null result is ignored, and an empty path posts a RequestUrlEvent with state
        // 1 for the original song. A song with a path is started.
        if (SongCheckUtil.getInstance().checkSong(song, mService.getPlayQueue(), pendingSong -> {
            if (pendingSong == null) {
                return;
            }
            if (TextUtils.isEmpty(pendingSong.getPath())) {
                RequestUrlEvent event = new RequestUrlEvent();
                event.state = 1;
                event.song = song;
                EventBus.getDefault().post(event);
            } else {
                if (mService != null) {
                    mService.startPlay(pendingSong);
                    // Only next() and previous() pass true, so only they announce the song change.
                    if (isAutoPlay) {
                        EventBus.getDefault().post(new AudioChangedEvent(pendingSong));
                    }
                } else {
                    // If the service went away before the check answered, the song is deferred in
                    // the same way as in playOrPause.
                    LogUtil.v("AudioManager dispatch mService == null");
                    this.pendingSong = pendingSong;
                    prepareSong = null;
                    bindPlayService();
                    startPlayService();
                }
            }
        })) {
            RequestUrlEvent event = new RequestUrlEvent();
            event.song = song;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * @param end true：用户主动暂停
     */
    private void pause(boolean end) {
        if (mService != null) {
            // end chooses between the user-pause and system-pause calls.
            if (end) {
                mService.pausePlayByUser();
            } else {
                mService.pausePlay();
            }
        }
    }

    protected void bindPlayService() {
        Intent intent = new Intent(mContext, PlayService.class);
        try {
            // If binding throws, on Android 8.0 and later the service is started as a foreground
            // service with the IS_FOREGROUND extra instead. On older versions the failure is
            // ignored.
            mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // android 8.0 service abormal
                intent.putExtra("IS_FOREGROUND", true);
                mContext.startForegroundService(intent);
            }
        }
    }

    protected void unbindPlayService() {
        if (mService != null) {
            mContext.unbindService(mConnection);
        }
    }

    protected void startPlayService() {
        Intent intent = new Intent(mContext, PlayService.class);
        try {
            // Uses the same foreground fallback as bindPlayService when startService throws.
            mContext.startService(intent);
        } catch (Exception e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // android 8.0 service abormal
                intent.putExtra("IS_FOREGROUND", true);
                mContext.startForegroundService(intent);
            }
        }
    }

    protected void stopPlayService() {
        Intent intent = new Intent(mContext, PlayService.class);
        mContext.stopService(intent);
    }

}
