/*
 * Draws a radar chart of four values on a square web and lets a drag turn it. onDraw draws four
 * rings and the spokes, then the value polygon, the axis names and the centre text. Every point
 * comes from angle(), which adds the current rotation, and from polygon(), which reuses one Path.
 * onTouchEvent changes that rotation, so drawing and dragging share one angle convention: 0
 * degrees points up and angles grow clockwise.
 */
package com.cyvano.lib_view.ability;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 能力雷达图: four axes (听力, 阅读, 翻译, 写作, clockwise from the top), each value a ratio from 0
 * to 1, with a score and a caption in the middle. initData(1) is the report/home look, initData(2)
 * the share-card look. When rotation is enabled, dragging turns the chart.
 */
public class AbilityView extends View {

    private static final String[] NAMES = {"听力", "阅读", "翻译", "写作"};
    private static final int LEVELS = 4;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    /**
     * The list is stored as given and returned by getDatas(); entries past the fourth are not
     * drawn.
     */
    private ArrayList<Float> datas = new ArrayList<>();
    private String centerText = "";
    private String subText = "";
    private boolean rotationEnable = true;
    private float rotation;
    private float lastAngle;
    private int style = 1;

    public AbilityView(Context context) {
        this(context, null);
    }

    public AbilityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        initData(1);
    }

    public void setData(ArrayList<Float> data) {
        datas = data == null ? new ArrayList<>() : data;
        invalidate();
    }

    public ArrayList<Float> getDatas() {
        return datas;
    }

    public void setCenterText(String text, String subText) {
        centerText = text == null ? "" : text;
        this.subText = subText == null ? "" : subText;
        invalidate();
    }

    public String getCenterText() {
        return centerText;
    }

    public void setRotationEnable(boolean enable) {
        rotationEnable = enable;
    }

    public boolean isRotationEnable() {
        return rotationEnable;
    }

    /**
     * @param style 1 report/home colours, 2 share-card colours
     */
    public void initData(int style) {
        this.style = style;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(1));
        linePaint.setColor(style == 2 ? Color.parseColor("#33FFFFFF") : Color.parseColor("#E5E5E5"));
        areaPaint.setColor(style == 2 ? Color.parseColor("#99FFD200") : Color.parseColor("#99FF7A45"));
        invalidate();
    }

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // 28dp is kept free around the web for the axis names at radius + 14dp. A view too small
        // for that draws nothing.
        float radius = Math.min(cx, cy) - dp(28);
        if (radius <= 0) return;
        int textColor = style == 2 ? Color.WHITE : Color.parseColor("#222222");
        // the web of levels and the axes
        for (int level = 1; level <= LEVELS; level++) {
            // With LEVELS at 4 and a radius of 100 px, the rings sit at 25, 50, 75 and 100 px.
            polygon(cx, cy, radius * level / LEVELS, null);
            canvas.drawPath(path, linePaint);
        }
        for (int i = 0; i < NAMES.length; i++) {
            double a = angle(i);
            // x uses sin and y uses minus cos, so angle 0 points up. With rotation 0, axis 1 at 90
            // degrees ends at (cx + radius, cy).
            canvas.drawLine(cx, cy, cx + (float) (radius * Math.sin(a)), cy - (float) (radius * Math.cos(a)), linePaint);
        }
        // the values
        polygon(cx, cy, radius, datas);
        canvas.drawPath(path, areaPaint);
        // axis names
        textPaint.setColor(textColor);
        textPaint.setTextSize(dp(12));
        textPaint.setFakeBoldText(false);
        for (int i = 0; i < NAMES.length; i++) {
            double a = angle(i);
            float r = radius + dp(14);
            // The 4dp drop lowers the baseline, so each name sits roughly centred on its point.
            canvas.drawText(NAMES[i], cx + (float) (r * Math.sin(a)), cy - (float) (r * Math.cos(a)) + dp(4), textPaint);
        }
        // score and caption in the middle
        textPaint.setTextSize(dp(22));
        textPaint.setFakeBoldText(true);
        // Without a caption, the score's baseline drops 8dp to centre it. With a caption, the
        // score sits on cy and the caption's baseline is 16dp below.
        canvas.drawText(centerText, cx, cy + (subText.isEmpty() ? dp(8) : 0), textPaint);
        if (!subText.isEmpty()) {
            textPaint.setTextSize(dp(11));
            textPaint.setFakeBoldText(false);
            canvas.drawText(subText, cx, cy + dp(16), textPaint);
        }
    }

    private double angle(int i) {
        return Math.toRadians(rotation + i * 360.0 / NAMES.length);
    }

    /** The path of a polygon at radius r, scaled per axis by values when given. */
    private void polygon(float cx, float cy, float r, ArrayList<Float> values) {
        path.reset();
        for (int i = 0; i < NAMES.length; i++) {
            float v = 1f;
            if (values != null) {
                Float d = i < values.size() ? values.get(i) : null;
                // Missing, null and NaN values count as 0, and the rest are clamped to 0..1. So
                // 1.3 reaches the outer ring and -0.2 stays at the centre.
                v = d == null || d.isNaN() ? 0f : Math.max(0f, Math.min(1f, d));
            }
            double a = angle(i);
            float x = cx + (float) (r * v * Math.sin(a)), y = cy - (float) (r * v * Math.cos(a));
            if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
        }
        path.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!rotationEnable) return super.onTouchEvent(event);
        // atan2(dx, -dy) measures the touch clockwise from the top, the same convention as
        // angle(), so the chart follows the finger.
        float a = (float) Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Only moves rotate; the down event just records lastAngle, so the first move does not
            // jump. Crossing below the centre gives a step of 360 degrees, a full turn that draws
            // the same.
            rotation += a - lastAngle;
            invalidate();
        }
        lastAngle = a;
        // Returning true keeps the rest of the gesture's events coming to this view.
        return true;
    }
}
