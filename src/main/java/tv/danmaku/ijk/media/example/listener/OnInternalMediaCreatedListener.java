/*
 * One overload per engine type: platform MediaPlayer, IjkMediaPlayer and IjkExoMediaPlayer. The
 * receiver gets the concrete player object.
 */
package tv.danmaku.ijk.media.example.listener;

import android.media.MediaPlayer;

import tv.danmaku.ijk.media.exo.IjkExoMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public interface OnInternalMediaCreatedListener {

    void onMediaCreated(MediaPlayer mediaPlayer);

    void onMediaCreated(IjkMediaPlayer ijkMediaPlayer);

    void onMediaCreated(IjkExoMediaPlayer exoMediaPlayer);

}
