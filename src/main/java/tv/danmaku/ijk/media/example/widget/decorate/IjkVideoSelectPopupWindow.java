/*
 * Inflates a layout holding a RecyclerView and gives the list a vertical LinearLayoutManager. The
 * popup is 200dp wide and takes the full height. setAdapter supplies the rows, and getRecycleView
 * exposes the list for any further setup.
 */
package tv.danmaku.ijk.media.example.widget.decorate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import tv.danmaku.ijk.media.example.R;
import tv.danmaku.ijk.media.example.util.DisplayUtil;

/**
 * Landscape list for choosing another video; the rows come from the caller's adapter.
 */
public class IjkVideoSelectPopupWindow extends PopupWindow {
    private RecyclerView mRecyclerView;

    public IjkVideoSelectPopupWindow(Context context) {
        super(context);
        ViewGroup parent = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.ijk_popup_select_lanscape, null, false);
        mRecyclerView = parent.findViewById(R.id.ijk_popup_select_lanscape_recycleview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        setContentView(parent);
        // On older Android versions a PopupWindow closes on outside touches only if it has a
        // background; a transparent one keeps the layout's own look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(DisplayUtil.dip2px(context, 200));
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Being focusable lets the popup take key events such as back, which dismisses it.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.Ijk_SubtitlePopipAnimation);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public RecyclerView getRecycleView() {
        return mRecyclerView;
    }
}
