/*
 * Plays one source at a time on an IMediaPlayer and reports its progress through the base class's
 * status and event calls. setDataSource throws away any previous player, builds a new one through
 * createMediaPlayer, registers this object for its prepared, completion, buffering, error and info
 * callbacks, and re-applies the surface, display, volume, looping and speed stored in fields, so
 * those settings survive the change of player. start() reads getCurrentState() to choose between
 * preparing, waiting for an earlier preparation and starting now. mStartWhenPrepared and
 * mStartPosition carry a pending start across to onPrepared, and pause, stop, reset, errors and
 * release cancel it.
 */
package tv.danmaku.ijk.media.example.player.playerImpl;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.HashMap;

import tv.danmaku.ijk.media.example.player.BaseInternalPlayer;
import tv.danmaku.ijk.media.example.util.BundlePool;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Internal player on IjkMediaPlayer. A new native player is made for each source. start() before
 * the source is prepared prepares it and starts once prepared, at the position asked for.
 */
public class IjkPlayer extends BaseInternalPlayer implements IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener {
    /**
     * Needed only for sources that have a scheme other than "file", which go through the Context
     * overload of setDataSource.
     */
    private final Context context;
    protected IMediaPlayer mMediaPlayer;
    /**
     * Read only in createMediaPlayer, so a change takes effect on the next setDataSource and not
     * on the current player.
     */
    private boolean mMediaCodec;
    private Surface mSurface;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Kept even while there is no player, so that each new player gets the last volume set; 1f is
     * full volume.
     */
    private float mLeftVolume = 1f, mRightVolume = 1f;
    private boolean mLooping;
    /**
     * Speed multiplier, where 1f is normal speed; it reaches the player only through applyRate.
     */
    private float mRate = 1f;
    /**
     * True while a start is waiting for preparation to finish; onPrepared consumes it.
     */
    private boolean mStartWhenPrepared;
    /**
     * Milliseconds to seek to when the pending start runs; 0 or less means the pending start does
     * not seek.
     */
    private long mStartPosition;

    public IjkPlayer(Context context) {
        super(context);
        this.context = context;
    }

    public void setMediaCodec(boolean enabled) {
        mMediaCodec = enabled;
    }

