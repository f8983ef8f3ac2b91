/*
 * Persists video view defaults in the app's default SharedPreferences: background play, player
 * engine, aspect ratio, render view type and background color. Each getter and setter pair
 * resolves the same string resource as its key, and setters write with apply, so the new value is
 * visible in memory at once. Numeric choices are stored as plain ints; the constants declared
 * beside each pair give the codes the getters fall back to.
 */
package tv.danmaku.ijk.media.example.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import tv.danmaku.ijk.media.example.R;
import tv.danmaku.ijk.media.example.render.AspectRatio;

public class VideoViewConfig {
  private String TAG = VideoViewConfig.class.getSimpleName();
  private Context mAppContext;
  private SharedPreferences mSharedPreferences;

  public VideoViewConfig(Context context) {
    mAppContext = context.getApplicationContext();
    mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
  }

  public boolean getEnableBackgroundPlay() {
    String keyFormat = mAppContext.getString(R.string.pref_key_enable_background_play);
    return mSharedPreferences.getBoolean(keyFormat, false);
  }

  public void setEnableBackgroundPlay(boolean show) {
    String keyFormat = mAppContext.getString(R.string.pref_key_enable_background_play);
    mSharedPreferences.edit().putBoolean(keyFormat, show).apply();
  }

  /**
   * Player codes for setDefaultPlayer; when nothing is saved, getDefaultPlayer returns 2, the Ijk
   * player code.
   */
  public static final int PV_PLAYER__AndroidMediaPlayer = 1;
  public static final int PV_PLAYER__IjkMediaPlayer = 2;
  public static final int PV_PLAYER__IjkExoMediaPlayer = 3;
  public int getDefaultPlayer() {
    String keyFormat = mAppContext.getString(R.string.pref_key_player);
    return mSharedPreferences.getInt(keyFormat, PV_PLAYER__IjkMediaPlayer);
  }

  public void setDefaultPlayer(int value) {
    // The value is stored as given; no check keeps it within the three codes above.
    String keyFormat = mAppContext.getString(R.string.pref_key_player);
    mSharedPreferences.edit().putInt(keyFormat, value).apply();
  }

  public static final AspectRatio AspectRatio_16_9 = AspectRatio.AspectRatio_16_9;
  public static final AspectRatio AspectRatio_4_3 = AspectRatio.AspectRatio_4_3;
  public static final AspectRatio AspectRatio_MATCH_PARENT = AspectRatio.AspectRatio_MATCH_PARENT;
  public static final AspectRatio AspectRatio_FILL_PARENT = AspectRatio.AspectRatio_FILL_PARENT;
  public static final AspectRatio AspectRatio_FIT_PARENT = AspectRatio.AspectRatio_FIT_PARENT;
  public static final AspectRatio AspectRatio_WRAP_CONTENT = AspectRatio.AspectRatio_WRAP_CONTENT;

  public void setDefaultAspectRatio(AspectRatio value) {
    String keyFormat = mAppContext.getString(R.string.pref_key_default_aspect_ratio);
    // Only the int from getType is saved, so a null value throws before anything is written.
    mSharedPreferences.edit().putInt(keyFormat, value.getType()).apply();
  }

  public AspectRatio getDefaultAspectRatio() {
    String keyFormat = mAppContext.getString(R.string.pref_key_default_aspect_ratio);
    // With no saved value the code 2 is passed to AspectRatio.getAspectRatio; a saved int must be
    // a code that lookup accepts.
    return AspectRatio.getAspectRatio(mSharedPreferences.getInt(keyFormat, 2));
  }

  public static final int RENDER_TEXTURE_VIEW = 0;
  public static final int RENDER_SURFACE_VIEW = 1;
  /**
   * Any int is stored as given; only 0 and 1 are defined above.
   */
  public void setDefaultRender(int value) {
    String keyFormat = mAppContext.getString(R.string.pref_key_default_render_view);
    mSharedPreferences.edit().putInt(keyFormat, value).apply();
  }
  public int getDefaultRender() {
    String keyFormat = mAppContext.getString(R.string.pref_key_default_render_view);
    // Falls back to the surface view code, 1, when no render has been saved.
    return mSharedPreferences.getInt(keyFormat, RENDER_SURFACE_VIEW);
  }

  public int getDefaultBgColor() {
    String keyFormat = mAppContext.getString(R.string.pref_key_video_view_bg_color);
    // The default is opaque black; parseColor yields 0xFF000000 for this string.
    return mSharedPreferences.getInt(keyFormat, Color.parseColor("#000000"));
  }
  public void setDefaultBgColor(int value) {
    String keyFormat = mAppContext.getString(R.string.pref_key_video_view_bg_color);
    mSharedPreferences.edit().putInt(keyFormat, value).apply();
  }
}
