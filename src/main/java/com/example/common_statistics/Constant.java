package com.example.common_statistics;

import android.util.Log;

import com.lantalio.net.IpUtil;

/**
 * Settings of the statistics library: its log switch and the collector host.
 */
public class Constant {

    /** logcat output of the library, tag "AbleStat" */
    public static boolean isDebug = true;

    public static void log(String msg) {
        if (isDebug) {
            Log.d("AbleStat", msg);
        }
    }

    public static class Api {
        /**
         * The collector of the environment IpUtil was set to when this class loaded; ends with "/"
         * because paths such as "public/collect" are appended.
         */
        public static String HOST = IpUtil.SERVER_APP_COLLECTOR + "/";
    }
}
