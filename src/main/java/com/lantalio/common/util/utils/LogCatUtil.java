package com.lantalio.common.util.utils;

import com.lantalio.common.util.log.LogUtils;

/**
 * Debug logging to logcat, through LogUtils' switches.
 */
public class LogCatUtil {

    public static void DLog(String tag, String msg) {
        LogUtils.d(tag, msg);
    }
}
