/*
 * Default UITemplate, which pairs ScreenActivity for the lock screen, AudioPlayActivity for the
 * floating window and AndroidNotificationAgent for the notification.
 */
package com.quavalio.audio.business.ui.template;

import android.app.Activity;

import com.quavalio.audio.business.ui.AudioPlayActivity;
import com.quavalio.audio.business.ui.BaseLockScreenActivity;
import com.quavalio.audio.business.ui.ScreenActivity;
import com.quavalio.audio.business.ui.notification.AndroidNotificationAgent;
import com.quavalio.audio.business.ui.notification.NotificationAgent;

public class DefaultUI implements UITemplate {

    public DefaultUI() {

    }

    @Override
    public Class<? extends BaseLockScreenActivity> getLockScreenActivity() {
        return ScreenActivity.class;
    }

    @Override
    public NotificationAgent getNotification() {
        // Returns a new agent on each call, so disableClickIntent or a stored callback set on one
        // agent is not seen by the next.
        return new AndroidNotificationAgent();
    }

    @Override
    public Class<? extends Activity> getFloatWindowActivity() {
        return AudioPlayActivity.class;
    }

}
