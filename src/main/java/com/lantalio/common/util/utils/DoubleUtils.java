/*
 * Debounces clicks by reporting a click as too fast when it comes less than 800 ms after the last
 * accepted one.
 */
package com.lantalio.common.util.utils;

/**
 * 防止快速点击
 */

public class DoubleUtils {

    private static long lastClickTime;
    private static final long TIME = 800;

    public static boolean isFastDoubleClick() {
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastClickTime < TIME) {
            return true;
        } else {
            // The timestamp moves only on accepted clicks, so rejected taps never extend the
            // window.
            lastClickTime = nowTime;
            return false;
        }
    }
}
