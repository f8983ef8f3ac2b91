package com.lantalio.localnet;

import android.content.Context;

/**
 * The context of the cache library (set by the application that uses it) and the app's version
 * code, which stamps cached entries.
 */
public class MyAplication {
    public static Context mcontext;

    /** The installed version code, or 0 without a context. */
    public static int getVersionCode() {
        if (mcontext == null) {
            return 0;
        }
        try {
            return mcontext.getPackageManager().getPackageInfo(mcontext.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
