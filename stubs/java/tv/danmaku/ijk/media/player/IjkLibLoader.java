// Stand-in for ijkplayer's IjkLibLoader: the native-library loader type (nothing native is loaded here).
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
