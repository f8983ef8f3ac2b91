package tv.danmaku.ijk.media.example.listener;

/** netState: -1 none, 0 mobile, 1 Wi-Fi. */
public interface NetStateChangeListener {
    void onNetStateChange(int netState);
}
