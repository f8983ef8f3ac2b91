/*
 * Owns a list of producers and, when each one is added, hands it the same forwarding sender
 * together with the group's current GroupValue; removal or destroy detaches them. The sender reads
 * mListener at call time, so the listener may be set or replaced after producers are attached, and
 * events sent while there is no listener are dropped.
 */
package tv.danmaku.ijk.media.example.producer;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.example.receiver.GroupValue;

/** The producers of one player view; their events go to the view's listener. */
public class ProducerGroup {
    private final List<BaseEventProducer> mProducers = new ArrayList<>();
    private GroupValue mGroupValue;
    private ProducerEventListener mListener;

    private final ProducerEventListener mSender = new ProducerEventListener() {
        @Override
        public void onProducerEvent(int eventCode, Bundle bundle) {
            if (mListener != null) {
                mListener.onProducerEvent(eventCode, bundle);
            }
        }
    };

    /**
     * Only producers added afterwards get this value; producers already attached keep the one they
     * were given.
     */
    public void setGroupValue(GroupValue groupValue) {
        mGroupValue = groupValue;
    }

    public void setInternalProducerEventListener(ProducerEventListener listener) {
        mListener = listener;
    }

    public void addEventProducer(BaseEventProducer producer) {
        // Null and duplicate adds are ignored, so attach and onAdded run once for each time a
        // producer joins.
        if (producer != null && !mProducers.contains(producer)) {
            mProducers.add(producer);
            producer.attach(mSender, mGroupValue);
        }
    }

    public void removeEventProducer(BaseEventProducer producer) {
        if (mProducers.remove(producer)) {
            producer.detach();
        }
    }

    public void destroy() {
        // Iterates over a copy so that an onRemoved callback can change the group without breaking
        // the loop.
        for (BaseEventProducer producer : new ArrayList<>(mProducers)) {
            producer.detach();
        }
        mProducers.clear();
        // The group value is kept; only the listener and the producers are dropped.
        mListener = null;
    }
}
