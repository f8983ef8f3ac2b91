// Stand-in for the Baidu speech (ASR) SDK, which Maven Central does not serve. Recognition runs on Baidu's
// service, which is not reachable here: a started recognition ends as the SDK ends one without network, with
// asr.finish carrying error 2 (network) and then asr.exit, on the main thread. stop and cancel end nothing more.
package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.speech.asr.SpeechConstant;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EventManagerFactory {
    private EventManagerFactory() {
    }

    /** @param name the engine, "asr" for speech recognition */
    public static EventManager create(Context context, String name) {
        return new EventManager() {
            private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

            @Override
            public void registerListener(EventListener listener) {
                listeners.add(listener);
            }

            @Override
            public void unregisterListener(EventListener listener) {
                listeners.remove(listener);
            }

            @Override
            public void send(String event, String params, byte[] data, int offset, int length) {
                if (!SpeechConstant.ASR_START.equals(event)) {
                    return;
                }
                String error = "{\"error\":2,\"sub_error\":2100,\"desc\":\"Network is not available\"}";
                new Handler(Looper.getMainLooper()).post(() -> {
                    for (EventListener l : listeners) {
                        l.onEvent(SpeechConstant.CALLBACK_EVENT_ASR_FINISH, error, null, 0, 0);
                        l.onEvent(SpeechConstant.CALLBACK_EVENT_ASR_EXIT, null, null, 0, 0);
                    }
                });
            }
        };
    }
}
