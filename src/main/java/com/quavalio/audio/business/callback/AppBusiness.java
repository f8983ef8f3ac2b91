/*
 * Enforces the paid-preview limit and plays a spoken end-of-preview prompt. A subclass supplies
 * isBuySong. For an unbought preview song that has passed the limit, onInterceptSeek posts an
 * intercept event, pauses, rewinds, clears the saved progress and plays a prompt under audio
 * focus. The prompt player and focus manager are shared fields. They are released by onCompletion
 * when the prompt ends, or by onStatusChangedEvent when playback starts again.
 */
package com.quavalio.audio.business.callback;

import static com.quavalio.audio.business.Constants.FROM_TYPE_TRY_LISTEN_NINETY;
import static com.quavalio.audio.business.Constants.TRY_LISTEN_SECONDS;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.quavalio.audio.AudioAndFocusManager;
import com.quavalio.audio.AudioEngine;
import com.quavalio.audio.PlayManager;
import com.quavalio.audio.R;
import com.quavalio.audio.bean.Song;
import com.quavalio.audio.event.StatusChangedEvent;
import com.quavalio.audio.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AppBusiness implements MediaPlayer.OnCompletionListener {

    private MediaPlayer mediaPlayer;
    private AudioAndFocusManager audioAndFocusManager;
    public AppBusiness() {
        // Registering in the constructor lets onStatusChangedEvent receive StatusChangedEvent on
        // the main thread.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatusChangedEvent(StatusChangedEvent event) {
        int state = event.state;
        // On STATE_STARTED, a prompt that is still sounding is stopped and released and focus is
        // given back, so it does not overlap the resumed audio.
        if (state == AudioEngine.STATE_STARTED) {
            //停止试听结束提示音
            if (mediaPlayer != null) {
                // Only a prompt that is still playing is cut off here; a finished prompt has
                // already been released in onCompletion.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    if (audioAndFocusManager != null) {
                        audioAndFocusManager.abandonAudioFocus();
                    }
                }
            }
        }
    }

    /**
     * Returns true to block playback: always for a null song, and for an unbought preview song
     * once it reaches the limit. Example: the limit of 90 s becomes 90000 ms. With duration
     * 300000, play type 2 and position 90000, the song is intercepted. A song of exactly 90000 ms
     * never is, because its duration is not greater than the limit.
     */
    public boolean onInterceptSeek(long position, long duration, Song song) {
        if (song == null) {
            return true;
        } else {
            //如果未购买。
            if (!isBuySong(song)) {
                //总时长超过试听时长，且已播放到试听时长
                if (duration > 1000L * TRY_LISTEN_SECONDS &&
                        song.getPlayType() == FROM_TYPE_TRY_LISTEN_NINETY &&
                        position >= 1000L * TRY_LISTEN_SECONDS) {
                    // STATE_INTERCEPT_PREVIEW tells subscribers that the preview ended for this
                    // song.
                    EventBus.getDefault().post(new StatusChangedEvent(PlayManager.STATE_INTERCEPT_PREVIEW, song));
                    //暂停播放
                    PlayManager.getInstance().pauseByUser();
                    //回归初始
                    PlayManager.getInstance().seekToWithoutPlay(0);
                    SPUtils.setPlayProgress("" + song.getId(), 0L);
                    audioAndFocusManager = new AudioAndFocusManager(PlayManager.getInstance().mApplication, null);
                    // The prompt plays only if focus is granted; otherwise mediaPlayer keeps its
                    // previous value.
                    if (audioAndFocusManager.requestAudioFocus()) {
                        // columnId "5" selects the male prompt; any other value, including null,
                        // selects the female one.
                        if (song.columnId != null && song.columnId.equals("5")) {
                            mediaPlayer = setDataSource(R.raw.preview_audio_male);
                        } else {
                            mediaPlayer = setDataSource(R.raw.preview_audio_female);
                        }
                    }
                    Toast.makeText(PlayManager.getInstance().mApplication.getApplicationContext(), "试听结束，订阅专栏学习全部内容", Toast.LENGTH_SHORT).show();
                    return true;
                }
            }
        }
        return false;
    }

    public abstract boolean isBuySong(Song song);

    /**
     * Creates a player for the raw resource, makes this object its completion listener and starts
     * it. Returns null if creation throws IllegalArgumentException or SecurityException.
     */
    public MediaPlayer setDataSource(int id) {
        try {
            MediaPlayer mediaPlayer = MediaPlayer.create(PlayManager.getInstance().mApplication, id);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.start();
            return mediaPlayer;
        } catch (IllegalArgumentException | SecurityException ignored) {
        }

        return null;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (audioAndFocusManager != null) {
            audioAndFocusManager.abandonAudioFocus();
        }
    }
}
