package com.quavalio.audio.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Method;

/**
 * The audio library's preferences, one file per user (init). Before init, the application's
 * context is taken from the running application and the file of no user is used.
 */
public class SPUtils {
    private static final String NAME = "quavalio_audio";
    private static Context sContext;
    private static String sUid = "";

    public static void init(Context context, String uid) {
        sContext = context.getApplicationContext();
        sUid = uid == null ? "" : uid;
    }

    private static SharedPreferences sp() {
        if (sContext == null) {
            sContext = currentApplication();
        }
        return sContext.getSharedPreferences(NAME + "_" + sUid, Context.MODE_PRIVATE);
    }

    private static Context currentApplication() {
        try {
            Method method = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
            return (Application) method.invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("SPUtils used before an application exists", e);
        }
    }

    public static long getPlayProgress(String songId) {
        return sp().getLong("progress_" + songId, 0L);
    }

    public static void setPlayProgress(String songId, long progress) {
        sp().edit().putLong("progress_" + songId, progress).apply();
    }

    /** Writes a String, Integer, Long, Float or Boolean at once; anything else as its text. */
    public static void putAnyCommit(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.commit();
    }
}
