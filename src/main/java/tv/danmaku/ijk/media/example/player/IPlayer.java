/*
 * Common contract for player engines: data source, output surface, transport controls, queries and
 * a single event listener. State codes run from -200 to -191 and action codes from -190 to -178.
 * Both travel through one int argument of VideoEventListener.onPlayerEvent, and getCurrentState
 * returns only the state codes.
 */
package tv.danmaku.ijk.media.example.player;

import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;

public interface IPlayer {


    void setDataSource(Uri uri, boolean isService, boolean isLive);

    Uri getCurrentUri();

    void setVolume(float leftVolume, float rightVolume);

    void setLooping(boolean isLooping);

    void setDisplay(SurfaceHolder surfaceHolder);

    void setSurface(Surface surface);

    void start();

    void start(long startPosition);

    void reset();

    void stop();

    void pause();

    void destroy();

    boolean replay(long position);

    void setRate(float speed);

    int getVideoWidth();

    int getVideoHeight();

    long getCurrentPosition();

    long getDuration();

    void seekTo(long position);

    boolean isPlaying();

    void setVideoEventListener(VideoEventListener videoEventListener);

    int getCurrentState();



    /**
     * State codes fill -200 to -191 with no gaps. Any value at or below -191 is a state.
     */
    int STATE_IDLE = -198;

    int STATE_ERROR = -199;

    int STATE_INITIALIZED = -197;

    int STATE_PREPARING = -196;

    int STATE_PREPARED = -195;

    int STATE_STARTED = -194;

    int STATE_PAUSED = -193;

    int STATE_STOPPED = -192;

    int STATE_PLAYBACK_COMPLETE = -191;

    /**
     * STATE_END takes the lowest value, -200, below STATE_IDLE.
     */
    int STATE_END = -200;


    /**
     * Action codes continue from -190 up to -178 with no gaps, so any value at or above -190 is an
     * action.
     */
    int ACTION_PROGRESS_SEC = -190;

    int ACTION_PROGRESS_MEC = -189;

    int ACTION_BUFFERING_START = -188;

    int ACTION_BUFFERING_END = -187;

    int ACTION_BUFFERING_UPDATE = -186;

    int ACTION_SEEKTO = -185;


    /**
     * Codes -181 to -184 are declared in reverse order but are still consecutive.
     */
    int ACTION_SURFACE_UPDATE = -181;

    int ACTION_HOLDER_UPDATE = -182;

    int ACTION_VIDEO_RENDER_START = -183;

    int ACTION_VIDEO_SIZE_CHANGE = -184;

    /**
     * These keep the ATCTON spelling as declared, and take -180, -179 and -178.
     */
    int ATCTON_ON_PROVIDEO_DATA_START = -180;

    int ATCTON_ON_PROVIDEO_DATA_SUCCESS = -179;

    int ATCTON_ON_PROVIDEO_DATA_ERROR = -178;


    /**
     * A nested interface, so it is implicitly public and static. One callback receives both state
     * and action codes.
     */
    interface VideoEventListener {
        void onPlayerEvent(int event, Bundle bundle);
    }
}
