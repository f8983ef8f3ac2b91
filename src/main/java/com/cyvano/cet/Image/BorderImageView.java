/*
 * Draws a circular image with two rings of the same stroke width around it: a black outer ring and
 * a white ring just inside it. They sit on top of what CircleImageView draws. The constructor
 * reads the stroke width from the view's attributes. onMeasure makes the view square and stores
 * half its side as the radius. onDraw uses that radius to place both rings.
 */
package com.cyvano.cet.Image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.cyvano.cet.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class BorderImageView extends CircleImageView {

    /**
     * Default stroke width in dp, turned into pixels in the constructor when the attribute is
     * absent.
     */
    private static final int BORDER_WIDTH_DEFAULT = 2;
    private int mBorderRadius;
    private final Paint borderPaint = new Paint();
    private final Paint borderInnerPaint = new Paint();
    private final int borderWidth;

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.BLACK);
        borderPaint.setStyle(Paint.Style.STROKE);

        borderInnerPaint.setAntiAlias(true);
        borderInnerPaint.setColor(Color.WHITE);
        borderInnerPaint.setStyle(Paint.Style.STROKE);

        // Stroke width comes from index 0 of the BorderImageView styleable, or falls back to 2dp
        // through the display density, e.g. 4 px at density 2.0.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BorderImageView);
        /*
         * 属性配置
         */
        borderWidth = a.getDimensionPixelSize(0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BORDER_WIDTH_DEFAULT, getResources().getDisplayMetrics()));

        borderPaint.setStrokeWidth(borderWidth);
        borderInnerPaint.setStrokeWidth(borderWidth);
        // The TypedArray is handed back only after the width is read, since it must not be used
        // after recycle.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The smaller side wins so the circle fits, e.g. 200x150 becomes 150x150 with radius 75.
        int width = Math.min(getMeasuredWidth(), getMeasuredHeight());
        mBorderRadius = (width / 2);
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so pulling in by half a width puts the ring's outer
        // edge on the view edge: radius 75, width 4 draws at 73, covering 71 to 75.
        canvas.drawCircle(mBorderRadius, mBorderRadius, mBorderRadius - borderWidth / 2.0f, borderPaint);
        // Pulling in by one and a half widths places this ring right inside the outer one: 75 - 6
        // = 69, covering 67 to 71.
        canvas.drawCircle(mBorderRadius, mBorderRadius, mBorderRadius - borderWidth / 2.0f * 3.0f, borderInnerPaint);
    }

}
