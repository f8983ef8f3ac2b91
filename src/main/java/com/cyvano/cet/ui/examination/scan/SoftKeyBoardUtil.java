package com.cyvano.cet.ui.examination.scan;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

/**
 * Soft keyboard helpers: keep the window from resizing for the keyboard, and report when the
 * keyboard opens (with its height) or closes.
 */
public class SoftKeyBoardUtil {

    public interface SoftKeyBoardShowListener {
        void show(int keyboardHeight);

        void hide();
    }

    public static void makeViewStatic(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    /**
     * The keyboard counts as open when it covers more than a quarter of the window; its height is
     * the part of the window below the visible frame, navigation bar included. Each change of state
     * is reported once.
     */
    public static void softShowListener(Activity activity, final SoftKeyBoardShowListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean shown;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                int keyboardHeight = decorView.getHeight() - r.bottom;
                boolean nowShown = keyboardHeight > decorView.getHeight() / 4;
                if (nowShown == shown) {
                    return;
                }
                shown = nowShown;
                if (shown) {
                    listener.show(keyboardHeight);
                } else {
                    listener.hide();
                }
            }
        });
    }
}
