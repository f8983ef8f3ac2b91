package tv.danmaku.ijk.media.example.producer;

import android.os.Bundle;

import tv.danmaku.ijk.media.example.util.BundlePool;

/** Sends custom event -999 with int_arg1 = 0 (portrait) or 1 (landscape) when the view turns. */
public class OrientationEventProducer extends BaseEventProducer {

    public void notifyOrientationConfigChanged(int orientation) {
        Bundle bundle = BundlePool.obtain();
        bundle.putInt("int_arg1", orientation);
        sendEvent(-999, bundle);
    }
}
