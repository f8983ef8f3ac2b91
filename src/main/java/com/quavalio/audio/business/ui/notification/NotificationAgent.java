/*
 * Contract for a notification provider: getBuilder returns a NotificationCompat builder directly,
 * getAsyncBuilder reports it through NotificationUICallback, and getPendingActivity names the
 * activity a tap opens.
 */
package com.quavalio.audio.business.ui.notification;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.quavalio.audio.bean.Song;
import com.quavalio.audio.business.callback.NotificationUICallback;

public interface NotificationAgent {

    NotificationCompat.Builder getBuilder(Context context, NotificationManager mNotificationManager, int notificationId, Song song);

    void getAsyncBuilder(Context context, NotificationManager mNotificationManager, int notificationId, Song song, NotificationUICallback callback);

    Class<? extends Activity> getPendingActivity();

}
