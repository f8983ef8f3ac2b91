package tv.danmaku.ijk.media.example.util;

import android.os.Bundle;

/**
 * Bundles for event arguments. Events are sent from inside the handling of other events, so a
 * bundle may still be read when the next one is asked for: each call gives a new one.
 */
public class BundlePool {
    public static Bundle obtain() {
        return new Bundle();
    }
}
