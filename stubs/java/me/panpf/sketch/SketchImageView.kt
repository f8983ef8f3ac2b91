// Stand-in for Sketch (me.panpf.sketch), which Maven Central does not serve: an ImageView that loads an image URI
// (http(s), file path, content://) through Glide and, with zoom enabled, scales with a two-finger pinch (1x to 4x).
package me.panpf.sketch

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ImageView
import com.bumptech.glide.Glide

open class SketchImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ImageView(context, attrs) {

    private var zoomDetector: ScaleGestureDetector? = null

    fun displayImage(uri: String) {
        Glide.with(context).load(uri).into(this)
    }

    fun setZoomEnabled(enabled: Boolean) {
        if (!enabled) {
            zoomDetector = null
            scaleX = 1f
            scaleY = 1f
            return
        }
        zoomDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                val scale = (scaleX * detector.scaleFactor).coerceIn(1f, MAX_SCALE)
                scaleX = scale
                scaleY = scale
                return true
            }
        })
    }

    fun isZoomEnabled(): Boolean = zoomDetector != null

    override fun onTouchEvent(event: MotionEvent): Boolean {
        zoomDetector?.let {
            it.onTouchEvent(event)
            if (it.isInProgress) return true
        }
        return super.onTouchEvent(event)
    }

    private companion object {
        const val MAX_SCALE = 4f
    }
}
