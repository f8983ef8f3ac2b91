// Stand-in for KDTabLayout (github.xuqk.kdtablayout), which Maven Central does not serve: a (rounded) rectangle
// under the selected tab, centred on it, its bottom marginBottom above the tab's bottom. Sizes are in dp. Mode
// MODE_FIXED (the default) uses indicatorWidth (the tab's width while it is 0), MODE_MATCH_TAB the tab's width;
// a height of 0 gives a 3dp bar.
package github.xuqk.kdtablayout.widget.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import github.xuqk.kdtablayout.KDTabLayout;
import github.xuqk.kdtablayout.widget.KDTabIndicator;

public class KDRecIndicator extends KDTabIndicator {
    public static final int MODE_MATCH_TAB = 0;
    public static final int MODE_FIXED = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float indicatorHeight;
    private float indicatorWidth;
    private float marginBottom;
    private float cornerRadius;
    private int mode = MODE_FIXED;

    public KDRecIndicator(KDTabLayout tabLayout) {
        super(tabLayout);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setIndicatorHeight(float dp) {
        indicatorHeight = dp;
    }

    public void setIndicatorWidth(float dp) {
        indicatorWidth = dp;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setMarginBottom(float dp) {
        marginBottom = dp;
    }

    public void setCornerRadius(float dp) {
        cornerRadius = dp;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void draw(Canvas canvas, float left, float top, float right, float bottom) {
        float density = tabLayout.getResources().getDisplayMetrics().density;
        float width = mode == MODE_FIXED && indicatorWidth > 0 ? indicatorWidth * density : right - left;
        float height = (indicatorHeight > 0 ? indicatorHeight : 3f) * density;
        float centre = (left + right) / 2f;
        float rectBottom = bottom - marginBottom * density;
        rect.set(centre - width / 2f, rectBottom - height, centre + width / 2f, rectBottom);
        float radius = cornerRadius * density;
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
