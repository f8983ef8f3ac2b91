// Stand-in for KDTabLayout (github.xuqk.kdtablayout), which Maven Central does not serve: one tab of the strip.
package github.xuqk.kdtablayout.widget;

import android.content.Context;
import android.view.View;

public abstract class KDTab extends View {
    public KDTab(Context context) {
        super(context);
    }

    /** How far this tab is selected: 0 not at all, 1 fully, in between while the pager scrolls. */
    public abstract void setSelectedFraction(float fraction);
}
