// Stand-in for ijkplayer's IjkMediaPlayer (native FFmpeg player, not on Maven Central): the calls the
// project makes, on top of the rendering-free AbstractMediaPlayer (its speed drives the position clock).
// Loading the native libraries does nothing.
package tv.danmaku.ijk.media.player;

import android.content.Context;

public class IjkMediaPlayer extends AbstractMediaPlayer {
    public static final int OPT_CATEGORY_PLAYER = 4;

    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public void setWakeMode(Context context, int mode) {
    }

    public void setOption(int category, String name, long value) {
    }

    public void setSpeed(float speed) {
        setPlaybackSpeed(speed);
    }
}
