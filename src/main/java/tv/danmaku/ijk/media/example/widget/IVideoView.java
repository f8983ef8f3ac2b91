/*
 * Declares the playback contract a video view offers: lifecycle control (start, pause, stop,
 * replay, reset, destroy), seeking and position, state and buffer queries, and a data source given
 * as a URI or as a video id resolved by a data provider. It also covers output settings such as
 * volume, looping, rate, aspect ratio, render type and decoder switching.
 */
package tv.danmaku.ijk.media.example.widget;

import android.net.Uri;

import tv.danmaku.ijk.media.example.datahandle.BaseDataProvider;
import tv.danmaku.ijk.media.example.render.AspectRatio;
import tv.danmaku.ijk.media.example.render.IRender;

public interface IVideoView {
    void reset();

    void start();

    void start(long position);

    boolean replay(long position);

    void stop();

    void pause();

    void destroy();

    void seekTo(long msec);

    long getCurrentPosition();

    long getDuration();

    int getCurrentState();

    boolean isInPlaybackState();

    boolean isPlaying();

    int getBufferPercentage();

    IRender getRender();

    Uri getCurrentUri();

    boolean switchDecoderPlayer(int decoderPlayerType);

    void setVideoUri(Uri uri, boolean inNetwork, boolean useCache);

    <T> void setVideoInfo(T data, String videoId, BaseDataProvider<T> dataProvider, boolean inNetwork, boolean useCache);

    void setVolume(float leftVolume, float rightVolume);

    void setLooping(boolean isLooping);

    void setRate(float rate);

    void setAspectRatio(AspectRatio aspectRatio);

    void setRenderType(int renderType);

}
