package tv.danmaku.ijk.media.example.ui;

import android.os.Bundle;

/** Receives the events covers send to their player view (and the view to its owner). */
public interface UiEventListener {
    void onUiEvent(int eventCode, Bundle bundle);
}
