/*
 * Builds a FrameLayout with three CustomFrameLayout children added in the order low, middle, high.
 * Layers added later draw above earlier ones and are offered touches first. addCover takes a
 * cover's view out of any current parent and puts it into the layer chosen by its level.
 * removeCover finds the layer the same way. Each of the three setters switches touch interception
 * for one layer.
 */
package tv.danmaku.ijk.media.example.ui.container;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.example.custom.ui.CustomFrameLayout;
import tv.danmaku.ijk.media.example.ui.cover.BaseCover;

/**
 * Three full-size layers stacked low, middle, high; each cover goes into the layer of its level.
 * A layer set to intercept touches swallows them while one of its covers is visible.
 */
public class DefaultLevelCoverContainer {
    private final FrameLayout mContainer;
    private final CustomFrameLayout mLowLayer;
    private final CustomFrameLayout mMiddumLayer;
    private final CustomFrameLayout mHighLayer;

    public DefaultLevelCoverContainer(Context context) {
        mContainer = new FrameLayout(context);
        mLowLayer = addLayer(context);
        mMiddumLayer = addLayer(context);
        mHighLayer = addLayer(context);
    }

    private CustomFrameLayout addLayer(Context context) {
        CustomFrameLayout layer = new CustomFrameLayout(context);
        mContainer.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return layer;
    }

    public View getContainerView() {
        return mContainer;
    }

    private CustomFrameLayout layerOf(BaseCover cover) {
        int level = cover.getCoverLevel();
        // Levels at or below 0 go to the low layer, 1 goes to the middle layer, and 2 or more go
        // to the high layer, so level 5 lands high.
        return level <= 0 ? mLowLayer : level == 1 ? mMiddumLayer : mHighLayer;
    }

    public void addCover(BaseCover cover) {
        View view = cover.getCoverView();
        // A view can have only one parent; addView throws if the view is still attached elsewhere.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        FrameLayout.LayoutParams params = cover.getLayoutParams();
        // With no params from the cover, its view fills the whole layer.
        if (params == null) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        layerOf(cover).addView(view, params);
    }

    public void removeCover(BaseCover cover) {
        // Uses the cover's current level. If the level changed after addCover, the wrong layer is
        // searched and the view stays where it is.
        layerOf(cover).removeView(cover.getCoverView());
    }

    /**
     * Empties the layers but keeps them, so covers can be added again afterwards.
     */
    public void removeAllCovers() {
        mLowLayer.removeAllViews();
        mMiddumLayer.removeAllViews();
        mHighLayer.removeAllViews();
    }

    public void setLowCoverContainerEnableInteruptTouch(boolean enable) {
        mLowLayer.setIsInterceptTouchEvent(enable);
    }

    public void setMiddumCoverContainerEnableInteruptTouch(boolean enable) {
        mMiddumLayer.setIsInterceptTouchEvent(enable);
    }

    public void setHighCoverContainerEnableInteruptTouch(boolean enable) {
        mHighLayer.setIsInterceptTouchEvent(enable);
    }
}
