/*
 * Reads and writes player option flags as booleans in the app's default SharedPreferences, one key
 * per option taken from a string resource. Each setter and getter pair looks up the same resource,
 * so a value written by a setter is what its getter returns, and every instance shares one
 * underlying store. Setters use apply, which updates the in-memory preferences at once and writes
 * to disk in the background, so a getter called right after sees the new value. Getters fall back
 * to a default when the key is absent: true for the countdown flag and false for every other flag.
 */
package tv.danmaku.ijk.media.example.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import tv.danmaku.ijk.media.example.R;

public class OtherConfig {
    private String TAG = OtherConfig.class.getSimpleName();
    /**
     * Application context taken in the constructor, so this object does not hold on to an
     * Activity; it serves both the resource lookups and the preferences.
     */
    private Context mAppContext;
    private SharedPreferences mSharedPreferences;

    /**
     * Any Context may be passed; only its application context is kept, and the default preferences
     * are opened once here and reused by every accessor.
     */
    public OtherConfig(Context context) {
        mAppContext = context.getApplicationContext();
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
    }

    //是否显示播放倒计时
    public void setVideoCountTimeEnable(boolean show) {
        // The key is resolved from resources on every call rather than cached; the matching getter
        // reads the same resource, so both stay on one key.
        String keyFormat = mAppContext.getString(R.string.pref_key_enable_video_counttime);
        // apply returns without waiting for the disk write and reports no failure; commit would be
        // needed to learn whether the write succeeded.
        mSharedPreferences.edit().putBoolean(keyFormat, show).apply();
    }

    public boolean getVideoCountTimeEnable() {
        String keyFormat = mAppContext.getString(R.string.pref_key_enable_video_counttime);
        // Defaults to true, so the countdown is on until it is turned off.
        return mSharedPreferences.getBoolean(keyFormat, true);
    }

    //音量调节手势
    public void setVideoVolumeGestureEnable(boolean show) {
        String keyFormat = mAppContext.getString(R.string.pref_key_enable_video_volume_gesture);
        mSharedPreferences.edit().putBoolean(keyFormat, show).apply();
    }

    public boolean getVideoVolumeGestureEnable() {
        String keyFormat = mAppContext.getString(R.string.pref_key_enable_video_volume_gesture);
        // Off by default, like the remaining gesture, sensor and cover flags below.
        return mSharedPreferences.getBoolean(keyFormat, false);
    }

    //屏幕亮度调节手势
    public void setVideoBrightnessGestureEnable(boolean show) {
        String keyFormat = mAppContext.getString(R.string.pref_key_enable_video_birghtness_gesture);
        mSharedPreferences.edit().putBoolean(keyFormat, show).apply();
    }

    public boolean getVideoBrightnessGestureEnable() {
        String keyFormat = mAppContext.getString(R.string.pref_key_enable_video_birghtness_gesture);
        return mSharedPreferences.getBoolean(keyFormat, false);
    }

    //视频进度调节手势
    public void setVideoSeekGestureEnable(boolean show) {
        String keyFormat = mAppContext.getString(R.string.pref_key_enable_video_seek_gesture);
        mSharedPreferences.edit().putBoolean(keyFormat, show).apply();
    }

    public boolean getVideoSeekGestureEnable() {
        String keyFormat = mAppContext.getString(R.string.pref_key_enable_video_seek_gesture);
        return mSharedPreferences.getBoolean(keyFormat, false);
    }

    //视频双击手势
    public void setVideoGestureDoubleEnable(boolean show) {
        String keyFormat = mAppContext.getString(R.string.pref_key_enable_video_double_gesture);
        mSharedPreferences.edit().putBoolean(keyFormat, show).apply();
    }

    public boolean getVideoGestureDoubleEnable() {
        String keyFormat = mAppContext.getString(R.string.pref_key_enable_video_double_gesture);
        return mSharedPreferences.getBoolean(keyFormat, false);
    }

    /**
     * 重力感应开关
     */
    public void setGravitySensorEnable(boolean value) {
        String keyFormat = mAppContext.getString(R.string.pref_key_enable_gravity_sensor);
        mSharedPreferences.edit().putBoolean(keyFormat, value).apply();
    }
    public boolean getGravitySensorEnable() {
        String keyFormat = mAppContext.getString(R.string.pref_key_enable_gravity_sensor);
        return mSharedPreferences.getBoolean(keyFormat, false);
    }

    /**
     * 重力感应忽略系统转屏锁
     */
    public void setGravitySensorEnableIgnoreSystemLock(boolean value) {
        // Stored under its own key, apart from the gravity sensor flag; this class does not link
        // the two values.
        String keyFormat = mAppContext.getString(R.string.pref_key_enable_gravity_sensor_ignore_system);
        mSharedPreferences.edit().putBoolean(keyFormat, value).apply();
    }
    public boolean getGravitySensorEnableIgnoreSystemLock() {
        String keyFormat = mAppContext.getString(R.string.pref_key_enable_gravity_sensor_ignore_system);
        return mSharedPreferences.getBoolean(keyFormat, false);
    }

    /**
     * 底层封面容器 是否容许拦截事件
     */
    public void setLowCoverContainerInteruptTouchEvent(boolean value) {
        // The three cover container flags use separate keys, so each layer's setting is read and
        // written on its own.
        String keyFormat = mAppContext.getString(R.string.pref_key_low_cover_container_interupt_touch_event);
        mSharedPreferences.edit().putBoolean(keyFormat, value).apply();
    }
    public boolean getLowCoverContainerInteruptTouchEvent() {
        String keyFormat = mAppContext.getString(R.string.pref_key_low_cover_container_interupt_touch_event);
        return mSharedPreferences.getBoolean(keyFormat, false);
    }

    /**
     * 中层封面容器 是否容许拦截事件
     */
    public void setMiddumCoverContainerInteruptTouchEvent(boolean value) {
        String keyFormat = mAppContext.getString(R.string.pref_key_middum_cover_container_interupt_touch_event);
        mSharedPreferences.edit().putBoolean(keyFormat, value).apply();
    }
    public boolean getMiddumCoverContainerInteruptTouchEvent() {
        String keyFormat = mAppContext.getString(R.string.pref_key_middum_cover_container_interupt_touch_event);
        return mSharedPreferences.getBoolean(keyFormat, false);
    }

    /**
     * 最高层封面容器 是否容许拦截事件
     */
    public void setHighCoverContainerInteruptTouchEvent(boolean value) {
        String keyFormat = mAppContext.getString(R.string.pref_key_high_cover_container_interupt_touch_event);
        mSharedPreferences.edit().putBoolean(keyFormat, value).apply();
    }
    public boolean getHighCoverContainerInteruptTouchEvent() {
        String keyFormat = mAppContext.getString(R.string.pref_key_high_cover_container_interupt_touch_event);
        return mSharedPreferences.getBoolean(keyFormat, false);
    }
}
