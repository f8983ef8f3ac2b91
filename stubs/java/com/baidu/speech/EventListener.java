// Stand-in for the Baidu speech (ASR) SDK, which Maven Central does not serve: receives the recogniser's events
// (names in asr.SpeechConstant, params as JSON).
package com.baidu.speech;

public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
