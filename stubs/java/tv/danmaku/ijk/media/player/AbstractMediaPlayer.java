// Stand-in for ijkplayer's AbstractMediaPlayer: a player that renders nothing. It walks the states a player
// goes through (data source, asynchronous prepare, start, pause, seek, stop, reset, release) and fires the
// listeners on the main looper as a player would. Preparing opens the source on a worker thread (a file, a
// content uri, or http(s), sent to the server that the system property "cet.server" names when it is set, as the
// app's own clients are); a source that can't be opened or an unknown host ends in an error. The duration is read
// from the source where it states it plainly (a WAV header), else 0 (a stream of unknown length). The position
// is a clock on SystemClock that runs at the playback speed while playing, and playback completes at the end.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public abstract class AbstractMediaPlayer implements IMediaPlayer {
    private static final int IDLE = 0, INITIALIZED = 1, PREPARING = 2, PREPARED = 3, STARTED = 4, PAUSED = 5,
            STOPPED = 6, COMPLETED = 7, ERROR = 8, RELEASED = 9;
    // the error codes of Android's MediaPlayer that ijkplayer reports too: unknown error, with an I/O failure
    private static final int MEDIA_ERROR_UNKNOWN = 1, MEDIA_ERROR_IO = -1004;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int state = IDLE;
    private String source;
    private Context context;
    private long basePosition;
    private long startedAt;
    private long duration;
    private float speed = 1f;
    private boolean looping;
    private int generation;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (state != STARTED) return;
            if (looping) {
                basePosition = 0;
                startedAt = SystemClock.elapsedRealtime();
                scheduleCompletion();
                return;
            }
            basePosition = duration;
            state = COMPLETED;
            if (onCompletionListener != null) onCompletionListener.onCompletion(AbstractMediaPlayer.this);
        }
    };

    @Override
    public void setDataSource(String path, Map<String, String> headers) throws IOException {
        if (state != IDLE) throw new IllegalStateException("setDataSource in state " + state);
        if (path == null || path.isEmpty()) throw new IllegalArgumentException("empty path");
        source = path;
        state = INITIALIZED;
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        this.context = context;
        setDataSource(uri == null ? null : uri.toString(), headers);
    }

    @Override
    public void prepareAsync() {
        if (state != INITIALIZED && state != STOPPED) throw new IllegalStateException("prepareAsync in state " + state);
        state = PREPARING;
        final int preparing = ++generation;
        final String path = source;
        info(MEDIA_INFO_BUFFERING_START);
        new Thread("ijk-stand-in-open") {
            @Override
            public void run() {
                long length = -1;
                try {
                    length = open(path);
                } catch (IOException | RuntimeException e) {
                    // the source can't be opened (missing file, refused, unknown host, an HTTP error)
                }
                final long found = length;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (state != PREPARING || preparing != generation) return;
                        if (found < 0) {
                            state = ERROR;
                            error(MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                            return;
                        }
                        state = PREPARED;
                        duration = found;
                        basePosition = 0;
                        info(MEDIA_INFO_BUFFERING_END);
                        if (onBufferingUpdateListener != null) onBufferingUpdateListener.onBufferingUpdate(AbstractMediaPlayer.this, 100);
                        if (onPreparedListener != null) onPreparedListener.onPrepared(AbstractMediaPlayer.this);
                    }
                });
            }
        }.start();
    }

    /** Opens [path] and reads its head: the duration in ms that the head states, 0 when it states none. */
    private long open(String path) throws IOException {
        Uri uri = Uri.parse(path);
        String scheme = uri.getScheme();
        InputStream in;
        if ("http".equals(scheme) || "https".equals(scheme)) {
            String server = System.getProperty("cet.server");
            URL url = new URL(server == null || server.isEmpty() ? path
                    : server.replaceAll("/+$", "") + uri.getEncodedPath()
                    + (uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery()));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            if (connection.getResponseCode() >= 400) {
                connection.disconnect();
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            in = connection.getInputStream();
        } else if ("content".equals(scheme) || "android.resource".equals(scheme)) {
            in = context.getContentResolver().openInputStream(uri);
        } else {
            in = new FileInputStream(new File("file".equals(scheme) ? uri.getPath() : path));
        }
        try {
            byte[] head = new byte[4096];
            int n = 0;
            for (int r; n < head.length && (r = in.read(head, n, head.length - n)) > 0; ) n += r;
            if (n == 0) throw new IOException("empty source");
            return wavDuration(head, n);
        } finally {
            in.close();
        }
    }

    /** The length in ms that a RIFF WAVE head states (data size over byte rate), or 0. */
    private static long wavDuration(byte[] b, int n) {
        if (n < 12 || !tag(b, 0).equals("RIFF") || !tag(b, 8).equals("WAVE")) return 0;
        long byteRate = 0;
        for (int pos = 12; pos + 8 <= n; ) {
            long size = le32(b, pos + 4);
            if (tag(b, pos).equals("fmt ") && pos + 20 <= n) byteRate = le32(b, pos + 16);
            else if (tag(b, pos).equals("data")) return byteRate > 0 ? size * 1000 / byteRate : 0;
            pos += 8 + size + (size & 1);
        }
        return 0;
    }

    private static String tag(byte[] b, int at) {
        return new String(b, at, 4, java.nio.charset.StandardCharsets.US_ASCII);
    }

    private static long le32(byte[] b, int at) {
        return (b[at] & 0xffL) | (b[at + 1] & 0xffL) << 8 | (b[at + 2] & 0xffL) << 16 | (b[at + 3] & 0xffL) << 24;
    }

    @Override
    public void start() {
        if (state == STARTED) return;
        if (state == COMPLETED) basePosition = 0;
        else if (state != PREPARED && state != PAUSED) {
            // like the native player: start in a wrong state is reported through the error listener
            if (state != PREPARING) postError(-38);
            return;
        }
        startedAt = SystemClock.elapsedRealtime();
        state = STARTED;
        scheduleCompletion();
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (state == STARTED && duration > 0) {
            handler.postDelayed(completion, (long) Math.ceil((duration - getCurrentPosition()) / speed));
        }
    }

    @Override
    public void pause() {
        if (state == STARTED) {
            basePosition = getCurrentPosition();
            state = PAUSED;
            handler.removeCallbacks(completion);
        }
    }

    @Override
    public void stop() {
        if (state == STARTED || state == PAUSED || state == PREPARED || state == PREPARING || state == COMPLETED) {
            basePosition = 0;
            state = STOPPED;
            handler.removeCallbacks(completion);
        }
    }

    @Override
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        generation++;
        state = IDLE;
        source = null;
        basePosition = 0;
        duration = 0;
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
        return duration;
    }

    @Override
    public long getCurrentPosition() {
        long position = basePosition;
        if (state == STARTED) position += (long) ((SystemClock.elapsedRealtime() - startedAt) * speed);
        return duration > 0 ? Math.min(position, duration) : position;
    }

    @Override
    public void seekTo(long msec) {
        if (state != PREPARED && state != STARTED && state != PAUSED && state != COMPLETED) {
            throw new IllegalStateException("seekTo in state " + state);
        }
        basePosition = duration > 0 ? Math.min(Math.max(0, msec), duration) : Math.max(0, msec);
        startedAt = SystemClock.elapsedRealtime();
        scheduleCompletion();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null) onSeekCompleteListener.onSeekComplete(AbstractMediaPlayer.this);
            }
        });
    }

    /** Playback speed, as IjkMediaPlayer.setSpeed sets it: the position clock runs this much faster. */
    protected void setPlaybackSpeed(float speed) {
        if (speed <= 0) return;
        basePosition = getCurrentPosition();
        startedAt = SystemClock.elapsedRealtime();
        this.speed = speed;
        scheduleCompletion();
    }

    private void info(final int what) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onInfoListener != null) onInfoListener.onInfo(AbstractMediaPlayer.this, what, 0);
            }
        });
    }

    private void error(int what, int extra) {
        if (onErrorListener == null || !onErrorListener.onError(this, what, extra)) {
            if (onCompletionListener != null) onCompletionListener.onCompletion(this);
        }
    }

    private void postError(final int what) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                error(what, 0);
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
        this.looping = looping;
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
