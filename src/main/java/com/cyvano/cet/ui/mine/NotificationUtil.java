/*
 * Builds notifications on one app channel. Each public createNotification first calls init, which
 * on Android 8.0 and later creates the channel group and channel if they are missing, then builds
 * on Channel_Id1. Below 8.0, init does nothing and the platform ignores the channel id.
 * getChannelNotification prepares a fuller builder with icons, a click intent and a timestamp, and
 * returns null before 8.0. Shared state consists only of the static id and name fields and the
 * single instance created eagerly.
 */
package com.cyvano.cet.ui.mine;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.cyvano.cet.R;

/*
*  后台推送消息样式
* */
public class NotificationUtil {

    /**
     * Created when the class loads, and the private constructor blocks any other instance.
     */
    public static NotificationUtil instance = new NotificationUtil();
    private NotificationUtil() {
    }
    public static String Group_Id1 = "group_id1";
    public static String Group_Name1 = "其他通知";
    public static String Channel_Id1 = "channel_id1";
    public static String Channel_Name1 = "未分类通知";

    public static NotificationUtil getInstance() {
        return instance;
    }

    private void init(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Returning when the channel already exists skips creating the group and the
                // channel again on every notification.
                if (notificationManager.getNotificationChannel(Channel_Id1) != null) {
                    return;
                }
                NotificationChannelGroup notificationChannelGroup1 = new NotificationChannelGroup(Group_Id1, Group_Name1);
                notificationManager.createNotificationChannelGroup(notificationChannelGroup1);
                NotificationChannel channel1 = new NotificationChannel(Channel_Id1, Channel_Name1, NotificationManager.IMPORTANCE_DEFAULT);
                channel1.setDescription(Channel_Name1);
                channel1.setGroup(Group_Id1);
                notificationManager.createNotificationChannel(channel1);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    public Notification createNotification(Context context) {
        init(context);
        // Produces a notification with no title, text or icon; setOnlyAlertOnce makes later
        // updates to it alert only the first time.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, Channel_Id1)
                .setOnlyAlertOnce(true);
        return builder.build();
    }

    public Notification createNotification(Context context, CharSequence messageTitle, CharSequence city, boolean autoCancel) {
        init(context);
        // Priority HIGH decides alerting only before Android 8.0; from 8.0 on, the channel's
        // IMPORTANCE_DEFAULT decides instead.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, Channel_Id1)
                .setContentTitle(messageTitle)
                .setContentText(city)
                .setAutoCancel(autoCancel)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        return builder.build();
    }

    private NotificationCompat.Builder getChannelNotification(Context context, String messageTitle, String city, PendingIntent pendingIntent) {
        // Callers on versions before 8.0 receive null and must check for it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, Channel_Id1)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ic_launcher))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .setContentTitle(messageTitle)
                .setContentText(city)
                .setAutoCancel(true)
                .setShowWhen(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        return builder;
    }

}
