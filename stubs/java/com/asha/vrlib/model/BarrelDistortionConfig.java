// Stand-in for MD360Player4Android's BarrelDistortionConfig: lens distortion of the glasses mode.
package com.asha.vrlib.model;

public class BarrelDistortionConfig {
    private boolean defaultEnabled;
    private float scale = 0.95f;

    public BarrelDistortionConfig setDefaultEnabled(boolean defaultEnabled) {
        this.defaultEnabled = defaultEnabled;
        return this;
    }

    public boolean isDefaultEnabled() {
        return defaultEnabled;
    }

    /**
     * This stub stores the value but never reads it, unlike the library.
     */
    public BarrelDistortionConfig setScale(float scale) {
        this.scale = scale;
        return this;
    }
}
