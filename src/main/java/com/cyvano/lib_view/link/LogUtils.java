package com.cyvano.lib_view.link;

import android.util.Log;

/**
 * Logcat output of the view library.
 */
public class LogUtils {

    public static void e(String tag, String msg) {
        Log.e(tag, msg == null ? "null" : msg);
    }
}
