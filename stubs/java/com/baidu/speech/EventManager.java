// Stand-in for the Baidu speech (ASR) SDK, which Maven Central does not serve: the recogniser the app drives by
// sending it events (asr.start, asr.stop, asr.cancel).
package com.baidu.speech;

public interface EventManager {
    void registerListener(EventListener listener);

    void unregisterListener(EventListener listener);

    void send(String name, String params, byte[] data, int offset, int length);
}
