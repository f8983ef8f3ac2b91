// Stand-in for Sketch's SketchImageView (me.panpf:sketch, not on Maven Central): an ImageView that
// loads an image URI with Glide and, when zoom is enabled, scales with a pinch (1x to 4x).
package me.panpf.sketch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

@SuppressLint("AppCompatCustomView")
public class SketchImageView extends ImageView {

    private boolean zoomEnabled;
    private float scale = 1f;
    private final ScaleGestureDetector detector;

    public SketchImageView(Context context) {
        super(context);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Pinching scales the whole view about its pivot, from 1x to 4x, whereas Sketch's
                // zoomer scales the image inside the view and also offers double-tap zoom and
                // dragging.
                scale = Math.max(1f, Math.min(4f, scale * d.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    public void displayImage(String uri) {
        Glide.with(getContext()).load(uri).into(this);
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
        if (!enabled) {
            scale = 1f;
            setScaleX(1f);
            setScaleY(1f);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomEnabled) {
            detector.onTouchEvent(event);
            if (event.getPointerCount() > 1 || detector.isInProgress()) return true;
        }
        return super.onTouchEvent(event);
    }
}
