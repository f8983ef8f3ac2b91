package com.cyvano.cet.ui.examination.scan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Sound wave shown while recording: a sine line across the view whose phase moves each frame while
 * the view is visible.
 */
public class WaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float phase;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(waveColor());
    }

    /** Colour of the line. */
    protected int waveColor() {
        return 0xFF4A90E2;
    }

    /** Phase added per frame; the sign sets the direction the wave runs. */
    protected float phaseStep() {
        return 0.15f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        float mid = getHeight() / 2f;
        float amplitude = mid * 0.8f;
        path.reset();
        for (int x = 0; x <= w; x += 4) {
            float y = mid + amplitude * (float) Math.sin(2 * Math.PI * 2 * x / Math.max(w, 1) + phase);
            if (x == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, paint);
        if (isShown()) {
            phase += phaseStep();
            postInvalidateOnAnimation();
        }
    }
}
