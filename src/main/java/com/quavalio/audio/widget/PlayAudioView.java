/*
 * Draws a circular playback-progress ring: a grey full circle with a green arc on top that starts
 * at twelve o'clock. setInfo sets the arc to the fraction already played and starts BarAnimation.
 * The animation acts only as a timer: it grows the arc over the remaining play time and redraws on
 * each frame. stopAni freezes the ring, and setInitDate clears it back to empty.
 */
package com.quavalio.audio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.quavalio.audio.utils.DisplayUtil;

public class PlayAudioView extends View {


    private int circleWidth;
    private Paint circlePaint, defaultPaint;
    private int mRadius;

    public PlayAudioView(Context context) {
        super(context);
        init();
    }

    public PlayAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * first is the angle already played when setInfo ran. mSweepAnglePer is the extra angle the
     * animation has added since then.
     */
    private float mSweepAnglePer, first = 0f;
    private RectF mColorWheelRectangle;
    private BarAnimation anim;

    public void init() {
        mColorWheelRectangle = new RectF();
        circleWidth = DisplayUtil.dip2px(getContext(), 2f);

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(0xFF00C896);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(circleWidth);


        defaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        defaultPaint.setColor(0xFFD8D8D8);
        defaultPaint.setStyle(Paint.Style.STROKE);
        defaultPaint.setStrokeWidth(circleWidth);

        anim = new BarAnimation();
        anim.setInterpolator(new LinearInterpolator());

    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int circleDiameter = Math.min(width, height);
        // The stroke is centred on the oval, so half its width is taken off the radius to keep it
        // inside the view. Example: a 100x80 px view with a 6 px stroke gives diameter 80, radius
        // 37, left 13 and top 3.
        mRadius = (circleDiameter - circleWidth) / 2;
        float left = (width - mRadius * 2) / 2;
        float top = (height - mRadius * 2) / 2;

        mColorWheelRectangle.set(left, top, mRadius * 2 + left, mRadius * 2 + top);
        canvas.drawArc(mColorWheelRectangle, -90f, 360f, false, defaultPaint);
        canvas.drawArc(mColorWheelRectangle, -90f, first+mSweepAnglePer, false, circlePaint);
    }

    public void setInitDate() {

        mSweepAnglePer = 0;
        first = 0;
        clearAnimation();
        postInvalidate();
    }

    /**
     * Example: 30 s into a 120 s song gives first = 90 degrees and a 90,000 ms animation that
     * sweeps the remaining 270 degrees, so the ring closes as the song ends. If the position is at
     * or past the duration, including a duration of 0, a 60 s animation is used instead.
     */
    public void setInfo(long currPos, long currentDuration) {

        if (currPos > 0) {
            if (currentDuration > 0) {
                first = (float) currPos / currentDuration * 360f;
            } else {
                first = 0;
            }
        } else {
            first = 0;
        }

        if (currentDuration > currPos) {
            anim.setDuration(currentDuration - currPos);
        } else {
            anim.setDuration(60 * 1000);
        }
        startAnimation(anim);

    }


    public void stopAni() {
        clearAnimation();
    }

    public class BarAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // The final frame, at time 1, leaves the angle at its previous value. Every frame,
            // including that one, still triggers a redraw.
            float sweepAnglePer = interpolatedTime;
            if (sweepAnglePer < 1) {
                mSweepAnglePer = sweepAnglePer * (360 - first);
            }
            postInvalidate();
        }

    }

}
