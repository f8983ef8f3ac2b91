package tv.danmaku.ijk.media.example.receiver;

import android.os.Bundle;

/**
 * Base of every receiver: keeps the host group and key the group gives it, reaches the group's
 * shared values and sends private events to other members by key.
 */
public abstract class BaseReciver implements IReceiver {
    protected IReceiverGroup mHostGroup;
    private String mKey;
    private GroupValue mGroupValue;

    @Override
    public final void bindGroup(IReceiverGroup group, String key) {
        mHostGroup = group;
        mKey = key;
        if (group != null) {
            mGroupValue = group.getGroupValue();
        }
    }

    @Override
    public String getKey() {
        return mKey;
    }

    /** The host group's values; after the receiver leaves its group, the last ones it had. */
    protected final GroupValue getGroupValue() {
        if (mHostGroup != null) {
            mGroupValue = mHostGroup.getGroupValue();
        }
        return mGroupValue;
    }

    /** Hands eventCode to the group member under receiverKey; null if there is none. */
    protected final Bundle notifyPrivateReceiverEvent(String receiverKey, int eventCode, Bundle bundle) {
        if (mHostGroup == null) {
            return null;
        }
        IReceiver receiver = mHostGroup.getReceiver(receiverKey);
        return receiver == null ? null : receiver.onPrivateEvent(eventCode, bundle);
    }

    @Override
    public Bundle onPrivateEvent(int eventCode, Bundle bundle) {
        return null;
    }

    @Override
    public void onReceiverBind() {
    }

    @Override
    public void onReceiverUnBind() {
    }
}
