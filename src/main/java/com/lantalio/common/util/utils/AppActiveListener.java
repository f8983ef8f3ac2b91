/*
 * Callbacks for the app moving to the foreground or background and for its opening and exit.
 */
package com.lantalio.common.util.utils;

/**
 * App 前后台切换及启动退出事件监听 (ActivityUtils)
 */
public interface AppActiveListener {
    void onForeground();

    void onBackground();

    void onAppOpen();

    void onAppExit();
}
