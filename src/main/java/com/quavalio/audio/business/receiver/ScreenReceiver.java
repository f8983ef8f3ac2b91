/*
 * On a screen-on broadcast, asks the PlayManager singleton whether a current song exists and is
 * playing, loading or paused. If so, it launches the lock-screen activity class that the manager's
 * current UI template supplies.
 */
package com.quavalio.audio.business.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavalio.audio.PlayManager;

/**
 * On screen-on, opens the template's lock-screen player while something is playing, loading or
 * paused.
 */
public class ScreenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other broadcast delivered to this receiver is ignored.
        if (!Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            return;
        }
        PlayManager manager = PlayManager.getInstance();
        if (manager.getCurrentSong() == null
                || !(manager.isPlaying() || manager.isLoading() || manager.isPaused())) {
            return;
        }
        Intent lock = new Intent(context, manager.getUiTemplate().getLockScreenActivity());
        // A receiver's context is not an activity, so starting an activity from it needs a new
        // task.
        lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(lock);
    }
}
