/*
 * Keeps one app-wide floating overlay per mode key and controls whether it is attached to the
 * window manager, merely visible or gone, or blocked. The null key is the default mode. init must
 * run first, since it creates the view map and window manager. isShowInDesk must also be called:
 * it registers the activity callbacks whose started/stopped counter decides whether the app is in
 * the foreground, and without them that counter stays at zero and every show path returns early.
 * Two locks, a disable flag and the id of a song the user hid gate the show and hide calls.
 */
package com.quavalio.audio.business.ui.floatwindow;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.quavalio.audio.PlayManager;
import com.quavalio.audio.business.ui.PermissionDialogActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 悬浮窗管理器
 */
public class FloatWindowManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile FloatWindowManager instance;
    /**
     * Keyed by mode name. HashMap allows a null key, and null is the key used by every keyless
     * method here. The map stays null until init runs.
     */
    private Map<String, FloatWindowLayout> viewMap;
    /**
     * While true, the next attach in showView ignores the view's own layout params and computes a
     * default position. It is cleared after a successful attach and set again when an activity is
     * destroyed while no activity is started.
     */
    private boolean isFirstShow = true;
    /**
     * 应用上下文
     * <p>
     * 传入的Context会被单例持有，因此务必使用Application
     */
    private Application mApplication;

    /**
     * 窗口管理器
     * <p>
     * 负责覆盖层的添加，显示，隐藏。
     */
    private WindowManager mWindowManager;

    /**
     * 更新坐标等信息
     */
    private WindowManager.LayoutParams params;

    /**
     * 悬浮窗显示状态
     */
    private boolean isShowing;
    /**
     * When set, every show path returns early, but hides still work.
     */
    private boolean disableFloatWindow;
    /**
     * true：在home界面显示
     */
    private boolean showInDesk;
    /**
     * 应用在前台显示数量
     */
    private int actCount;

    private static final String TAG = FloatWindowManager.class.getName();
    /**
     * Kept so that a repeated isShowInDesk call can unregister the old callbacks first, which
     * stops actCount from being counted twice per activity.
     */
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;

    /**
     * 单例保持
     */
    private FloatWindowManager() {
    }

    /**
     * The unlocked null check avoids synchronizing once the instance exists. The second check
     * inside the lock stops two threads that both saw null from creating two instances.
     */
    public static FloatWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    /**
     * 必须第一步调用的方法
     *
     * @param context
     * @return
     */
    public FloatWindowManager init(Application context) {
        // A new map is made on every call, so views registered before a repeated init are no
        // longer reachable through it.
        viewMap = new HashMap<String, FloatWindowLayout>();
        this.mApplication = context;
        mWindowManager = (WindowManager) mApplication.getSystemService(Context.WINDOW_SERVICE);
        // Returns the singleton so calls can be chained, e.g.
        // getInstance().init(app).isShowInDesk(false).
        return instance;
    }

    /**
     * 在home桌面是否显示
     *
     * @param isShow
     * @return
     */
    public FloatWindowManager isShowInDesk(boolean isShow) {
        // This flag is read each time an activity stops, so changing it later takes effect without
        // registering new callbacks.
        this.showInDesk = isShow;
        if (activityLifecycleCallbacks != null)
            mApplication.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
                // actCount counts activities that are started but not yet stopped. When it reaches
                // zero, e.g. dropping from 1 to 0, no activity of the app is in the foreground.
                actCount--;
                Log.e("onActivityStopped", "" + actCount);
                if (actCount <= 0) {
                    Log.e(TAG, "" + actCount);
                    if (!showInDesk) {
                        // Only sets the attached overlay to GONE; it stays in the window manager
                        // so showfrontback can reveal it again.
                        hidefrontback(null);
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                actCount++;
                Log.e("onActivityStarted", "" + actCount);
                // Only the step from 0 to 1, when the app returns to the foreground, re-shows the
                // overlay.
                if (actCount == 1) {
                    showfrontback(null);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // A destroy while no activity is started resets two things: the permission prompt
                // may be launched again, and the next attach uses the default position.
                if (actCount <= 0) {
                    hasShowPermission = false;
                    isFirstShow = true;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }
        };
        mApplication.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        return instance;
    }

    /**
     * True whenever no activity is started, including before isShowInDesk registers the callbacks,
     * because actCount starts at 0.
     */
    public boolean isAppBackStack() {
        return actCount <= 0;
    }

    /**
     * 创建modeName模式，并且将特定模式的view添加到FloatWindowLayout之中.
     * <p>
     * * @param modeName
     *
     * @param view 浮窗View
     * @param x    浮窗出现的位置的x轴坐标
     * @param y    浮窗出现的位置的y轴坐标
     * @return this
     */
    public FloatWindowManager addView(View view, int x, int y, FloatWindowLayout.MoveListener moveListener) {
        // Registers the view under the null key, the one used by show, hide and the other keyless
        // calls.
        return addView(null, view, x, y, moveListener);
    }

    /**
     * 创建modeName模式，并且将特定模式的view添加到FloatWindowLayout之中.
     * <p>
     * * @param modeName
     *
     * @param view 浮窗View
     * @param x    浮窗出现的位置的x轴坐标
     * @param y    浮窗出现的位置的y轴坐标
     * @return this
     */
    public FloatWindowManager addView(String modeName, View view, int x, int y, FloatWindowLayout.MoveListener moveListener) {

        FloatWindowLayout _View = new FloatWindowLayout(mApplication);
        // showView uses these params only when isFirstShow is false; on a first attach it replaces
        // them.
        _View.setLayoutParams(FloatWindowUtils.getWindowManagerLayoutParams(mApplication, x, y));
        _View.setMoveListener(moveListener);
        _View.addView(view);

        // An existing entry under the same key is replaced in the map. The old layout is
        // detached here if it is attached.
        FloatWindowLayout oldView = viewMap.get(modeName);
        // Only an attached old layout needs removing, and its animator is stopped first. isShowing
        // is cleared because the new layout is not attached until showView runs.
        if (oldView != null && oldView.getParent() != null) {
            oldView.setValueAnimatorStop();
            mWindowManager.removeViewImmediate(oldView);
            isShowing = false;
        }
        viewMap.put(modeName, _View);
        return this;
    }


    public boolean isDisableFloatWindow() {
        return disableFloatWindow;
    }

    public void setDisableFloatWindow(boolean disableFloatWindow) {
        this.disableFloatWindow = disableFloatWindow;
    }

    /**
     * 是否显示中
     *
     * @return true 显示中 false 隐藏
     */
    public boolean isShowing() {
        return isShowing;
    }


    /**
     * 显示FloatWindowLayout
     */
    public void show() {

        // The gates come before the permission check, so the permission activity is never launched
        // while the app is in the background or shows are blocked.
        if (disableFloatWindow || lockHide || isAppBackStack()) return;

        if (Build.VERSION.SDK_INT >= 23) {
            // From API 23, drawing over other apps needs a runtime grant. Without it, the
            // permission activity is started once, with FLAG_ACTIVITY_NEW_TASK because the context
            // is an Application. hasShowPermission then stops later calls from launching it again.
            if (!Settings.canDrawOverlays(mApplication.getApplicationContext())) {
                if (!hasShowPermission && mApplication != null) {
                    Intent intent = new Intent(mApplication, PermissionDialogActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mApplication.startActivity(intent);
                    hasShowPermission = true;
                }
            } else {
                showView(null);
            }
        } else {
            showView(null);
        }
    }

    /**
     * Reset only in onActivityDestroyed, when no activity is started.
     */
    private boolean hasShowPermission;

    /**
     * 显示特定modeName的View
     *
     * @param modelName
     */
    public void showView(String modelName) {
        if (disableFloatWindow || lockHide || viewMap == null||isAppBackStack()) return;
        FloatWindowLayout _View = viewMap.get(modelName);
        if (_View != null) {

            // A detached layout is attached with fresh or stored params; an attached one is just
            // made visible.
            if (_View.getParent() == null) {//避免重复添加
                try {
                    _View.setVisibility(View.VISIBLE);
                    // Default position: x is the status bar height, and y is FloatWindowUtils'
                    // screen width minus 105 dp and the status bar height. For example, 1080 − 315
                    // − 72 = 693 if dip2px gives 315 and the bar is 72 px.
                    if (isFirstShow || _View.getLayoutParams() == null || !(_View.getLayoutParams() instanceof WindowManager.LayoutParams)) {
                        params = new WindowManager.LayoutParams();
                        params.x = FloatWindowUtils.getStatusBarHeight(mApplication);
                        params.y = FloatWindowUtils.getScreenWidth(mApplication, false) - FloatWindowUtils.dip2px(mApplication, 105) - FloatWindowUtils.getStatusBarHeight(mApplication);
                    } else {
                        params = (WindowManager.LayoutParams) _View.getLayoutParams();
                    }
                    // The window type is set on every attach, including when stored params are
                    // reused, with a separate value from API 26 on.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        params.type = 2038;
                    } else {
                        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                    }
                    params.packageName = mApplication.getPackageName();
                    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.format = PixelFormat.RGBA_8888;
                    params.gravity = Gravity.LEFT | Gravity.TOP;
                    // With these flags, touches outside the overlay reach the windows below, it
                    // never takes key focus, it is told about outside touches, and it may extend
                    // past the screen edges.
                    params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                    mWindowManager.addView(_View, params);
                    isFirstShow = false;
                    isShowing = true;
                    // Showing the song the user had hidden clears that record, so setLockHide may
                    // show the overlay again later.
                    if (PlayManager.getInstance().getCurrentSong() != null && PlayManager.getInstance().getCurrentSong().getId() == lastSongHideByUser) {
                        lastSongHideByUser = 0;
                    }
                    // initMoveLocation skips the foreground check, so it still places the layout
                    // that was just attached.
                    initMoveLocation(null);
                } catch (Exception e) {
                    Log.e(TAG, "showView addView failed", e);
                }
            } else {
                _View.setVisibility(View.VISIBLE);
                isShowing = true;
                if (PlayManager.getInstance().getCurrentSong() != null && PlayManager.getInstance().getCurrentSong().getId() == lastSongHideByUser)
                    lastSongHideByUser = 0;
            }
        }
    }

    /**
     * Id of the song whose overlay the user dismissed, with 0 meaning none. setLockHide will not
     * re-show while the current song has this id.
     */
    private long lastSongHideByUser = 0;

    public long getLastSongHideByUser() {
        return lastSongHideByUser;
    }

    public void setLastSongHideByUser(long songId) {
        lastSongHideByUser = songId;
    }

    /**
     * 隐藏FloatWindowLayout
     */
    public void hide() {

        hide(null);

    }

    /**
     * This method and the two below share the same gates. They act only on an already attached
     * layout, making it visible and handing the placement to FloatWindowLayout.
     */
    public void showLocation(String modeName, boolean location) {
        if (disableFloatWindow || lockHide || viewMap == null||isAppBackStack()) return;
        FloatWindowLayout _View = viewMap.get(modeName);
        if (_View != null && _View.getParent() != null) {
            _View.setVisibility(View.VISIBLE);
            _View.setTieBianCang(location);
            isShowing = true;
        }
    }

    public void showPlayingLocation(String modeName, boolean location) {
        if (disableFloatWindow || lockHide || viewMap == null||isAppBackStack()) return;
        FloatWindowLayout _View = viewMap.get(modeName);
        if (_View != null && _View.getParent() != null) {
            _View.setVisibility(View.VISIBLE);
            _View.setPlayingPosition(location);
            isShowing = true;
        }
    }


    public void showRightLocation(String modeName) {
        if (disableFloatWindow || lockHide || viewMap == null||isAppBackStack()) return;
        FloatWindowLayout _View = viewMap.get(modeName);
        if (_View != null && _View.getParent() != null) {
            _View.setVisibility(View.VISIBLE);
            _View.setRightPosiotion();
            isShowing = true;
        }
    }

    public void initMoveLocation(String modeName) {
        if (disableFloatWindow || lockHide || viewMap == null) return;
        FloatWindowLayout _View = viewMap.get(modeName);
        if (_View != null && _View.getParent() != null) {
            _View.setVisibility(View.VISIBLE);
            _View.moveCurrentPosiotion();
            isShowing = true;
        }
    }

    /**
     * Respects lockShow but not lockHide or disableFloatWindow.
     */
    public void hidefrontback(String modelName) {
        if (lockShow) return;
        if (viewMap != null) {
            FloatWindowLayout _View = viewMap.get(modelName);
            if (_View != null && _View.getParent() != null) {
                _View.setVisibility(View.GONE);
                isShowing = false;
            }
        }
    }

    public void showfrontback(String modelName) {
        if (disableFloatWindow || lockHide || viewMap == null||isAppBackStack()) return;
        FloatWindowLayout _View = viewMap.get(modelName);
        if (_View != null && _View.getParent() != null) {
            _View.setVisibility(View.VISIBLE);
            isShowing = true;
        }
    }

    /**
     * 隐藏特定modeName的View
     *
     * @param modelName
     */
    public void hide(String modelName) {
        // Unlike hidefrontback, this detaches the layout, so a later show must go through showView
        // to attach it again. The animator is stopped even when the layout was not attached.
        if (lockShow) return;
        if (viewMap != null) {
            FloatWindowLayout _View = viewMap.get(modelName);
            if (_View != null) {
                _View.setValueAnimatorStop();
                if (_View.getParent() != null) {
                    mWindowManager.removeViewImmediate(_View);

                    isShowing = false;
                }
            }
        }
    }

    /**
     * Passes the side mode to the attached layout only.
     */
    public void setTiebianView(String modeName, boolean tiebian) {
        if (viewMap == null)
            return;
        FloatWindowLayout _View = viewMap.get(modeName);
        if (_View != null && _View.getParent() != null) {
            _View.setSideMode(tiebian);
        }
    }

    /**
     * Static and independent of the overlay. Any exception from the player is logged and
     * swallowed.
     */
    public static void stopPlayting(Context context) {
        try {
            if (PlayManager.getInstance(context).isPlaying()) {
                PlayManager.getInstance(context).pause();
            }
        } catch (Exception e) {
            Log.e("stopPlayting", "aa" + e.getMessage());
        }
    }

    /**
     * 获取FloatWindowLayout对象
     *
     * @return FloatWindowLayout对象
     */
    public FloatWindowLayout getFloatWindowLayout() {
        // Returns the default-mode layout, or null if none was added. Before init, viewMap is null
        // and this call throws NullPointerException.
        return viewMap.get(null);
    }

    /**
     * 不准隐藏的锁
     */
    private boolean lockShow;

    public boolean isLockShow() {
        return lockShow;
    }

    public void setLockShow(boolean lockShow) {
        this.lockShow = lockShow;
    }

    /**
     * 不准显示的锁
     */
    private boolean lockHide;

    public boolean isLockHide() {
        return lockHide;
    }

    public void setLockHide(boolean lockHide) {
        // Locking detaches an overlay that is showing. Unlocking calls show only if three things
        // hold: the overlay is not showing, the current song is absent or is not the one the user
        // hid, and the player is loading, playing or paused. show then applies its own gates.
        this.lockHide = lockHide;
        if (lockHide) {
            if (isShowing()) hide();
        } else {
            if (!isShowing()
                    && (PlayManager.getInstance().getCurrentSong() == null
                    || PlayManager.getInstance().getCurrentSong().getId() != lastSongHideByUser)
                    && (PlayManager.getInstance().isLoading()
                    || PlayManager.getInstance().isPlaying()
                    || PlayManager.getInstance().isPaused()))
                show();
        }
    }

}
