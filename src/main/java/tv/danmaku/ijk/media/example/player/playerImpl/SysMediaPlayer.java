/*
 * Swaps the framework android.media.MediaPlayer in for IjkMediaPlayer by overriding the factory
 * that IjkPlayer calls for each source, so IjkPlayer's state handling, pending start and stored
 * settings run unchanged on top of it. SystemPlayer adapts each IMediaPlayer call onto a
 * MediaPlayer it owns. It also wraps each IMediaPlayer listener in a MediaPlayer listener that
 * hands back the wrapper, not the MediaPlayer, so IjkPlayer's callbacks keep calling through
 * IMediaPlayer. Since the wrapper is not an IjkMediaPlayer, the "mediacodec" option and setRate's
 * speed never reach it.
 */
package tv.danmaku.ijk.media.example.player.playerImpl;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Internal player of decoder type 1: the same driving as IjkPlayer, on the framework MediaPlayer.
 */
public class SysMediaPlayer extends IjkPlayer {

    /**
     * IjkPlayer's context is private, so this class keeps its own copy to pass to SystemPlayer.
     */
    private final Context mSysContext;

    public SysMediaPlayer(Context context) {
        super(context);
        mSysContext = context;
    }

    @Override
    protected IMediaPlayer createMediaPlayer() {
        SystemPlayer player = new SystemPlayer(mSysContext);
        if (mMediaCreatedListener != null) {
            // Unlike IjkPlayer, this passes the framework MediaPlayer itself rather than the
            // IMediaPlayer that playback goes through.
            mMediaCreatedListener.onMediaCreated(player.mp);
        }
        return player;
    }

    /** The framework MediaPlayer behind the IMediaPlayer calls IjkPlayer makes. */
    private static class SystemPlayer implements IMediaPlayer {
        /**
         * Each wrapper owns exactly one MediaPlayer, made with the wrapper; release() frees it,
         * and IjkPlayer then drops the wrapper.
         */
        final MediaPlayer mp = new MediaPlayer();
        private final Context context;

        SystemPlayer(Context context) {
            this.context = context;
        }

        @Override
        public void setDataSource(String path, Map<String, String> headers) throws IOException {
            // Headers can only be passed through the Context and Uri overload, so the path is
            // parsed as a Uri in that case. IjkPlayer passes an empty map, so a path such as
            // "/sdcard/a.mp4" goes to setDataSource(path).
            if (context != null && headers != null && !headers.isEmpty()) {
                mp.setDataSource(context, Uri.parse(path), headers);
            } else {
                mp.setDataSource(path);
            }
        }

        @Override
        public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
            // The parameter context is used here, not the stored one.
            mp.setDataSource(context, uri, headers);
        }

        @Override
        public void prepareAsync() {
            mp.prepareAsync();
        }

        @Override
        public void start() {
            mp.start();
        }

        @Override
        public void pause() {
            mp.pause();
        }

        @Override
        public void stop() {
            mp.stop();
        }

        @Override
        public void reset() {
            mp.reset();
        }

        @Override
        public void release() {
            mp.release();
        }

        @Override
        public boolean isPlaying() {
            return mp.isPlaying();
        }

        @Override
        public long getDuration() {
            // MediaPlayer reports milliseconds as an int, which widens to the long that
            // IMediaPlayer returns.
            return mp.getDuration();
        }

        @Override
        public long getCurrentPosition() {
            return mp.getCurrentPosition();
        }

        @Override
        public void seekTo(long msec) {
            // MediaPlayer.seekTo takes int milliseconds, so the long position is narrowed by the
            // cast.
            mp.seekTo((int) msec);
        }

        @Override
        public int getVideoWidth() {
            return mp.getVideoWidth();
        }

        @Override
        public int getVideoHeight() {
            return mp.getVideoHeight();
        }

        @Override
        public void setDisplay(SurfaceHolder sh) {
            mp.setDisplay(sh);
        }

        @Override
        public void setSurface(Surface surface) {
            mp.setSurface(surface);
        }

        @Override
        public void setVolume(float leftVolume, float rightVolume) {
            mp.setVolume(leftVolume, rightVolume);
        }

        @Override
        public void setLooping(boolean looping) {
            mp.setLooping(looping);
        }

        @Override
        public void setOnPreparedListener(final OnPreparedListener listener) {
            // A null listener clears the framework listener. Otherwise the adapter passes
            // SystemPlayer.this, so IjkPlayer.onPrepared's mp.seekTo and mp.start go back through
            // this wrapper.
            mp.setOnPreparedListener(listener == null ? null : new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer m) {
                    listener.onPrepared(SystemPlayer.this);
                }
            });
        }

        @Override
        public void setOnCompletionListener(final OnCompletionListener listener) {
            mp.setOnCompletionListener(listener == null ? null : new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer m) {
                    listener.onCompletion(SystemPlayer.this);
                }
            });
        }

        @Override
        public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
            mp.setOnBufferingUpdateListener(listener == null ? null : new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer m, int percent) {
                    listener.onBufferingUpdate(SystemPlayer.this, percent);
                }
            });
        }

        @Override
        public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
            // IjkPlayer registers no seek-complete listener, but the adapter follows the same
            // pattern as the others.
            mp.setOnSeekCompleteListener(listener == null ? null : new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer m) {
                    listener.onSeekComplete(SystemPlayer.this);
                }
            });
        }

        @Override
        public void setOnErrorListener(final OnErrorListener listener) {
            mp.setOnErrorListener(listener == null ? null : new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer m, int what, int extra) {
                    // The boolean goes back to MediaPlayer, where true means the error was handled
                    // and the completion listener is not called for it; IjkPlayer.onError always
                    // returns true.
                    return listener.onError(SystemPlayer.this, what, extra);
                }
            });
        }

        @Override
        public void setOnInfoListener(final OnInfoListener listener) {
            mp.setOnInfoListener(listener == null ? null : new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer m, int what, int extra) {
                    // IjkPlayer.onInfo returns true, which MediaPlayer takes as the info having
                    // been handled.
                    return listener.onInfo(SystemPlayer.this, what, extra);
                }
            });
        }
    }
}
