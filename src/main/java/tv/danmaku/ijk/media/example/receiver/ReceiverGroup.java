/*
 * Holds receivers in a LinkedHashMap, so every loop visits them in the order they were added.
 * Adding binds the receiver to this group and key, calls onReceiverBind and then tells the change
 * listener; removal runs the other way round, with onReceiverUnBind, then bindGroup(null), then
 * the listener. The cover filter checks look only at BaseCover members and stop at the first
 * filter that returns true. The GroupValue is created with the group, and setGroupValue can
 * replace it.
 */
package tv.danmaku.ijk.media.example.receiver;

import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import tv.danmaku.ijk.media.example.ui.cover.BaseCover;

/** Receivers in the order they were added, by key, sharing one GroupValue. */
public class ReceiverGroup implements IReceiverGroup {
    private final Map<String, IReceiver> mReceivers = new LinkedHashMap<>();
    private GroupValue mGroupValue = new GroupValue();
    private OnReceiverGroupChangeListener mChangeListener;

    /** Replaces any receiver under the same key. */
    public void addReceiver(String key, IReceiver receiver) {
        // A receiver re-added under its own key goes through the full unbind and bind again.
        removeReceiver(key);
        // Binding before onReceiverBind lets the receiver reach the group and its values inside
        // that callback.
        receiver.bindGroup(this, key);
        mReceivers.put(key, receiver);
        receiver.onReceiverBind();
        if (mChangeListener != null) {
            mChangeListener.onReceiverAdd(key, receiver);
        }
    }

    public void removeReceiver(String key) {
        IReceiver receiver = mReceivers.remove(key);
        if (receiver != null) {
            receiver.onReceiverUnBind();
            // The key stays on the receiver; BaseReciver keeps the last group value it read.
            receiver.bindGroup(null, key);
            if (mChangeListener != null) {
                mChangeListener.onReceiverRemove(key, receiver);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends IReceiver> T getReceiver(String key) {
        // The cast is unchecked, so a wrong T only fails with a ClassCastException where the
        // caller assigns the result.
        return (T) mReceivers.get(key);
    }

    @Override
    public boolean checkInteruptCoverShowFilter(OnCoverVisiableInteruptFilter filter) {
        for (Map.Entry<String, IReceiver> entry : mReceivers.entrySet()) {
            // Visibility is read from the cover view on each call, and the key passed is the group
            // key, not the receiver's own.
            if (entry.getValue() instanceof BaseCover && filter.isInteruptCoverShow(entry.getKey(),
                    ((BaseCover) entry.getValue()).getCoverView().getVisibility() == View.VISIBLE)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean checkInteruptCoverHideFilter(OnCoverVisiableInteruptFilter filter) {
        for (Map.Entry<String, IReceiver> entry : mReceivers.entrySet()) {
            if (entry.getValue() instanceof BaseCover && filter.isInteruptCoverHide(entry.getKey(),
                    ((BaseCover) entry.getValue()).getCoverView().getVisibility() == View.VISIBLE)) {
                return true;
            }
        }
        return false;
    }

    /** Over a copy, so a receiver may add or remove members while it is called. */
    @Override
    public void forEach(OnLoopListener loopListener) {
        for (IReceiver receiver : new ArrayList<>(mReceivers.values())) {
            loopListener.onEach(receiver);
        }
    }

    @Override
    public void setOnReceiverGroupChangeListener(OnReceiverGroupChangeListener listener) {
        mChangeListener = listener;
    }

    @Override
    public GroupValue getGroupValue() {
        return mGroupValue;
    }

    @Override
    public void setGroupValue(GroupValue groupValue) {
        // Receivers built on BaseReciver read the group's value again on each getGroupValue, so
        // they see the replacement.
        mGroupValue = groupValue;
    }

    /** Unbinds every receiver and empties the group. */
    public void destroy() {
        // Unlike removeReceiver, this does not call the change listener, and the GroupValue is
        // kept.
        for (IReceiver receiver : new ArrayList<>(mReceivers.values())) {
            receiver.onReceiverUnBind();
            receiver.bindGroup(null, receiver.getKey());
        }
        mReceivers.clear();
    }
}
