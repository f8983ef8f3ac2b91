package tv.danmaku.ijk.media.example.receiver;

import android.os.Bundle;

/**
 * A member of a receiver group: it hears the player's, the view's, the covers' and the gestures'
 * events, and private events addressed to its key.
 */
public interface IReceiver {
    void onVideoEvent(int eventCode, Bundle bundle);

    void onUiReceiverEvent(int eventCode, Bundle bundle);

    void onCustomEvent(int eventCode, Bundle bundle);

    void onGestureEvent(int eventCode, Bundle bundle);

    Bundle onPrivateEvent(int eventCode, Bundle bundle);

    void onReceiverBind();

    void onReceiverUnBind();

    /** Called by the group when the receiver is added under key (group non-null) or removed (null). */
    void bindGroup(IReceiverGroup group, String key);

    String getKey();
}
