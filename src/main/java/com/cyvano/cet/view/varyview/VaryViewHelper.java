/*
 * Swaps another view into the host view's place in its parent, at the same child index and with
 * the same layout params, holding the host only through a weak reference. The parent, index and
 * params are captured lazily on the first showLayout call, so that call must come while the host
 * still sits where it should later return. When gone is set, a restored host is made visible and
 * each replacement is set to GONE.
 */
package com.cyvano.cet.view.varyview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantalio.common.util.log.LogUtils;

import java.lang.ref.WeakReference;

public class VaryViewHelper implements IVaryViewHelper {

    /**
     * Once the host has been collected, showLayout logs and returns, while getContext and inflate
     * return null.
     */
    private WeakReference<View> weakView;
    /**
     * The width and height read in init are written back into params on each restore.
     */
    private int originalWidth;
    private int originalHeight;
    private ViewGroup parentView;
    private int viewIndex;
    /**
     * The host's own params object, which is reused for every view placed in the slot.
     */
    private ViewGroup.LayoutParams params;
    private boolean gone = false;

    VaryViewHelper(View view) {
        weakView = new WeakReference<>(view);
    }

    VaryViewHelper(View view, boolean isVisibility) {
        weakView = new WeakReference<>(view);
        gone = isVisibility;
    }

    /**
     * 初始化布局信息
     */
    private void init() {
        // Assumes the host already has layout params.
        params = getView().getLayoutParams();
        originalWidth = params.width;
        originalHeight = params.height;
        if(getView().getParent()!=null){
            parentView = (ViewGroup)getView().getParent();
        }else {
            parentView = (ViewGroup)getView().getRootView().findViewById(android.R.id.content);
        }
        final int childCount = parentView.getChildCount();
        // If the host is not a child of that container, viewIndex stays at its default of 0.
        for (int index = 0; index < childCount; index++) {
            if (getView() == parentView.getChildAt(index)) {
                viewIndex = index;
                break;
            }
        }
    }

    /**
     * 恢复为显示数据页面
     */
    @Override
    public void restoreView() {
        showLayout(getView());
    }

    /**
     * 显示相应的页面
     *
     * @param view 要显示的页面
     */
    @Override
    public void showLayout(View view) {
        if (getView() == null) {
            LogUtils.e("VaryViewHelper", "View is recycled ！！！");
            return;
        }
        // A null parentView means nothing has been captured yet, so init runs only once.
        if (parentView == null) {
            init();
        }
        if (view != null && view.equals(getView())) {
            //恢复
            params.width = originalWidth;
            params.height = originalHeight;
            if (gone) {
                view.setVisibility(View.VISIBLE);
            }
        } else if (view != null && !view.equals(getView())) {
            //要替换的view
            if (gone) {
                view.setVisibility(View.GONE);
            }
        }
        // Swaps only when the slot holds a different view; the view leaves its current parent first,
        // then takes viewIndex with the original params.
        if (parentView.getChildAt(viewIndex) != view) {
            if ((ViewGroup) view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // Removes whatever occupies the slot, either the host or an earlier state page.
            parentView.removeViewAt(viewIndex);
            parentView.addView(view, viewIndex, params);
        }

    }

    /**
     * 填充相应的布局
     *
     * @param layoutId 布局资源 id
     * @return 填充出的 view，无 context 时为 null
     */
    @Override
    public View inflate(int layoutId) {

        if (getContext() != null) {
            // Inflated with a null root, so the layout's own root params are not applied;
            // showLayout supplies the host's params instead.
            return LayoutInflater.from(getContext()).inflate(layoutId, null);
        }
        return null;
    }

    @Override
    public Context getContext() {

        return getView() == null ? null : getView().getContext();
    }

    @Override
    public View getView() {
        return weakView.get();
    }

}
