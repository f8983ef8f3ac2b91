package tv.danmaku.ijk.media.example.producer;

import android.os.Bundle;

/** Receives the custom events the producers of a group send. */
public interface ProducerEventListener {
    void onProducerEvent(int eventCode, Bundle bundle);
}
