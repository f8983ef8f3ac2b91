package com.cyvano.cet.ui.examination.scan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Bar that sits on top of the soft keyboard. The window does not resize for the keyboard
 * (SoftKeyBoardUtil.makeViewStatic), so reLayout lifts the bar by the keyboard height set before.
 */
public class SoftTopControlView extends FrameLayout {
    private int keyBoardHeight;

    public SoftTopControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyBoardHeight(int keyBoardHeight) {
        this.keyBoardHeight = keyBoardHeight;
    }

    public void reLayout() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof MarginLayoutParams) {
            ((MarginLayoutParams) params).bottomMargin = Math.max(keyBoardHeight, 0);
            setLayoutParams(params);
        }
    }
}
