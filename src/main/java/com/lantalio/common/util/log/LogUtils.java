/*
 * Formats a tagged message, then sends it to Logcat, to a log file, to both or to neither. The
 * choice depends on two flags read from the LogVariateUtils singleton on every call. Each Logcat
 * line uses the singleton's tag, and the caller's tag is folded into the text by formatString. The
 * four level methods differ only in Log priority, and file output carries no level marker.
 */
package com.lantalio.common.util.log;

import android.util.Log;

public class LogUtils {

    /**
     * 打印info信息
     */
    public static void i(String log_tag, String text) {
        // The text is formatted before the flags are checked, so it is built even when both
        // outputs are off.
        String data = formatString(log_tag, text);
        if (LogVariateUtils.getInstance().getIsShowLog()) {
            Log.i(LogVariateUtils.getInstance().getTag(), data);
        }
        if (LogVariateUtils.getInstance().getIsWriteLog()) {
            LogFileUtils.writeLogFile(data);
        }
    }

    /**
     * 打印debug信息
     */
    public static void d(String log_tag, String text) {
        String data = formatString(log_tag, text);
        if (LogVariateUtils.getInstance().getIsShowLog()) {
            Log.d(LogVariateUtils.getInstance().getTag(), data);
        }
        if (LogVariateUtils.getInstance().getIsWriteLog()) {
            LogFileUtils.writeLogFile(data);
        }
    }

    /**
     * 打印警告
     */
    public static void w(String log_tag, String text) {
        String data = formatString(log_tag, text);
        if (LogVariateUtils.getInstance().getIsShowLog()) {
            Log.w(LogVariateUtils.getInstance().getTag(), data);
        }
        if (LogVariateUtils.getInstance().getIsWriteLog()) {
            LogFileUtils.writeLogFile(data);
        }
    }

    /**
     * 打印错误信息
     */
    public static void e(String log_tag, String text) {
        String data = formatString(log_tag, text);
        if (LogVariateUtils.getInstance().getIsShowLog()) {
            Log.e(LogVariateUtils.getInstance().getTag(), data);
        }
        if (LogVariateUtils.getInstance().getIsWriteLog()) {
            LogFileUtils.writeLogFile(data);
        }
    }



    /**
     * For example, ("Net", "up") gives "[Net]: up", (null, "up") gives "up", ("Net", null) gives
     * "[Net]: ", and both null give an empty string.
     */
    public static String formatString(String log_tag, String text){

        String newString;
        if (log_tag!=null){
            newString = String.format("[%s]: %s",log_tag,text != null ? text : "");
        }else{
            newString =  text != null ? text : "";
        }

        return newString;

    }
}
