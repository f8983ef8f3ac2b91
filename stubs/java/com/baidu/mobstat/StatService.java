// Stand-in for Baidu Mobile Statistics (Mobstat), which Maven Central does not serve: app-use statistics. There
// is no statistics server here, so start() only writes the session start to the log.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
    private StatService() {
    }

    public static void start(Context context) {
        Log.i("StatService", "session start: " + context.getPackageName());
    }
}
