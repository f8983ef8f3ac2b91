package com.common.immersionbar;

import android.app.Activity;
import android.view.View;

/**
 * 沉浸式状态栏: the in-house entry point, backed by the ImmersionBar library
 * (com.gyf.immersionbar). Only the calls the app makes are offered.
 */
public class ImmersionBar {

    private final com.gyf.immersionbar.ImmersionBar bar;

    private ImmersionBar(com.gyf.immersionbar.ImmersionBar bar) {
        this.bar = bar;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(com.gyf.immersionbar.ImmersionBar.with(activity));
    }

    /**
     * Pads the given views by the status bar height so they sit below it.
     */
    public static void setTitleBar(Activity activity, View... views) {
        com.gyf.immersionbar.ImmersionBar.setTitleBar(activity, views);
    }

    public ImmersionBar titleBar(View view) {
        bar.titleBar(view);
        return this;
    }

    /**
     * @param statusBarColor a colour resource id
     */
    public ImmersionBar statusBarColor(int statusBarColor) {
        bar.statusBarColor(statusBarColor);
        return this;
    }

    /**
     * @param statusBarColor a colour such as "#FFFFFF"
     */
    public ImmersionBar statusBarColor(String statusBarColor) {
        bar.statusBarColor(statusBarColor);
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        bar.statusBarDarkFont(isDarkFont);
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        bar.fitsSystemWindows(fits);
        return this;
    }

    public ImmersionBar setOnBarListener(OnBarListener listener) {
        bar.setOnBarListener(listener == null ? null : properties -> listener.onBarChange(new BarProperties(properties)));
        return this;
    }

    public void init() {
        bar.init();
    }
}
