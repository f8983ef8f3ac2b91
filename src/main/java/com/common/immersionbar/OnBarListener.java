package com.common.immersionbar;

/**
 * Told the bar properties (notch, orientation) when ImmersionBar applies or they change.
 */
public interface OnBarListener {
    void onBarChange(BarProperties barProperties);
}
