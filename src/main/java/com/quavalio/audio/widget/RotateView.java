/*
 * An image view that spins continuously through an ObjectAnimator on its rotation property.
 * Pausing stores the animator's play time, and resuming restarts the animator and seeks to that
 * time so the spin continues from the same angle. Cancel and stop reset the stored time. Detaching
 * releases the animator and reattaching rebuilds it. stopAnimation discards the animator without
 * setting the rebuild flag, so afterwards the start, pause and resume methods do nothing.
 */
package com.quavalio.audio.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

public class RotateView extends AppCompatImageView {
    private ObjectAnimator mRotateAnimator;
    private long mLastAnimationValue;
    private int mShadowRadius;
    private boolean mReleasedOnDetach;

    public RotateView(Context context) {
        this(context, null);
    }

    public RotateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // One turn from 0 to 360 degrees takes 44,460 ms at constant speed. A repeat count of -1
        // (ValueAnimator.INFINITE) makes it loop until stopped.
        mRotateAnimator = ObjectAnimator.ofFloat(this, "rotation", 0, 360);
        mRotateAnimator.setDuration(44460L);
        mRotateAnimator.setInterpolator(new LinearInterpolator());
        mRotateAnimator.setRepeatCount(-1);
    }

    private boolean elevationSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Below API 21, the measured width and height each grow by mShadowRadius on both sides.
        if (!elevationSupported()) {
            setMeasuredDimension(getMeasuredWidth() + mShadowRadius * 2,
                    getMeasuredHeight() + mShadowRadius * 2);
        }
    }

    public void stopAnimation() {
        mLastAnimationValue = 0;
        clearAnimation();
        if (mRotateAnimator != null) {
            mRotateAnimator.end();
            mRotateAnimator = null;
        }
    }

    /**
     * Cancelling first makes start begin a fresh cycle, whatever position was saved by a pause.
     */
    public void startRotateAnimation() {
        if (mRotateAnimator != null) {
            mRotateAnimator.cancel();
            mRotateAnimator.start();
        }
    }

    public void cancelRotateAnimation() {
        if (mRotateAnimator != null) {
            mLastAnimationValue = 0;
            mRotateAnimator.cancel();
        }
    }

    public void pauseRotateAnimation() {
        if (mRotateAnimator != null) {
            // The elapsed play time is saved so that resumeRotateAnimation can seek back to the
            // same angle.
            mLastAnimationValue = mRotateAnimator.getCurrentPlayTime();
            mRotateAnimator.cancel();
            clearAnimation();
        }
    }

    public void resumeRotateAnimation() {
        if (mRotateAnimator != null) {
            mRotateAnimator.start();
            // The seek moves the fresh run to the saved time. After cancelRotateAnimation or
            // stopAnimation, that time is 0.
            mRotateAnimator.setCurrentPlayTime(mLastAnimationValue);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The animator is dropped while detached, and the flag records that onAttachedToWindow
        // should rebuild it.
        if (mRotateAnimator != null) {
            mRotateAnimator.cancel();
            clearAnimation();
            mRotateAnimator = null;
            mReleasedOnDetach = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only an animator released by onDetachedFromWindow is rebuilt, not one discarded by
        // stopAnimation.
        if (mReleasedOnDetach && mRotateAnimator == null) {
            mReleasedOnDetach = false;
            init();
        }
    }
}
