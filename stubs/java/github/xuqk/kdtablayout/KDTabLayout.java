// Stand-in for KDTabLayout (github.xuqk.kdtablayout), which Maven Central does not serve: a strip of equal-width
// tabs from a KDTabAdapter, with its indicator drawn under the selected one. Bound to a ViewPager2, the indicator
// and the tabs' colours follow the pager as it scrolls, and the selected tab follows the page; tapping a tab does
// what the tab's own click listener does (the app's turn the pager).
package github.xuqk.kdtablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import github.xuqk.kdtablayout.widget.KDTab;
import github.xuqk.kdtablayout.widget.KDTabIndicator;

public class KDTabLayout extends LinearLayout {

    private KDTabIndicator indicator;
    private int currentItem;
    /** The selected position while the pager scrolls: page index plus the offset towards the next page. */
    private float scrollPosition;

    public KDTabLayout(Context context) {
        this(context, null);
    }

    public KDTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KDTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public void setContentAdapter(KDTabAdapter adapter) {
        removeAllViews();
        int count = adapter.getTabCount();
        for (int i = 0; i < count; i++) {
            KDTab tab = adapter.createTab(i);
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        indicator = adapter.createIndicator();
        select(Math.max(0, Math.min(currentItem, count - 1)));
    }

    public void setViewPager2(ViewPager2 viewPager2) {
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                scrollPosition = position + positionOffset;
                updateTabs();
            }

            @Override
            public void onPageSelected(int position) {
                currentItem = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    select(currentItem);
                }
            }
        });
        select(viewPager2.getCurrentItem());
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        select(item);
    }

    private void select(int item) {
        currentItem = item;
        scrollPosition = item;
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof KDTab) {
                ((KDTab) child).setSelectedFraction(1f - Math.abs(scrollPosition - i));
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int count = getChildCount();
        if (indicator != null && count > 0) {
            int from = (int) Math.floor(Math.max(0f, Math.min(scrollPosition, count - 1)));
            int to = Math.min(from + 1, count - 1);
            float t = Math.max(0f, Math.min(1f, scrollPosition - from));
            View a = getChildAt(from);
            View b = getChildAt(to);
            float left = a.getLeft() + (b.getLeft() - a.getLeft()) * t;
            float right = a.getRight() + (b.getRight() - a.getRight()) * t;
            indicator.draw(canvas, left, getPaddingTop(), right, getHeight() - getPaddingBottom());
        }
        super.dispatchDraw(canvas);
    }
}
