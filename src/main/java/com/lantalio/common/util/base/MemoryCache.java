/*
 * Keeps process-wide values in one lazily created singleton map keyed by MemoryKey: screen size,
 * package version code and name, and a shared Gson instance. init must run before putCache,
 * getCache or getGson, because it is what creates the map. Calling init again replaces the map and
 * drops anything stored earlier. USER_INFO, IMEI and VERSION_INFO are filled only through
 * putCache.
 */
package com.lantalio.common.util.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.gson.Gson;

import java.util.HashMap;

public class MemoryCache {

    public enum MemoryKey {
        SCREEN_WIDTH,
        SCREEN_HEIGHT,
        USER_INFO,
        IMEI,
        VERSION_CODE,
        VERSION_NAME,
        GSON,
        VERSION_INFO;
    }

    private HashMap<MemoryKey, Object> cacheMap;

    private static volatile MemoryCache memoryCache;

    private MemoryCache() {
    }

    /**
     * Double-checked locking: the volatile field lets other threads see a fully built instance
     * without always taking the lock.
     */
    public static MemoryCache getInstance() {
        if (memoryCache == null) {
            synchronized (MemoryCache.class) {
                if (memoryCache == null) {
                    memoryCache = new MemoryCache();
                }
            }
        }
        return memoryCache;
    }

    public void putCache(MemoryKey memoryKey, Object data) {
        cacheMap.put(memoryKey, data);
    }

    public Object getCache(MemoryKey memoryKey) {
        return cacheMap.get(memoryKey);
    }

    /**
     * Casts the instance stored by init, so it needs init to have run first.
     */
    public Gson getGson(){
        return (Gson) cacheMap.get(MemoryKey.GSON);
    }

    public void init(Context context) {
        cacheMap = new HashMap<>();
        WindowManager wm =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        final int screenWidth = dm.widthPixels;
        final int screenHeight = dm.heightPixels;
        cacheMap.put(MemoryCache.MemoryKey.SCREEN_WIDTH, screenWidth);
        cacheMap.put(MemoryCache.MemoryKey.SCREEN_HEIGHT, screenHeight);

        // If the package lookup fails, the version keys stay absent and getCache returns null for
        // them.
        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo
                    (context.getPackageName(), PackageManager.GET_META_DATA);
            cacheMap.put(MemoryKey.VERSION_CODE, packInfo.versionCode);
            cacheMap.put(MemoryKey.VERSION_NAME, packInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        cacheMap.put(MemoryCache.MemoryKey.GSON, new Gson());
    }
}
