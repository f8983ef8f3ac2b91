/*
 * Same three player overloads, each with an added viewIndex. The bodies are empty, so a subclass
 * overrides only the engine types it cares about.
 */
package tv.danmaku.ijk.media.example.listener;

import android.media.MediaPlayer;

import tv.danmaku.ijk.media.exo.IjkExoMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class OnSpecialMediaCreatedListener {

    public void onMediaCreated(int viewIndex, MediaPlayer mediaPlayer) {
    }

    public void onMediaCreated(int viewIndex, IjkMediaPlayer ijkMediaPlayer) {
    }

    public void onMediaCreated(int viewIndex, IjkExoMediaPlayer exoMediaPlayer) {
    }

}
