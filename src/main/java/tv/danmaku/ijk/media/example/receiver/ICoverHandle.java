package tv.danmaku.ijk.media.example.receiver;

/** Requests a cover makes of the player. */
public interface ICoverHandle {
    void requestPause();

    void requestStart();

    void requestStart(long time);

    void requestSeek(long position);

    void requestStop();

    void requestReset();

    void requestRetry(long time);

    void requestReplay();
}
