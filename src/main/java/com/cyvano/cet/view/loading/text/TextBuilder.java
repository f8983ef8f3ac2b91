/*
 * Draws a loading indicator as text centred in the view: a faint full copy at alpha 100, overlaid
 * by the first mDrawTextCount characters drawn with the animated paint. The animator raises the
 * overlay's alpha from 100 to 255 with an accelerating curve, and each repeat reveals one more
 * character, wrapping back to none after the whole text. setText and setTextSize keep the
 * intrinsic width at least as wide as the measured text.
 */
package com.cyvano.cet.view.loading.text;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.animation.AccelerateInterpolator;

import com.cyvano.cet.view.loading.ZLoadingBuilder;

public class TextBuilder extends ZLoadingBuilder {
    private static final int BASE_ALPHA = 100;
    private static final String DEFAULT_TEXT = "星河";
    private float mTextSize;
    private String mTextChars;
    private Paint mTextPaint;
    private int mDrawTextCount = 0;

    @Override
    protected void initParams(Context context) {
        // Half of DEFAULT_SIZE minus 12, converted from dip to pixels.
        mTextSize = dip2px(context, DEFAULT_SIZE * 0.5f - 12);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setDither(true);
        mTextPaint.setFilterBitmap(true);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextChars = DEFAULT_TEXT;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isNotEmpty()) {
            int length = mTextChars.toCharArray().length;
            // The full width centres both draws horizontally; the y value is the baseline, so the
            // glyphs sit above the centre line.
            float size = mTextPaint.measureText(mTextChars, 0, length);

            // A copy, so the fixed backing alpha never disturbs the alpha the animator writes into
            // mTextPaint.
            Paint measurePaint = new Paint(mTextPaint);
            measurePaint.setAlpha(BASE_ALPHA);
            canvas.drawText(mTextChars,
                    0,
                    length,
                    getViewCenterX() - size / 2,
                    getViewCenterY(),
                    measurePaint);

            // Same origin as the backing copy, so the prefix lies exactly over it; an end index of
            // 0 draws nothing.
            canvas.drawText(mTextChars,
                    0,
                    mDrawTextCount,
                    getViewCenterX() - size / 2,
                    getViewCenterY(),
                    mTextPaint);
        }
    }

    @Override
    protected void setAlpha(int alpha) {
        mTextPaint.setAlpha(alpha);
    }

    @Override
    protected void prepareStart(ValueAnimator animator) {
        // Each cycle lasts 30% of the base duration, passed through ceil; for example, 1000 ms
        // gives 300 ms.
        animator.setDuration(ceil(getAnimationDuration() * 0.3f));
        animator.setInterpolator(new AccelerateInterpolator());
    }

    @Override
    protected void computeUpdateValue(ValueAnimator animator, float value) {
        // Maps value 0..1 onto alpha 100..255; for example, value 0.5 gives (int) 77.5 = 77, plus
        // 100, which is 177.
        mTextPaint.setAlpha((int) (155 * value) + BASE_ALPHA);
    }

    @Override
    protected void prepareEnd() {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // The pre-increment lets the count reach the full length before wrapping; for two
        // characters it runs 1, 2, then 3 > 2 resets it to 0, so one cycle shows no overlay.
        if (isNotEmpty() && ++mDrawTextCount > mTextChars.toCharArray().length) {
            mDrawTextCount = 0;
        }
    }

    @Override
    protected void setColorFilter(ColorFilter colorFilter) {
        mTextPaint.setColorFilter(colorFilter);
    }

    public void setText(String text) {
        // Null or empty text is ignored and the previous text stays.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        float textSize = mTextPaint.measureText(text);

        // The text is measured at the current paint size, and the width only ever grows. For
        // example, text measuring 200 at mTextSize 40 with width 150 gives width 201 and ratio 5,
        // so the paint size becomes 40.2; mTextSize itself is left unchanged.
        if (textSize >= getIntrinsicWidth()) {
            setIntrinsicWidth((int) textSize + 1);
            float ratio = textSize / mTextSize;

            mTextPaint.setTextSize(getIntrinsicWidth() / ratio);
        }

        mTextChars = text;
    }

    public void setTextSize(float textSize) {
        mTextSize = textSize;
        if (mTextPaint != null) {
            mTextPaint.setTextSize(textSize);
        }
        if (!TextUtils.isEmpty(mTextChars)) {
            // The width only grows to fit the new size and never shrinks.
            float mSize = mTextPaint.measureText(mTextChars);
            if (mSize >= getIntrinsicWidth()) {
                setIntrinsicWidth((int) mSize + 1);
            }
        }

    }

    private boolean isNotEmpty() {
        return mTextChars != null && !mTextChars.isEmpty();
    }
}
