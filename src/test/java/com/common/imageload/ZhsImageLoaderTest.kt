/*
 * Runs two loads through ZhsImageLoader in a Robolectric activity with native graphics, so the
 * decoded bitmaps hold real pixels. Each load waits on the main thread through awaitMain until the
 * listener has reported and the view shows a drawable. It then returns the outcome text and the
 * view. The test checks that a file the server has comes out cut to a circle, and that a missing
 * file reports failure and shows the error drawable.
 */
package com.common.imageload

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable
import com.cyvano.cet.repository.awaitMain
import com.cyvano.cet.server.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** ZhsImageLoader over Glide 3, loading from the stand-in server: a circle crop, and the error image on a miss. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ZhsImageLoaderTest {
    /** Loads [url] as a 64-pixel circle; the outcome the listener reports, and the view. */
    private fun load(url: String): Pair<String, ImageView> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = ImageView(activity)
        var outcome: String? = null
        ZhsImageLoader.loadImage(activity, url).circle().override(64, 64).error(android.R.drawable.ic_delete)
            .listener(object : ImageLoaderRequestListener<Drawable> {
                // Returning false leaves Glide to put the error image or the resource into the
                // view.
                override fun onLoadFailed(msg: String, isFirstResource: Boolean): Boolean { outcome = "failed $msg"; return false }
                override fun onResourceReady(resource: Drawable, isFirstResource: Boolean): Boolean { outcome = "ready"; return false }
            }).into(view)
        // Waits for both the outcome and a drawable in the view; on a miss that drawable is the
        // error image.
        awaitMain { outcome != null && view.drawable != null }
        return outcome!! to view
    }

    @Test
    fun circleFromTheServerAndErrorImageOnAMiss() {
        val base = StandInServer.start()
        val (ready, shown) = load("$base/files/guide.png")
        assertEquals("ready", ready)
        val bitmap: Bitmap = (shown.drawable as GlideBitmapDrawable).bitmap
        // In a 64x64 circle crop, the corner (0,0) lies outside the circle and is transparent,
        // while the centre (32,32) is fully opaque.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(0, 0))
        assertTrue(Color.alpha(bitmap.getPixel(32, 32)) == 255)

        val (failed, error) = load("$base/files/not-named-anywhere.png")
        assertTrue(failed, failed.startsWith("failed"))
        // Drawable objects differ from one call to the next, so comparing their constant states
        // checks that both come from the same resource.
        assertEquals(error.context.getDrawable(android.R.drawable.ic_delete)!!.constantState, error.drawable.constantState)
    }
}
