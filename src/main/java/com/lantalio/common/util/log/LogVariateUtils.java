package com.lantalio.common.util.log;

/**
 * Switches for LogUtils: show in logcat, write to the log file, and the logcat tag.
 */
public class LogVariateUtils {

    private static final LogVariateUtils instance = new LogVariateUtils();

    private boolean isShowLog = true;
    private boolean isWriteLog = false;
    private String tag = "lantalio";

    public static LogVariateUtils getInstance() {
        return instance;
    }

    public boolean getIsShowLog() {
        return isShowLog;
    }

    public boolean getIsWriteLog() {
        return isWriteLog;
    }

    public String getTag() {
        return tag;
    }
}
