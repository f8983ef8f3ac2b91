package com.common.immersionbar;

/**
 * The screen's bar properties as ImmersionBar reports them.
 */
public class BarProperties {

    private final com.gyf.immersionbar.BarProperties properties;

    BarProperties(com.gyf.immersionbar.BarProperties properties) {
        this.properties = properties;
    }

    public boolean isNotchScreen() {
        return properties.isNotchScreen();
    }
}
