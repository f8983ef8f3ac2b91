/*
 * Routes an event to the receivers of an IReceiverGroup, with one method for each kind of event:
 * video, custom, UI and gesture. Each method walks the group with forEach and an OnLoopListener
 * that calls the matching IReceiver callback. Every receiver gets the same event code and the same
 * Bundle object. INSTANCE is the one shared manager, and it keeps no state between calls, so the
 * calls need no set order.
 */
package tv.danmaku.ijk.media.example.receiver;

import android.os.Bundle;

/** Sends an event to every receiver of a group (the sender too); a null group gets nothing. */
public class ReceiverManager {
    /**
     * Created when the class loads; getInstance always returns this same object.
     */
    private static final ReceiverManager INSTANCE = new ReceiverManager();

    public static ReceiverManager getInstance() {
        return INSTANCE;
    }

    /**
     * eventCode and bundle are final so the anonymous listener can capture them.
     */
    public void receiveVideoEvent(IReceiverGroup group, final int eventCode, final Bundle bundle) {
        if (group == null) return;
        group.forEach(new IReceiverGroup.OnLoopListener() {
            @Override
            public void onEach(IReceiver receiver) {
                receiver.onVideoEvent(eventCode, bundle);
            }
        });
    }

    public void receiveCustomEvent(IReceiverGroup group, final int eventCode, final Bundle bundle) {
        if (group == null) return;
        group.forEach(new IReceiverGroup.OnLoopListener() {
            @Override
            public void onEach(IReceiver receiver) {
                receiver.onCustomEvent(eventCode, bundle);
            }
        });
    }

    public void receiveUiReceiverEvent(IReceiverGroup group, int eventCode, Bundle bundle) {
        // Passes a null filter, so every receiver of the group gets the event.
        receiveUiReceiverEvent(group, eventCode, bundle, null);
    }

    /** Only to the receivers the filter accepts, when there is a filter. */
    public void receiveUiReceiverEvent(IReceiverGroup group, final int eventCode, final Bundle bundle,
                                       final IReceiverGroup.OnReceiverFilter filter) {
        if (group == null) return;
        group.forEach(new IReceiverGroup.OnLoopListener() {
            @Override
            public void onEach(IReceiver receiver) {
                // A filter that accepts only one receiver sends the event to that receiver alone;
                // the others are skipped without a call.
                if (filter == null || filter.filter(receiver)) {
                    receiver.onUiReceiverEvent(eventCode, bundle);
                }
            }
        });
    }

    public void receiveGesureEvent(IReceiverGroup group, final int eventCode, final Bundle bundle) {
        if (group == null) return;
        group.forEach(new IReceiverGroup.OnLoopListener() {
            @Override
            public void onEach(IReceiver receiver) {
                receiver.onGestureEvent(eventCode, bundle);
            }
        });
    }
}
