/*
 * Forwards debug, warning and error messages to android.util.Log only while the static LOG_OPEN
 * flag is true; the flag starts false, so nothing is logged until it is set.
 */
package tv.danmaku.ijk.media.example.util;

import android.util.Log;

/**
 * 日志工具
 */

public class PLog {
    public static boolean LOG_OPEN;
    public static void d(String tag, String msg) {
        if(!LOG_OPEN){
            return;
        }
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        if(!LOG_OPEN){
            return;
        }
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if(!LOG_OPEN){
            return;
        }
        Log.e(tag, msg);
    }
}
