package com.lantalio.net.log;

import android.util.Log;

/**
 * Debug log of the network library, on while RetrofitConfig.setDebug(true) is in force. The parts
 * are joined with spaces; a Throwable part is logged with its stack trace.
 */
public class Logger {
    private static final String TAG = "lantalio-net";
    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void debug(Object... parts) {
        if (!debug || parts == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        Throwable throwable = null;
        for (Object part : parts) {
            if (part instanceof Throwable) {
                throwable = (Throwable) part;
                continue;
            }
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(part);
        }
        Log.d(TAG, sb.toString(), throwable);
    }
}
