/*
 * Builds the ongoing playback notification. A custom RemoteViews layout shows the song's title and
 * artist, with close, next and play/pause buttons that each send a media-button broadcast back
 * into this app. The builder is returned at once, while CoverLoader fetches the album cover. When
 * the cover arrives it goes into the same RemoteViews, and the builder is handed to the stored
 * NotificationUICallback. getAsyncBuilder stores that callback before building because the cover
 * callback reads the field. Tapping the notification opens getPendingActivity unless click intents
 * are disabled.
 */
package com.quavalio.audio.business.ui.notification;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.KeyEvent;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.quavalio.audio.PlayManager;
import com.quavalio.audio.R;
import com.quavalio.audio.bean.Song;
import com.quavalio.audio.business.callback.NotificationUICallback;
import com.quavalio.audio.business.ui.AudioPlayActivity;
import com.quavalio.audio.model.CoverLoader;

public class AndroidNotificationAgent implements NotificationAgent {

    /**
     * Receives the builder once its cover is set. Only getAsyncBuilder sets it, and it is never
     * cleared, so covers loaded for later getBuilder calls also reach it.
     */
    private NotificationUICallback callback;
    /**
     * When true, no content intent is attached, so tapping the notification body opens nothing.
     */
    private boolean disableClickIntent = false;

    /**
     * mPlayingSong must not be null, because its title and artist are read directly. If
     * CoverLoader has the cover cached, onBuildPrepared runs before this method returns; otherwise
     * it runs later, when Glide delivers the image.
     */
    private NotificationCompat.Builder getBuilderCompat(Context context, NotificationManager mNotificationManager, int notificationId, Song mPlayingSong) {
        // The buttons send play/pause, next and stop key codes as broadcasts rather than calling
        // the player directly.
        PendingIntent togglePend = getActionIntent(context, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        PendingIntent nextPend = getActionIntent(context, KeyEvent.KEYCODE_MEDIA_NEXT);
        PendingIntent closePend = getActionIntent(context, KeyEvent.KEYCODE_MEDIA_STOP);
        PendingIntent activity = null;
        if (!disableClickIntent && getPendingActivity() != null) {
            activity = PendingIntent.getActivity(context, 0,
                    new Intent(context, getPendingActivity()), 0);
        }
        // The channel is created before the builder because on Android 8 and later a notification
        // whose channel does not exist is not shown.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, initChannelId(mNotificationManager));
        builder.setContentTitle("Notification");
        builder.setContentText("自定义通知栏示例");
        builder.setSmallIcon(R.drawable.share_pic);
        builder.setAutoCancel(false);
        // Ongoing and not auto-cancelled, so the user cannot swipe it away and tapping it leaves
        // it posted.
        builder.setOngoing(true);
        builder.setShowWhen(false);
        if (activity != null) {
            builder.setContentIntent(activity);
        }
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.notification_view_music_player);
        remoteViews.setTextViewText(R.id.text_view_name, mPlayingSong.getTitle());
        remoteViews.setTextViewText(R.id.text_view_artist, mPlayingSong.getArtist());
        remoteViews.setImageViewResource(R.id.image_view_close, R.drawable.f_ic_close);
        remoteViews.setImageViewResource(R.id.image_view_play_next, R.drawable.f_ic_skip_next);
        // The toggle icon shows PlayManager's state only at build time, so it changes only when
        // the notification is rebuilt.
        remoteViews.setImageViewResource(R.id.image_view_play_toggle, PlayManager.getInstance(context).isPlaying() ? R.drawable.f_ic_pause : R.drawable.f_ic_play);
        remoteViews.setOnClickPendingIntent(R.id.button_close, closePend);
        remoteViews.setOnClickPendingIntent(R.id.button_play_next, nextPend);
        remoteViews.setOnClickPendingIntent(R.id.button_play_toggle, togglePend);
        builder.setContent(remoteViews);
        // remoteViews and builder are final so that this callback can update the same objects
        // after the method returns.
        CoverLoader.build().loadImageViewByMusic(context, mPlayingSong, new CoverLoader.BitmapCallBack() {
            @Override
            public void showBitmap(Bitmap mBitmap) {
                remoteViews.setImageViewBitmap(R.id.image_view_album, mBitmap);
                if (callback != null) {
                    // setContent returns the builder itself, so the callback gets the very builder
                    // returned earlier, now carrying the album image.
                    callback.onBuildPrepared(builder.setContent(remoteViews));
                }
            }
        }, CoverLoader.PicSize.SMALL);
        return builder;
    }

    @Override
    public NotificationCompat.Builder getBuilder(Context context, NotificationManager mNotificationManager, int notificationId, Song song) {
        // A cover reaches a caller only through a callback stored by an earlier getAsyncBuilder
        // call, if there was one.
        return getBuilderCompat(context, mNotificationManager, notificationId, song);
    }

    @Override
    public void getAsyncBuilder(Context context, NotificationManager mNotificationManager, int notificationId, Song song, NotificationUICallback callback) {
        // Stored first because a cached cover fires the callback synchronously inside
        // getBuilderCompat. The returned builder is dropped, and the caller gets it only through
        // onBuildPrepared once CoverLoader delivers a bitmap.
        this.callback = callback;
        getBuilderCompat(context, mNotificationManager, notificationId, song);
    }

    @Override
    public Class<? extends Activity> getPendingActivity() {
        return AudioPlayActivity.class;
    }

    public boolean isDisableClickIntent() {
        return disableClickIntent;
    }

    public void setDisableClickIntent(boolean disableClickIntent) {
        this.disableClickIntent = disableClickIntent;
    }

    private String initChannelId(NotificationManager mNotificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Repeating creation with the same id on every build is allowed; Android then updates
            // only the name and description. Low importance posts without sound.
            NotificationChannel channel = new NotificationChannel("wisdom_audio_1", "枫叶音频", NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("通知栏播放控制");
            //关闭指示灯
            channel.enableLights(false);
            //关闭震动
            channel.enableVibration(false);
            mNotificationManager.createNotificationChannel(channel);
        }
        // Below Android 8 no channel is created, and NotificationCompat ignores the id.
        return "wisdom_audio_1";
    }

    public static PendingIntent getActionIntent(Context context, int keyCode) {
        Intent actionIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        // setPackage limits delivery to receivers inside this app.
        actionIntent.setPackage(context.getPackageName());
        actionIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // The key code doubles as the request code. PendingIntent matching ignores extras, so with
        // one shared code the three broadcasts, which differ only in their KeyEvent, would
        // collapse into a single PendingIntent.
        return PendingIntent.getBroadcast(context, keyCode, actionIntent, 0);
    }

}
