/*
 * Keeps IjkPlayer's driving logic but overrides the factory method so that an IjkExoMediaPlayer
 * backs playback.
 */
package tv.danmaku.ijk.media.example.player.playerImpl;

import android.content.Context;

import tv.danmaku.ijk.media.exo.IjkExoMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Internal player of decoder type 3: the same driving as IjkPlayer, on IjkExoMediaPlayer.
 */
public class ExoMediaPlayer extends IjkPlayer {
    /**
     * The subclass keeps its own reference because the factory needs a context to build the
     * Exo-based player.
     */
    private final Context context;

    public ExoMediaPlayer(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected IMediaPlayer createMediaPlayer() {
        IjkExoMediaPlayer player = new IjkExoMediaPlayer(context);
        // The inherited creation listener receives the new player before it is returned to the
        // caller.
        if (mMediaCreatedListener != null) {
            mMediaCreatedListener.onMediaCreated(player);
        }
        return player;
    }
}
