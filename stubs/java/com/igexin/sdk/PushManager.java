// Stand-in for the GeTui push SDK (2.x API), which Maven Central does not serve. There is no push server here:
// initialize() starts the app's PushService and gives this install a client id (32 hex digits, generated once and
// kept in the app's SharedPreferences, so it is stable across runs); messages come only from the hook below.
//
// Hook for a run or test (stand-in only):
//   deliverTransmitMessage(context, payload)  hands a pass-through message to the registered GTIntentService's
//   onReceiveMessageData (on the calling thread), as the push service does when one arrives.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();
    private static final String PREFS = "getui_push";
    private static final String KEY_CLIENT_ID = "clientid";

    private boolean initialized;
    private Class<? extends GTIntentService> intentServiceClass;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public <T extends PushService> void initialize(Context context, Class<T> userServiceClass) {
        Context app = context.getApplicationContext();
        app.startService(new Intent(app, userServiceClass));
        initialized = true;
    }

    public <T extends GTIntentService> void registerPushIntentService(Context context, Class<T> userIntentService) {
        intentServiceClass = userIntentService;
    }

    /** This install's client id, or null before initialize(), as with the SDK before it has registered. */
    public String getClientid(Context context) {
        if (!initialized) {
            return null;
        }
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String clientId = prefs.getString(KEY_CLIENT_ID, null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, clientId).apply();
        }
        return clientId;
    }

    // ---- hook for a run or test (stand-in only) ----

    /**
     * Delivers a pass-through message with this payload (UTF-8) to a new instance of the registered
     * GTIntentService: onCreate, onReceiveMessageData(service, message), onDestroy. False when initialize() or
     * registerPushIntentService() has not been called.
     */
    public boolean deliverTransmitMessage(Context context, String payload) {
        if (!initialized || intentServiceClass == null) {
            return false;
        }
        GTIntentService service;
        try {
            service = intentServiceClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + intentServiceClass.getName(), e);
        }
        service.attachContext(context.getApplicationContext());
        GTTransmitMessage message = new GTTransmitMessage(UUID.randomUUID().toString(), getClientid(context),
                payload.getBytes(StandardCharsets.UTF_8));
        service.onCreate();
        try {
            service.onReceiveMessageData(service, message);
        } finally {
            service.onDestroy();
        }
        return true;
    }
}
