// Stand-in for KDTabLayout (github.xuqk.kdtablayout), which Maven Central does not serve: the mark under the
// selected tab, drawn by the KDTabLayout before the tabs, at the tab bounds it is given (moving with the pager).
package github.xuqk.kdtablayout.widget;

import android.graphics.Canvas;

import github.xuqk.kdtablayout.KDTabLayout;

public abstract class KDTabIndicator {
    protected final KDTabLayout tabLayout;

    public KDTabIndicator(KDTabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    /** Draws for the tab span [left, right] x [top, bottom] (px, in the tab layout's coordinates). */
    public abstract void draw(Canvas canvas, float left, float top, float right, float bottom);
}
