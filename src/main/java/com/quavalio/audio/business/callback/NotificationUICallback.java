/*
 * Hook that lets a caller adjust the notification builder before the notification is built;
 * implementers must not call build themselves.
 */
package com.quavalio.audio.business.callback;

import androidx.core.app.NotificationCompat;

public interface NotificationUICallback {
    /**
     * 在notification build完成时调用，可以对其进行修改
     *
     * @param build 构建出来的NotificationCompat，请勿调用{@link  NotificationCompat.Builder#build()}
     */
    void onBuildPrepared(NotificationCompat.Builder build);
}
