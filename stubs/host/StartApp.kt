// The start command's runner: Robolectric plays Android here. It starts the stand-in server on loopback and points
// the app at it, creates MainApplication from the manifest, launches the launcher activity (or the one named by -Dstart.activity, as `am start -n` would), follows the
// activities that each one starts, lets them settle, and saves what the screen shows as target/screens/<name>.png.
// Run it with: mvn -B -q test -Dtest=StartApp [-Dstart.activity=com.cyvano.cet.MainActivity]
package com.cyvano.cet.host

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.cyvano.cet.server.StandInServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        StandInServer.start()
        val app = RuntimeEnvironment.getApplication()
        // The user grants what the app asks for, as on a first run.
        val asked = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        shadowOf(app).grantPermissions(*asked!!)
        val first = System.getProperty("start.activity")?.takeIf { it.isNotBlank() }?.let {
            Intent().setClassName(app, it)
        } ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity = launch(first)
        for (hop in 0 until 5) {
            val next = shadowOf(activity).nextStartedActivity ?: shadowOf(app).nextStartedActivity ?: break
            if (next.component == null) break
            activity = launch(next)
        }
        snapshot(activity)
        StandInServer.stop()
    }

    companion object {
        /** Starts [intent]'s activity as Android would and lets its start-up work (timers, requests) run. */
        fun launch(intent: Intent): Activity {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            settle(Duration.ofSeconds(6))
            return activity
        }

        /** Runs the main looper for [time] of app clock, giving background requests real time to answer. */
        fun settle(time: Duration) {
            val step = Duration.ofMillis(250)
            var left = time
            while (!left.isNegative && !left.isZero) {
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idleFor(step)
                left = left.minus(step)
            }
        }

        /** Saves what [activity] shows as target/screens/<activity>.png and returns the file. */
        fun snapshot(activity: Activity): File {
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val file = File("target/screens/${activity.javaClass.simpleName}.png")
            file.parentFile!!.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screen saved: ${file.absolutePath}")
            return file
        }
    }
}
