/*
 * Static getters and setters over one private SharedPreferences file named cache_sp, reached
 * through the application context held by GlobalContext. Each call looks the file up again. Writes
 * use apply, so they return before the disk write finishes, while reads in the same process see
 * the new value at once. GlobalContext must already hold the context, which UtilsFileProvider sets
 * when it is created.
 */
package com.lantalio.common.util.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantalio.common.util.utils.GlobalContext;

import java.util.Set;

public class PreferenceHelper {

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    private static SharedPreferences getSharedPreference(Context context){
        return context.getSharedPreferences("cache_sp", Context.MODE_PRIVATE);
    }

    /**
     * The default comes back only when the key is missing; a key stored with another type makes
     * the getter throw ClassCastException.
     */
    public static String getString(String key , String defaultValue){
        return getSharedPreference(GlobalContext.getAppContext()).getString(key , defaultValue);
    }

    public static int getInt(String key , int defaultValue){
        return getSharedPreference(GlobalContext.getAppContext()).getInt(key , defaultValue);
    }

    public static long getLong(String key , long defaultValue){
        return getSharedPreference(GlobalContext.getAppContext()).getLong(key , defaultValue);
    }

    public static boolean getBoolean(String key , boolean defaultValue){
        return getSharedPreference(GlobalContext.getAppContext()).getBoolean(key , defaultValue);
    }

    public static float getFloat(String key , float defaultValue){
        return getSharedPreference(GlobalContext.getAppContext()).getFloat(key , defaultValue);
    }

    public static void setString(String key , String value){
        getSharedPreference(GlobalContext.getAppContext()).edit().putString(key , value).apply();
    }

    public static void setInt(String key,int value){
        getSharedPreference(GlobalContext.getAppContext()).edit().putInt(key, value).apply();
    }

    public static void setLong(String key , long value){
        getSharedPreference(GlobalContext.getAppContext()).edit().putLong(key , value).apply();
    }

    public static void setFloat(String key , float value){
        getSharedPreference(GlobalContext.getAppContext()).edit().putFloat(key , value).apply();
    }

    public static void setBoolean(String key , boolean value){
        getSharedPreference(GlobalContext.getAppContext()).edit().putBoolean(key , value).apply();
    }

    /**
     * The set should not be changed after it is stored.
     */
    public static void setStringSet(String key, Set<String> values) {
        getSharedPreference(GlobalContext.getAppContext()).edit().putStringSet(key, values).apply() ;
    }

    /**
     * The returned set belongs to SharedPreferences, so copy it before changing it.
     */
    public static Set<String> getStringSet(String key,Set<String> defaultValue){
        return getSharedPreference(GlobalContext.getAppContext()).getStringSet(key, defaultValue);
    }

}
