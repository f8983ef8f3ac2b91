/*
 * Links playback to the lock screen and hardware media buttons through the legacy
 * RemoteControlClient API. The constructor builds a broadcast PendingIntent aimed at
 * MediaButtonReceiver, declares the supported transport keys, and registers both the receiver and
 * the client with AudioManager. Play-state changes arrive as messages on the handler returned by
 * getHandler, which copies them onto the client. destroy undoes the registrations made in the
 * constructor and drops pending messages.
 */
package com.quavalio.audio.business;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RemoteControlClient;
import android.os.Handler;
import android.os.Message;

import com.quavalio.audio.business.receiver.MediaButtonReceiver;

import java.lang.ref.WeakReference;

public class RemoteMananger {
    public RemoteControlClient myRemoteControlClient;
    private RemoteHandler mHandler;
    private final AudioManager mAudioManager;
    private final ComponentName mMediaButtonReceiver;

    public RemoteMananger(Context mContext) {
        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setComponent(new ComponentName(mContext.getPackageName(), MediaButtonReceiver.class.getName()));
        // The intent names MediaButtonReceiver in this package as its component, so button
        // broadcasts from this PendingIntent go to that receiver.
        PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(mContext.getApplicationContext(), 0, mediaButtonIntent, 0);
        myRemoteControlClient = new RemoteControlClient(mediaPendingIntent);
        //为了让接口获取lock screen的控制权，需要setTransportControlFlags,并指定支持的锁屏按钮
        myRemoteControlClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PLAY
                | RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE
                | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE
                | RemoteControlClient.FLAG_KEY_MEDIA_NEXT
                | RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS);

        // Registered with the system, so the lock screen and media buttons reach this client.
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Kept so that destroy can unregister the same component that was registered here.
        mMediaButtonReceiver = mediaButtonIntent.getComponent();
        mAudioManager.registerMediaButtonEventReceiver(mMediaButtonReceiver);
        mAudioManager.registerRemoteControlClient(myRemoteControlClient);

        // Created last, after myRemoteControlClient is set, because handleMessage dereferences
        // that field.
        mHandler = new RemoteHandler(this);
    }

    /**
     * 获取Handler
     *
     * @return Handler
     */
    public Handler getHandler() {
        return mHandler;
    }

    //销毁，释放资源
    public void destroy() {
        // Pending messages are removed first so that none can reach the client after it is
        // unregistered and nulled. A second call does nothing because both fields are then null.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (myRemoteControlClient != null) {
            mAudioManager.unregisterRemoteControlClient(myRemoteControlClient);
            mAudioManager.unregisterMediaButtonEventReceiver(mMediaButtonReceiver);
            myRemoteControlClient = null;
        }
    }


    public static class RemoteHandler extends Handler {
        //持有弱引用RemoteMananger,GC回收时会被回收掉.
        private WeakReference<RemoteMananger> weakReference;

        public RemoteHandler(RemoteMananger mananger) {
            weakReference = new WeakReference<>(mananger);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakReference.get() != null) {
                RemoteMananger remoteMananger = weakReference.get();
                // msg.what carries a RemoteControlClient play state. PLAYSTATE_PLAYING is mirrored
                // as it is, and every other value is shown as paused.
                if (msg.what == RemoteControlClient.PLAYSTATE_PLAYING) {
                    remoteMananger.myRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
                } else {
                    remoteMananger.myRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
                }
            }
        }
    }
}
