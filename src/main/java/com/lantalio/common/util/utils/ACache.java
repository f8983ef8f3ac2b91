package com.lantalio.common.util.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * A small file cache: one file per key under the cache directory, "ACache". The static boolean
 * flags live in the application's SharedPreferences file "ACache".
 */
public class ACache {

    private static final String NAME = "ACache";
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /**
     * @param external true for the external cache directory (falls back to the internal one)
     */
    public static ACache get(Context context, boolean external) {
        File base = external ? context.getExternalCacheDir() : null;
        if (base == null) base = context.getCacheDir();
        return new ACache(new File(base, NAME));
    }

    /**
     * The text stored under key, or null if none.
     */
    public String getAsString(String key) {
        File file = new File(cacheDir, String.valueOf(key.hashCode()));
        if (!file.exists()) return null;
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    private static SharedPreferences preferences() {
        Context context = GlobalContext.getAppContext();
        return context == null ? null : context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        SharedPreferences sp = preferences();
        return sp == null ? defValue : sp.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences sp = preferences();
        if (sp != null) sp.edit().putBoolean(key, value).apply();
    }
}
