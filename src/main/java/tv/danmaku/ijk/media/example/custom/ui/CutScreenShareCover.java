/*
 * A cover that only displays an inflated layout. Its four event callbacks are empty, so it never
 * reacts to UI, custom, gesture or video events.
 */
package tv.danmaku.ijk.media.example.custom.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import tv.danmaku.ijk.media.example.R;
import tv.danmaku.ijk.media.example.ui.cover.BaseCover;

public class CutScreenShareCover extends BaseCover{

    public CutScreenShareCover(Context context) {
        super(context);
    }

    @Override
    public View onCreateCoverView(Context context) {
        // The layout is inflated with a null parent, so layout params on its root element are not
        // applied.
        return View.inflate(context, R.layout.ijk_layout_cut_screen_cover,null);
    }

    @Override public void onUiReceiverEvent(int event, Bundle bundle) {

    }

    @Override public void onCustomEvent(int eventCode, Bundle bundle) {

    }

    @Override public void onGestureEvent(int eventCode, Bundle bundle) {

    }

    @Override public void onVideoEvent(int eventCode, Bundle bundle) {

    }
}
