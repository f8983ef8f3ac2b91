package tv.danmaku.ijk.media.example.ui.cover;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** A view laid over the video. Level 0 is the lowest layer, 2 the highest. */
public interface ICover {
    int getCoverLevel();

    /** null: fill the layer. */
    FrameLayout.LayoutParams getLayoutParams();

    void setCoverVisibility(int visibility);

    View getCoverView();

    View onCreateCoverView(Context context);
}
