/*
 * Base for lock screen activities. It hides the floating window while shown and restores it on
 * pause, and subclasses call unlock to close.
 */
package com.quavalio.audio.business.ui;

import android.app.Activity;
import android.os.Bundle;

import com.quavalio.audio.business.ui.floatwindow.FloatWindowManager;

public abstract class BaseLockScreenActivity extends Activity {

    private boolean isShowing;
    private boolean isWinShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both flags record what this screen changed in onResume, so onPause undoes only that. A
        // showing window is lock-hidden. Otherwise the window is lock-hidden only if it was not
        // already, so a hide set elsewhere is not cleared on pause.
        isShowing = false;
        isWinShow = false;
        //悬浮窗正在显示时，在此界面期间将其隐藏
        if (FloatWindowManager.getInstance().isShowing()) {
            isShowing = true;
            FloatWindowManager.getInstance().setLockHide(true);
            return;
        }
        if (!FloatWindowManager.getInstance().isLockHide()) {
            isWinShow = true;
            FloatWindowManager.getInstance().setLockHide(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isShowing) {
            FloatWindowManager.getInstance().setLockHide(false);
            return;
        }
        if (isWinShow) {
            FloatWindowManager.getInstance().setLockHide(false);
        }
    }

    /**
     * 解锁成功
     */
    public void unlock() {
        finish();
    }

}
