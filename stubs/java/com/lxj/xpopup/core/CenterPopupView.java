// Stand-in for XPopup (com.lxj.xpopup), which Maven Central does not serve: a popup whose content sits in the
// middle of the window, sized by its layout within getMaxWidth()/getMaxHeight() (0: no limit), or by
// getPopupWidth()/getPopupHeight() when those are not 0.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.animator.ScaleAlphaAnimator;

/**
 * The content layout is inflated into centerPopupContainer, which is centred on the shadow and has
 * its measure specs capped by limit(). That container is also the view that ScaleAlphaAnimator
 * fades and scales.
 */
public class CenterPopupView extends BasePopupView {
    private static final int ANIMATION_DURATION = 300;

    protected final FrameLayout centerPopupContainer;

    public CenterPopupView(Context context) {
        super(context);
        centerPopupContainer = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(limit(widthMeasureSpec, getMaxWidth()), limit(heightMeasureSpec, getMaxHeight()));
            }
        };
        centerPopupContainer.setClickable(true); // taps on the content do not reach the shadow
        addView(centerPopupContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    private static int limit(int measureSpec, int max) {
        if (max <= 0) {
            return measureSpec;
        }
        int size = MeasureSpec.getSize(measureSpec);
        int mode = MeasureSpec.getMode(measureSpec);
        if (mode == MeasureSpec.UNSPECIFIED || size > max) {
            return MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
        }
        return measureSpec;
    }

    @Override
    protected void initPopupContent() {
        View content = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), centerPopupContainer, false);
        LayoutParams params = content.getLayoutParams() instanceof MarginLayoutParams
                ? new LayoutParams((MarginLayoutParams) content.getLayoutParams())
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        if (getPopupWidth() > 0) {
            params.width = getPopupWidth();
        }
        if (getPopupHeight() > 0) {
            params.height = getPopupHeight();
        }
        centerPopupContainer.addView(content, params);
    }

    public View getPopupContentView() {
        return centerPopupContainer;
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        return new ScaleAlphaAnimator(getPopupContentView(), ANIMATION_DURATION);
    }
}
