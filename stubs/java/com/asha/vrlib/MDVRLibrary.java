// Stand-in for MD360Player4Android's MDVRLibrary (com.asha.vrlib, jitpack only, OpenGL): the builder and
// calls the player uses. It draws nothing. It hands the video player a Surface backed by its own
// SurfaceTexture, reports taps on the GL view as clicks, reports motion modes as unsupported when the
// device has no gyroscope, and keeps the display and projection modes it is switched to.
package com.asha.vrlib;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import com.asha.vrlib.model.BarrelDistortionConfig;
import com.asha.vrlib.model.MDPinchConfig;

public class MDVRLibrary {
    public static final int INTERACTIVE_MODE_MOTION = 1;
    public static final int INTERACTIVE_MODE_MOTION_WITH_TOUCH = 3;
    public static final int DISPLAY_MODE_NORMAL = 101;
    public static final int DISPLAY_MODE_GLASS = 102;
    public static final int PROJECTION_MODE_SPHERE = 201;

    private int displayMode;
    private int projectionMode = PROJECTION_MODE_SPHERE;
    private boolean antiDistortion;
    private SurfaceTexture surfaceTexture;
    private Surface surface;

    private MDVRLibrary(final Builder builder, GLSurfaceView view) {
        displayMode = builder.displayMode;
        antiDistortion = builder.barrelDistortionConfig != null && builder.barrelDistortionConfig.isDefaultEnabled();
        if ((builder.interactiveMode == INTERACTIVE_MODE_MOTION || builder.interactiveMode == INTERACTIVE_MODE_MOTION_WITH_TOUCH)
                && builder.notSupportCallback != null) {
            SensorManager sm = (SensorManager) builder.context.getSystemService(Context.SENSOR_SERVICE);
            if (sm == null || sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE) == null) {
                builder.notSupportCallback.onNotSupport(INTERACTIVE_MODE_MOTION);
            }
        }
        if (builder.gestureListener != null) {
            final GestureDetector detector = new GestureDetector(builder.context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    builder.gestureListener.onClick(e);
                    return true;
                }
            });
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return detector.onTouchEvent(event);
                }
            });
        }
        if (builder.surfaceReadyCallback != null) {
            surfaceTexture = new SurfaceTexture(0);
            surface = new Surface(surfaceTexture);
            builder.surfaceReadyCallback.onSurfaceReady(surface);
        }
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public int getDisplayMode() {
        return displayMode;
    }

    /**
     * This stub only stores the flag, because it draws nothing; in the library the flag turns lens
     * distortion on or off.
     */
    public void setAntiDistortionEnabled(boolean enabled) {
        antiDistortion = enabled;
    }

    public void switchDisplayMode(Context context) {
        displayMode = displayMode == DISPLAY_MODE_NORMAL ? DISPLAY_MODE_GLASS : DISPLAY_MODE_NORMAL;
    }

    public int getProjectionMode() {
        return projectionMode;
    }

    public void switchProjectionMode(Context context, int mode) {
        projectionMode = mode;
    }

    /**
     * Empty in this stub, whereas the library resumes its rendering here.
     */
    public void onResume(Context context) {
    }

    /**
     * Empty in this stub, whereas the library pauses its rendering here.
     */
    public void onPause(Context context) {
    }

    public void onDestroy() {
        if (surface != null) {
            surface.release();
            surfaceTexture.release();
            surface = null;
            surfaceTexture = null;
        }
    }

    public interface IOnSurfaceReadyCallback {
        void onSurfaceReady(Surface surface);
    }

    public interface INotSupportCallback {
        void onNotSupport(int mode);
    }

    public interface IGestureListener {
        void onClick(MotionEvent e);
    }

    public static class Builder {
        private final Context context;
        private int displayMode = DISPLAY_MODE_NORMAL;
        private int interactiveMode = INTERACTIVE_MODE_MOTION;
        private IOnSurfaceReadyCallback surfaceReadyCallback;
        private INotSupportCallback notSupportCallback;
        private IGestureListener gestureListener;
        private BarrelDistortionConfig barrelDistortionConfig;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder displayMode(int displayMode) {
            this.displayMode = displayMode;
            return this;
        }

        public Builder interactiveMode(int interactiveMode) {
            this.interactiveMode = interactiveMode;
            return this;
        }

        public Builder asVideo(IOnSurfaceReadyCallback callback) {
            this.surfaceReadyCallback = callback;
            return this;
        }

        public Builder ifNotSupport(INotSupportCallback callback) {
            this.notSupportCallback = callback;
            return this;
        }

        /**
         * Ignored in this stub, unlike the library, which bounds pinch zoom by this config.
         */
        public Builder pinchConfig(MDPinchConfig config) {
            return this;
        }

        /**
         * Ignored in this stub, whereas the library turns pinch zoom on or off with it.
         */
        public Builder pinchEnabled(boolean enabled) {
            return this;
        }

        /**
         * Ignored in this stub, so createDirector is never called; the library builds the cameras
         * of the eyes with the factory.
         */
        public Builder directorFactory(MD360DirectorFactory factory) {
            return this;
        }

        public Builder barrelDistortionConfig(BarrelDistortionConfig config) {
            this.barrelDistortionConfig = config;
            return this;
        }

        public Builder listenGesture(IGestureListener listener) {
            this.gestureListener = listener;
            return this;
        }

        public MDVRLibrary build(GLSurfaceView glSurfaceView) {
            return new MDVRLibrary(this, glSurfaceView);
        }
    }
}
