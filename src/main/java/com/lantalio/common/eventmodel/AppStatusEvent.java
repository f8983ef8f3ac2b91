/*
 * Carries whether the app went to the foreground (true) or background.
 */
package com.lantalio.common.eventmodel;

/**
 * 应用前后台状态变化事件
 */
public class AppStatusEvent {

    public boolean isForeground = true;

    public AppStatusEvent(boolean isForeground) {
        this.isForeground = isForeground;
    }
}