    /** Makes the native player for a new source and reports it to the media-created listener. */
    protected IMediaPlayer createMediaPlayer() {
        IjkMediaPlayer player = new IjkMediaPlayer();
        // Option value 1 turns MediaCodec hardware decoding on and 0 turns it off.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", mMediaCodec ? 1 : 0);
        // The listener gets the player before any listener, data source or surface is set on it.
        if (mMediaCreatedListener != null) {
            mMediaCreatedListener.onMediaCreated(player);
        }
        return player;
    }

    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // Clearing these stops the next player's onPrepared from acting on a start that was asked
        // of the released one.
        mStartWhenPrepared = false;
        mStartPosition = 0;
    }

    @Override
    public void setDataSource(Uri uri, boolean isService, boolean isLive) {
        super.setDataSource(uri, isService, isLive);
        // The old player is released even when uri is null; with no player, start, seekTo and the
        // getters become no-ops or return 0.
        releaseMediaPlayer();
        if (uri == null) {
            return;
        }
        try {
            mMediaPlayer = createMediaPlayer();
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnInfoListener(this);
            String scheme = uri.getScheme();
            if (scheme == null || "file".equals(scheme)) {
                mMediaPlayer.setDataSource(uri.getPath(), new HashMap<String, String>());
            } else {
                mMediaPlayer.setDataSource(context, uri, new HashMap<String, String>());
            }
            if (mSurface != null) mMediaPlayer.setSurface(mSurface);
            if (mSurfaceHolder != null) mMediaPlayer.setDisplay(mSurfaceHolder);
            mMediaPlayer.setVolume(mLeftVolume, mRightVolume);
            mMediaPlayer.setLooping(mLooping);
            // This only has an effect when the player is an IjkMediaPlayer.
            applyRate();
            // STATE_INITIALIZED is what later lets start() call prepare().
            updateVideoStatus(STATE_INITIALIZED, null);
        } catch (Exception e) {
            // Any failure while setting up drops the half-built player and reports STATE_ERROR,
            // with the exception message under "string_arg1".
            releaseMediaPlayer();
            Bundle bundle = BundlePool.obtain();
            bundle.putString("string_arg1", e.getMessage());
            updateVideoStatus(STATE_ERROR, bundle);
        }
    }

    private boolean inPlaybackState() {
        int state = getCurrentState();
        // States not excluded here, such as STATE_PREPARED, STATE_STARTED, STATE_PAUSED and
        // STATE_PLAYBACK_COMPLETE, count as playback states in which seek, start and the getters
        // may touch the player.
        return mMediaPlayer != null && state != STATE_IDLE && state != STATE_INITIALIZED
                && state != STATE_PREPARING && state != STATE_ERROR && state != STATE_END
                && state != STATE_STOPPED;
    }

    private void prepare() {
        try {
            // prepareAsync returns at once and the player calls onPrepared later; an
            // IllegalStateException goes to onError as what -1, extra 0.
            mMediaPlayer.prepareAsync();
            updateVideoStatus(STATE_PREPARING, null);
        } catch (IllegalStateException e) {
            onError(mMediaPlayer, -1, 0);
        }
    }

    @Override
    public void start() {
        start(0);
    }

    @Override
    public void start(long startPosition) {
        if (mMediaPlayer == null) {
            return;
        }
        int state = getCurrentState();
        // A stopped player has to be prepared again before it can start, so STATE_STOPPED takes
        // the same path as a fresh source.
        if (state == STATE_INITIALIZED || state == STATE_STOPPED) {
            mStartWhenPrepared = true;
            mStartPosition = startPosition;
            prepare();
        } else if (state == STATE_PREPARING) {
            // A start asked during preparation only replaces the pending position, so the last
            // call made before onPrepared wins.
            mStartWhenPrepared = true;
            mStartPosition = startPosition;
        } else if (inPlaybackState()) {
            if (startPosition > 0) {
                seekTo(startPosition);
            }
            mMediaPlayer.start();
            updateVideoStatus(STATE_STARTED, null);
        }
    }

    @Override
    public boolean replay(long position) {
        if (mMediaPlayer == null) {
            return false;
        }
        // stop() reports STATE_STOPPED, so when getCurrentState() then reads it, start(position)
        // prepares again and onPrepared seeks to position. For example, replay(5000) while playing
        // restarts at 5000 ms.
        stop();
        start(position);
        return true;
    }

    @Override
    public void pause() {
        // A completed player is not paused. Clearing the flag means a pause during preparation
        // leaves the source prepared but not started.
        if (inPlaybackState() && getCurrentState() != STATE_PLAYBACK_COMPLETE) {
            mMediaPlayer.pause();
            updateVideoStatus(STATE_PAUSED, null);
        }
        mStartWhenPrepared = false;
    }

    @Override
    public void stop() {
        // Cleared before the check, so a stop during preparation also cancels the pending start.
        mStartWhenPrepared = false;
        if (mMediaPlayer != null && getCurrentState() != STATE_IDLE && getCurrentState() != STATE_END) {
            mMediaPlayer.stop();
            updateVideoStatus(STATE_STOPPED, null);
        }
    }

    @Override
    public void reset() {
        mStartWhenPrepared = false;
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            // After reset a new source is needed; start() does nothing in STATE_IDLE.
            updateVideoStatus(STATE_IDLE, null);
        }
    }

    @Override
    public void destroy() {
        releaseMediaPlayer();
        updateVideoStatus(STATE_END, null);
    }

    @Override
    public void seekTo(long position) {
        // A seek outside a playback state is dropped and not remembered; only start(position)
        // keeps a position for later.
        if (inPlaybackState()) {
            mMediaPlayer.seekTo(position);
            Bundle bundle = BundlePool.obtain();
            bundle.putLong("long_arg1", position);
            updateVideoEvent(ACTION_SEEKTO, bundle);
        }
    }

    @Override
    public void setRate(float speed) {
        // Stored even with no player, so the next setDataSource applies it.
        mRate = speed;
        applyRate();
    }

    private void applyRate() {
        if (mMediaPlayer instanceof IjkMediaPlayer) {
            ((IjkMediaPlayer) mMediaPlayer).setSpeed(mRate);
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mLeftVolume = leftVolume;
        mRightVolume = rightVolume;
        // The values are stored first, so they are applied again to the next player.
        if (mMediaPlayer != null) mMediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void setLooping(boolean isLooping) {
        mLooping = isLooping;
        if (mMediaPlayer != null) mMediaPlayer.setLooping(isLooping);
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        mSurfaceHolder = surfaceHolder;
        if (mMediaPlayer != null) mMediaPlayer.setDisplay(surfaceHolder);
        // The event is sent even when no player exists yet.
        updateVideoEvent(ACTION_HOLDER_UPDATE, null);
    }

    @Override
    public void setSurface(Surface surface) {
        mSurface = surface;
        if (mMediaPlayer != null) mMediaPlayer.setSurface(surface);
        updateVideoEvent(ACTION_SURFACE_UPDATE, null);
    }

    @Override
    public int getVideoWidth() {
        return mMediaPlayer != null ? mMediaPlayer.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return mMediaPlayer != null ? mMediaPlayer.getVideoHeight() : 0;
    }

    @Override
    public long getCurrentPosition() {
        // Position and duration read 0 while preparing, stopped, on error or with no player.
        return inPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return inPlaybackState() ? mMediaPlayer.getDuration() : 0;
    }

    @Override
    public boolean isPlaying() {
        // This asks the player directly, whatever state was last reported.
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        updateVideoStatus(STATE_PREPARED, null);
        if (mStartWhenPrepared) {
            // Cleared before starting, so that a second prepared callback does not start the
            // player again.
            mStartWhenPrepared = false;
            if (mStartPosition > 0) {
                // Seeks on the callback's player directly rather than through seekTo, so no
                // ACTION_SEEKTO event is sent for this seek.
                mp.seekTo(mStartPosition);
            }
            mp.start();
            updateVideoStatus(STATE_STARTED, null);
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        updateVideoStatus(STATE_PLAYBACK_COMPLETE, null);
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        Bundle bundle = BundlePool.obtain();
        bundle.putInt("int_arg1", percent);
        updateVideoEvent(ACTION_BUFFERING_UPDATE, bundle);
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // A failed prepare from prepare() arrives here as "what=-1 extra=0". Returning true tells
        // the player that the error was handled.
        mStartWhenPrepared = false;
        Bundle bundle = BundlePool.obtain();
        bundle.putString("string_arg1", "what=" + what + " extra=" + extra);
        updateVideoStatus(STATE_ERROR, bundle);
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        // Only the buffering start and end codes are passed on; other info codes are dropped,
        // though true is still returned.
        if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            updateVideoEvent(ACTION_BUFFERING_START, null);
        } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            updateVideoEvent(ACTION_BUFFERING_END, null);
        }
        return true;
    }
}
