/*
 * Holds the animation side of a loading drawing. init sizes it and builds a 0-to-1 float animator
 * that restarts forever, with the builder listening to it. Each frame's value goes to
 * computeUpdateValue. start and stop bracket a run with prepareStart and prepareEnd, and draw
 * hands the canvas straight to the subclass. init must come before start, and setBounds before the
 * centre is read.
 */
package com.cyvano.cet.view.loading;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;

/**
 * Base of the loading drawings: owns a repeating ValueAnimator and the drawing bounds, and hands
 * each frame's value to the subclass.
 */
public abstract class ZLoadingBuilder implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
    /** Default drawing size in dp. */
    protected static final float DEFAULT_SIZE = 56.0f;
    private static final long ANIMATION_DURATION = 1333;

    private final Rect mBounds = new Rect();
    private int mIntrinsicWidth;
    private ValueAnimator mAnimator;

    protected abstract void initParams(Context context);

    protected abstract void onDraw(Canvas canvas);

    protected abstract void setAlpha(int alpha);

    protected abstract void prepareStart(ValueAnimator animator);

    protected abstract void computeUpdateValue(ValueAnimator animator, float value);

    protected abstract void prepareEnd();

    protected abstract void setColorFilter(ColorFilter colorFilter);

    public void init(Context context) {
        // The default size in pixels, truncated: 56 dp at density 3 gives 168.
        mIntrinsicWidth = (int) dip2px(context, DEFAULT_SIZE);
        initParams(context);
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.addUpdateListener(this);
        mAnimator.addListener(this);
    }

    public void setBounds(Rect bounds) {
        mBounds.set(bounds);
    }

    public void draw(Canvas canvas) {
        onDraw(canvas);
    }

    public void start() {
        // Without init there is no animator, so start does nothing. An animator already started is
        // left alone, so prepareStart runs once per run.
        if (mAnimator == null || mAnimator.isStarted()) {
            return;
        }
        prepareStart(mAnimator);
        mAnimator.start();
    }

    public void stop() {
        if (mAnimator == null) {
            return;
        }
        // end jumps the animation to its end value before prepareEnd lets the subclass reset.
        mAnimator.end();
        prepareEnd();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The value is a Float because the animator was built with ofFloat.
        computeUpdateValue(animation, (float) animation.getAnimatedValue());
    }

    /**
     * The lifecycle callbacks are empty; subclasses can override the ones they need.
     */
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    /**
     * Returns unrounded pixels, for example 2.5 dp at density 3 gives 7.5.
     */
    protected float dip2px(Context context, float dpValue) {
        return dpValue * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The centre comes from the last bounds set; before setBounds the rectangle is empty and the
     * centre is 0.
     */
    protected float getViewCenterX() {
        return mBounds.exactCenterX();
    }

    protected float getViewCenterY() {
        return mBounds.exactCenterY();
    }

    /**
     * Rounds up: 2.1 gives 3.
     */
    protected static long ceil(float value) {
        return (long) Math.ceil(value);
    }

    /**
     * For subclasses to use; init sets no duration on the animator itself.
     */
    protected long getAnimationDuration() {
        return ANIMATION_DURATION;
    }

    public int getIntrinsicWidth() {
        return mIntrinsicWidth;
    }

    /**
     * Replaces the size init computed, but a later init recomputes it.
     */
    public void setIntrinsicWidth(int width) {
        mIntrinsicWidth = width;
    }
}
