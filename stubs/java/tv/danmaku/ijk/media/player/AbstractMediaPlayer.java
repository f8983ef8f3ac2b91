// Stand-in for ijkplayer's AbstractMediaPlayer: a player that decodes nothing. It walks the states a player
// goes through (data source, asynchronous prepare, start, pause, seek, stop, reset, release) and fires the
// listeners on the main looper as a player would. It reads no media, so it reports duration 0 and no video
// size; the position is a clock that runs while "playing", like a stream of unknown length.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

public abstract class AbstractMediaPlayer implements IMediaPlayer {
    private static final int IDLE = 0, INITIALIZED = 1, PREPARING = 2, PREPARED = 3, STARTED = 4, PAUSED = 5,
            STOPPED = 6, RELEASED = 7;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int state = IDLE;
    private String source;
    private long basePosition;
    private long startedAt;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    @Override
    public void setDataSource(String path, Map<String, String> headers) throws IOException {
        if (state != IDLE) throw new IllegalStateException("setDataSource in state " + state);
        if (path == null || path.isEmpty()) throw new IllegalArgumentException("empty path");
        source = path;
        state = INITIALIZED;
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        setDataSource(uri == null ? null : uri.toString(), headers);
    }

    @Override
    public void prepareAsync() {
        if (state != INITIALIZED && state != STOPPED) throw new IllegalStateException("prepareAsync in state " + state);
        state = PREPARING;
        final String preparing = source;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != PREPARING || preparing != source) return;
                state = PREPARED;
                basePosition = 0;
                if (onBufferingUpdateListener != null) onBufferingUpdateListener.onBufferingUpdate(AbstractMediaPlayer.this, 100);
                if (onPreparedListener != null) onPreparedListener.onPrepared(AbstractMediaPlayer.this);
            }
        });
    }

    @Override
    public void start() {
        if (state == STARTED) return;
        if (state != PREPARED && state != PAUSED) {
            // like the native player: start in a wrong state is reported through the error listener
            if (state != PREPARING) postError(-38);
            return;
        }
        startedAt = SystemClock.elapsedRealtime();
        state = STARTED;
    }

    @Override
    public void pause() {
        if (state == STARTED) {
            basePosition = getCurrentPosition();
            state = PAUSED;
        }
    }

    @Override
    public void stop() {
        if (state == STARTED || state == PAUSED || state == PREPARED || state == PREPARING) {
            basePosition = 0;
            state = STOPPED;
        }
    }

    @Override
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        state = IDLE;
        source = null;
        basePosition = 0;
    }

    @Override
    public void release() {
        reset();
        state = RELEASED;
        onPreparedListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
        onSeekCompleteListener = null;
        onErrorListener = null;
        onInfoListener = null;
    }

    @Override
    public boolean isPlaying() {
        return state == STARTED;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        if (state == STARTED) return basePosition + SystemClock.elapsedRealtime() - startedAt;
        return basePosition;
    }

    @Override
    public void seekTo(long msec) {
        if (state != PREPARED && state != STARTED && state != PAUSED) throw new IllegalStateException("seekTo in state " + state);
        basePosition = Math.max(0, msec);
        startedAt = SystemClock.elapsedRealtime();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null) onSeekCompleteListener.onSeekComplete(AbstractMediaPlayer.this);
            }
        });
    }

    private void postError(final int what) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onErrorListener == null || !onErrorListener.onError(AbstractMediaPlayer.this, what, 0)) {
                    if (onCompletionListener != null) onCompletionListener.onCompletion(AbstractMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
    }

    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
    }

    @Override
    public void setLooping(boolean looping) {
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }
}
