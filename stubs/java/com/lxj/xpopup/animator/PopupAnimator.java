// Stand-in for XPopup (com.lxj.xpopup), which Maven Central does not serve: how a popup's content comes in and
// goes out.
package com.lxj.xpopup.animator;

import android.view.View;

public abstract class PopupAnimator {
    public final View targetView;
    public final int animationDuration;

    public PopupAnimator(View target, int animationDuration) {
        this.targetView = target;
        this.animationDuration = animationDuration;
    }

    /** Puts the content in its state before animateShow(). */
    public abstract void initAnimator();

    public abstract void animateShow();

    public abstract void animateDismiss();
}
