package com.lantalio.common.util.utils;

/**
 * 防止快速重复点击: isFastClick() is true within 500 ms of the last click it let through.
 */
public class FastClickUtils {

    private static final long MIN_INTERVAL = 500;
    private static final FastClickUtils instance = new FastClickUtils();
    private long lastClickTime;

    public static FastClickUtils getInstance() {
        return instance;
    }

    public synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
