package tv.danmaku.ijk.media.example.receiver;

import android.net.Uri;

/** What a cover may read of the player. */
public interface PlayerStateGetter {
    int getPlayerState();

    long getCurrentPosition();

    long getDuration();

    boolean isBuffering();

    boolean isSetDataSource();

    Uri getCurrentUri();
}
