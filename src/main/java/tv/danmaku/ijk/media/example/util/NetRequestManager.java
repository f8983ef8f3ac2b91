package tv.danmaku.ijk.media.example.util;

import com.lantalio.net.JsonCallback;

import java.util.ArrayList;
import java.util.List;

/** The player's requests in flight, so they can be dropped (disposed) together or one by one. */
public class NetRequestManager {
    private static final NetRequestManager INSTANCE = new NetRequestManager();
    private final List<JsonCallback<?>> mCallbacks = new ArrayList<>();

    public static NetRequestManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addNetCallback(JsonCallback<?> callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    /** Disposes the request; null is ignored. */
    public synchronized void releaseNetCallback(JsonCallback<?> callback) {
        if (callback != null) {
            mCallbacks.remove(callback);
            callback.dispose();
        }
    }

    public synchronized void releaseNetCallback() {
        for (JsonCallback<?> callback : mCallbacks) {
            callback.dispose();
        }
        mCallbacks.clear();
    }
}
