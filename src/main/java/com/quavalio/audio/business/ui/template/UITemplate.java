/*
 * Groups the lock-screen activity class, the notification agent and the floating-window activity
 * class so that one object selects the player's UI.
 */
package com.quavalio.audio.business.ui.template;

import android.app.Activity;

import com.quavalio.audio.business.ui.BaseLockScreenActivity;
import com.quavalio.audio.business.ui.notification.NotificationAgent;

public interface UITemplate {

    Class<? extends BaseLockScreenActivity> getLockScreenActivity();

    NotificationAgent getNotification();

    Class<? extends Activity> getFloatWindowActivity();
}
