package com.cyvano.lib_view.architecture.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * One tab of an Architecture tab strip. The strip calls selectTab()/reset() when the selection
 * changes and onScrolling() while the pager is between two pages.
 */
public abstract class KDTab extends View {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Bounds of the drawn content, set by computeContentBounds(). */
    public final Rect contentRect = new Rect();
    /** Space on each side of the content, in dp. */
    private float horizontalPadding;

    public KDTab(Context context) {
        super(context);
    }

    public float getHorizontalPadding() {
        return horizontalPadding;
    }

    public void setHorizontalPadding(float horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
        requestLayout();
    }

    /**
     * @param selectedFraction       how far this tab is selected, 0 to 1
     * @param isSelectedToUnSelected true while this tab is being left
     */
    public abstract void onScrolling(float selectedFraction, boolean isSelectedToUnSelected);

    public abstract void reset();

    public abstract void selectTab();

    public abstract void computeContentBounds();

    protected void drawContent(Canvas canvas) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        computeContentBounds();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawContent(canvas);
    }
}
