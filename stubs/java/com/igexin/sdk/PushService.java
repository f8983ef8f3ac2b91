// Stand-in for the GeTui push SDK, which Maven Central does not serve: the service that keeps the push connection.
// Here there is no push server to connect to, so it only runs while started (PushManager.initialize starts it).
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
