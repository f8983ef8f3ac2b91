package com.lantalio.common.util.utils;

import android.content.Context;

/**
 * Holds the application context for the common libraries. The application sets it at start-up;
 * until then getAppContext() returns null.
 */
public class GlobalContext {

    private static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
