package tv.danmaku.ijk.media.example.listener;

import android.view.MotionEvent;

/** What the gesture cover recognises on the video. */
public interface GestureListener {
    void onGestureVolumChanged(boolean up, int current, int max);

    void onGestureBrightnessChanged(boolean up, float current, float max);

    void onGestureSeekStart();

    void onGestureSeekChanged(boolean forward, int current, int max);

    void onGestureSeekFinished(int finalProgress);

    void onGestureBrightFinished();

    void onGestureVolumeFinished();

    void onSingleClickToggleController();

    void onDoubleClickPause();

    void onDoubleClickPlay();

    /** A receiver that takes the touches reaching the video layer. */
    interface TouchListener {
        boolean onTouch(MotionEvent event);
    }
}
