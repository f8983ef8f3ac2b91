// Stand-in for XPopup (com.lxj.xpopup), which Maven Central does not serve: a popup is a full-window view with a
// dimmed shadow, shown in its own Dialog. The content (getImplLayoutId(), inflated by the subclass's layout
// container) is made on the first show(), then onCreate() runs once; Back or a tap on the shadow dismisses it.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.lxj.xpopup.animator.PopupAnimator;

public abstract class BasePopupView extends FrameLayout {
    private static final int SHADOW_COLOR = 0x7F000000;

    private Dialog dialog;
    private boolean created;
    private boolean dismissing;
    private PopupAnimator animator;

    public BasePopupView(Context context) {
        super(context);
        setBackgroundColor(SHADOW_COLOR);
        setOnClickListener(v -> dismiss());
    }

    /** The layout of the popup's content. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Builds the content from getImplLayoutId() into this view. */
    protected abstract void initPopupContent();

    /** Called once, after the content is made and before it first shows. */
    protected void onCreate() {
    }

    /** Largest content width in px; 0 for no limit. */
    protected int getMaxWidth() {
        return 0;
    }

    /** Largest content height in px; 0 for no limit. */
    protected int getMaxHeight() {
        return 0;
    }

    /** Content width in px; 0 keeps the layout's own. */
    protected int getPopupWidth() {
        return 0;
    }

    /** Content height in px; 0 keeps the layout's own. */
    protected int getPopupHeight() {
        return 0;
    }

    protected PopupAnimator getPopupAnimator() {
        return null;
    }

    public BasePopupView show() {
        if (dialog != null && dialog.isShowing()) {
            return this;
        }
        if (!created) {
            initPopupContent();
            created = true;
            onCreate();
        }
        if (dialog == null) {
            dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            dialog.setOnCancelListener(d -> {
                dismissing = false;
            });
        }
        animator = getPopupAnimator();
        if (animator != null) {
            animator.initAnimator();
        }
        dialog.show();
        if (animator != null) {
            animator.animateShow();
        }
        return this;
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing() && !dismissing;
    }

    public void dismiss() {
        if (dialog == null || !dialog.isShowing() || dismissing) {
            return;
        }
        dismissing = true;
        int duration = 0;
        if (animator != null) {
            animator.animateDismiss();
            duration = animator.animationDuration;
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            dialog.dismiss();
            dismissing = false;
        }, duration);
    }
}
