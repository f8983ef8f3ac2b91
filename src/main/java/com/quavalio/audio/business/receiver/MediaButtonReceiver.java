/*
 * Turns media key broadcasts into PlayManager commands: toggle play or pause, next, previous, and
 * stop. Stop also releases the player and hides the floating window.
 */
package com.quavalio.audio.business.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.quavalio.audio.PlayManager;
import com.quavalio.audio.business.ui.floatwindow.FloatWindowManager;
import com.quavalio.audio.utils.LogUtil;

public class MediaButtonReceiver extends BroadcastReceiver {
    private static final String TAG = MediaButtonReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.v(TAG, "onReceive " + intent.getAction() + " " + intent.toString());
        Bundle extras = intent.getExtras();
        KeyEvent keyEvent = (KeyEvent) extras.getParcelable(Intent.EXTRA_KEY_EVENT);
        int action = keyEvent.getAction();
        // Each physical press sends a down event and an up event. Acting only on ACTION_UP makes
        // one press run one command.
        if (action == KeyEvent.ACTION_UP) {
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    // When playing, pausing goes through pauseByUser; otherwise playOrPause
                    // resumes.
                    if (PlayManager.getInstance(context).isPlaying()) {
                        PlayManager.getInstance(context).pauseByUser();
                    } else {
                        PlayManager.getInstance(context).playOrPause();
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    PlayManager.getInstance(context).next();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    PlayManager.getInstance(context).previous();
                    break;
                // Stop releases the player rather than pausing it, and also hides the floating
                // window.
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    PlayManager.getInstance(context).release();
                    FloatWindowManager.getInstance().hide();
                    break;
            }
        }

    }
}
