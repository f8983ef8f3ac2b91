// Stand-in for KDTabLayout (github.xuqk.kdtablayout), which Maven Central does not serve: gives a KDTabLayout its
// tabs and its indicator.
package github.xuqk.kdtablayout;

import github.xuqk.kdtablayout.widget.KDTab;
import github.xuqk.kdtablayout.widget.KDTabIndicator;

public abstract class KDTabAdapter {
    public abstract KDTab createTab(int position);

    public abstract int getTabCount();

    public abstract KDTabIndicator createIndicator();
}
