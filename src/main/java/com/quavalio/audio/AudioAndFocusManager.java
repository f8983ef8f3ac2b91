package com.quavalio.audio;

import android.content.Context;
import android.os.Handler;

/**
 * Asks for and gives back audio focus for music. Focus changes are posted to the handler, if
 * there is one, as message 3 with arg1 = the AudioManager focus value.
 */
public class AudioAndFocusManager implements android.media.AudioManager.OnAudioFocusChangeListener {
    private static final int AUDIO_FOCUS_CHANGE = 3;
    private final android.media.AudioManager mAudioManager;
    private final Handler mHandler;

    public AudioAndFocusManager(Context context, Handler handler) {
        mAudioManager = (android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mHandler = handler;
    }

    public boolean requestAudioFocus() {
        return mAudioManager.requestAudioFocus(this, android.media.AudioManager.STREAM_MUSIC,
                android.media.AudioManager.AUDIOFOCUS_GAIN) == android.media.AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandonAudioFocus() {
        mAudioManager.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (mHandler != null) {
            mHandler.obtainMessage(AUDIO_FOCUS_CHANGE, focusChange, 0).sendToTarget();
        }
    }
}
