package tv.danmaku.ijk.media.example.producer;

import android.os.Bundle;

import tv.danmaku.ijk.media.example.receiver.GroupValue;

/**
 * A source of custom events outside the player (network, orientation, ...). While it is in a
 * ProducerGroup it may send events and write the group's values.
 */
public abstract class BaseEventProducer {
    private ProducerEventListener mSender;
    private GroupValue mGroupValue;

    final void attach(ProducerEventListener sender, GroupValue groupValue) {
        mSender = sender;
        mGroupValue = groupValue;
        onAdded();
    }

    final void detach() {
        onRemoved();
        mSender = null;
        mGroupValue = null;
    }

    protected void onAdded() {
    }

    protected void onRemoved() {
    }

    protected final GroupValue getGroupValue() {
        return mGroupValue;
    }

    protected final void sendEvent(int eventCode, Bundle bundle) {
        if (mSender != null) {
            mSender.onProducerEvent(eventCode, bundle);
        }
    }
}
