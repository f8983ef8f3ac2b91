/*
 * Shows short toasts through one Toast kept in static fields: each later call cancels the previous
 * toast and builds a new one, so messages replace rather than queue. The overloads without a
 * Context use the application instance from MainApplication.application.
 */
package com.cyvano.cet.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyvano.cet.MainApplication;

public class ToastUtils {
    protected static Toast toast = null;
    private static String oldMsg;
    private static long oneTime=0;
    private static long twoTime=0;

    public static void showToast(Context context, String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }

        if (toast == null) {
            toast = Toast.makeText(context, s, Toast.LENGTH_SHORT);
            toast.show();
            oneTime = System.currentTimeMillis();
        } else {
            toast.cancel();
            toast = Toast.makeText(context, s, Toast.LENGTH_SHORT);
            twoTime = System.currentTimeMillis();
            // oldMsg is set only in the different-message branch, so after the first call it is
            // still null and the second call takes that branch even for the same text. A repeat of
            // oldMsg is shown only when the current time is later than oneTime, which the last
            // line sets to this call's time.
            if (s.equals(oldMsg)) {
                if (twoTime - oneTime > 0) {
                    toast.show();
                }
            } else {
                oldMsg = s;
                toast.setText(s);
                toast.show();
            }
        }
        oneTime = twoTime;
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void showToast(String string) {
        showToast(MainApplication.application, string);
    }

    public static void showToast(int resId) {
        showToast(MainApplication.application, MainApplication.application.getResources().getString(resId));
    }
}
