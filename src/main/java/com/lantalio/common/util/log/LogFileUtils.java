/*
 * Appends one time-stamped line per call to a per-day text file under the app's files directory,
 * using the context held by GlobalContext.
 */
package com.lantalio.common.util.log;

import android.content.Context;

import com.lantalio.common.util.utils.GlobalContext;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log lines, each with a time stamp, to files/log/log_<yyyyMMdd>.txt of the app.
 */
public class LogFileUtils {

    /**
     * synchronized so that lines from different threads are written one at a time; with no context
     * yet, or a log directory that cannot be made, the line is dropped silently.
     */
    public static synchronized void writeLogFile(String text) {
        Context context = GlobalContext.getAppContext();
        if (context == null) return;
        File dir = new File(context.getFilesDir(), "log");
        if (!dir.exists() && !dir.mkdirs()) return;
        Date now = new Date();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now);
        try (FileWriter writer = new FileWriter(new File(dir, "log_" + day + ".txt"), true)) {
            writer.write(time + " " + text + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
