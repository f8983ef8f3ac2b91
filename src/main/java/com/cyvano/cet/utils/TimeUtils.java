package com.cyvano.cet.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * 时间格式化
     *
     * @param timeStamp 时间戳, 单位毫秒
     * @param formatStr 需要得到的格式串
     * @return 格式化以后的字符串
     */
    public static String timeFormat(long timeStamp, String formatStr) {
        // A fresh formatter per call shares no state between threads. The device's default time
        // zone applies.
        return new SimpleDateFormat(formatStr, Locale.CHINA).format(new Date(timeStamp));
    }
}
