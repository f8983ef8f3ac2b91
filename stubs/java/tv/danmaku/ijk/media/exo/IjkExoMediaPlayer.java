// Stand-in for ijkplayer-exo's IjkExoMediaPlayer (ExoPlayer behind ijkplayer's IMediaPlayer; not on Maven
// Central): the rendering-free AbstractMediaPlayer with the library's constructor.
package tv.danmaku.ijk.media.exo;

import android.content.Context;

import tv.danmaku.ijk.media.player.AbstractMediaPlayer;

public class IjkExoMediaPlayer extends AbstractMediaPlayer {
    public IjkExoMediaPlayer(Context context) {
    }
}
