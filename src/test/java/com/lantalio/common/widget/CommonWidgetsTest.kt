/*
 * Exercises the common library's widgets, dialog queue and network receiver on a plain Robolectric
 * activity. The tests send taps and touch events straight to the views. They read back drawables,
 * child counts, toasts and showing states. For the receiver, the test sets the shadow
 * ConnectivityManager's networks, calls onReceive directly and collects the messages it posts to a
 * main-looper handler.
 */
package com.lantalio.common.widget

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import com.lantalio.common.dialog.IgnoreDialog
import com.lantalio.common.util.CommonLoginDialog
import com.lantalio.common.util.R
import com.lantalio.common.util.net.NetBroadCastReceiver
import com.lantalio.common.widget.basedialog.DialogInfo
import com.lantalio.common.widget.basedialog.abs.DialogWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/** The common library's widgets, dialog queue and network receiver as their callers use them. */
@RunWith(RobolectricTestRunner::class)
class CommonWidgetsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun clearEditTextShowsItsIconWithTextAndClearsOnIt() {
        val edit = ClearEditText(activity)
        // Laying out the view gives it a 400 by 80 size, which the tap position below is computed
        // from.
        edit.layout(0, 0, 400, 80)
        assertNull(edit.compoundDrawables[2])
        edit.setText("word")
        val icon = edit.compoundDrawables[2]
        assertNotNull(icon)
        val now = SystemClock.uptimeMillis()
        // The x of the clear icon's centre: 400 minus the right padding minus half the icon's
        // width; y 40 is the middle of the 80-pixel height.
        val x = 400f - edit.paddingRight - icon!!.intrinsicWidth / 2f
        // A single ACTION_UP is enough to clear, with no down event sent first.
        edit.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 40f, 0))
        assertEquals("", edit.text.toString())
        assertNull(edit.compoundDrawables[2])
    }

    @Test
    fun attachmentEditTextLaysAudioTwoARowAndShowsItsPathOnTap() {
        val edit = AttachmentEditText(activity)
        edit.addAudio("a.mp3", "b.mp3", "c.mp3")
        val container = edit.findViewById<android.widget.LinearLayout>(R.id.viewContainer)
        // Child 0 of the container is skipped; from child 1 on, three files make one row of two
        // audio views and then a row of one.
        assertEquals(listOf(2, 1), (1 until container.childCount).map { (container.getChildAt(it) as android.view.ViewGroup).childCount })
        (container.getChildAt(1) as android.view.ViewGroup).getChildAt(0).findViewById<android.view.View>(R.id.iv_audio_anim).performClick()
        // Tapping the first audio's animation shows that file's path in a toast.
        assertEquals("a.mp3", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun dialogManagerShowsOneAtATimeAndLetsABusinessDialogIn() {
        val first = DialogWrapper(activity)
        val second = DialogWrapper(activity)
        val business = DialogWrapper(activity).apply { setLevel(DialogInfo.BUSINESS) }
        first.show()
        second.show()
        // While a normal dialog shows, a second one waits instead of showing.
        assertEquals(listOf(true, false), listOf(first.isShowing, second.isShowing))
        business.show()
        // A BUSINESS-level dialog shows at once and hides the one that was showing.
        assertEquals(listOf(false, false, true), listOf(first.isShowing, second.isShowing, business.isShowing))
        // then the queue in order: the one that waited first, then the one the business dialog put back
        business.dismiss()
        assertEquals(listOf(false, true), listOf(first.isShowing, second.isShowing))
        second.dismiss()
        // first shows only after second is dismissed, and dismissing it leaves the queue empty.
        assertEquals(true, first.isShowing)
        first.dismiss()
    }

    @Test
    fun ignoreDialogHandsOnTheTickAndLoginDialogItsTap() {
        var ignored: Boolean? = null
        val ignore = IgnoreDialog(activity).withTitle("通知").withContent("打开通知?")
            .withRightClickListener(object : IgnoreDialog.OnClickListener {
                // The listener gets the checkbox state as ignore and must save the choice and
                // dismiss the dialog itself, which the test does as a caller would.
                override fun onClick(dialog: IgnoreDialog, view: android.view.View, ignore: Boolean) {
                    ignored = ignore
                    IgnoreDialog.saveIgnored(IgnoreDialog.ignore_notifications, ignore, activity)
                    dialog.dismiss()
                }
            })
        ignore.show()
        ignore.findViewById<android.widget.CheckBox>(R.id.cb_ignore).isChecked = true
        ignore.findViewById<android.view.View>(R.id.tv_confirm).performClick()
        assertEquals(listOf(true, false), listOf(ignored, ignore.isShowing))
        // saveIgnored stored the choice under the key, so isIgnored reads it back as true.
        assertEquals(true, IgnoreDialog.isIgnored(IgnoreDialog.ignore_notifications, activity))

        var toLogin = 0
        val login = CommonLoginDialog(activity).apply {
            setOnLoginListener(object : CommonLoginDialog.LoginListener { override fun toLogin() { toLogin++ } })
            show()
        }
        login.findViewById<android.view.View>(R.id.rl_login_btn).performClick()
        // The login button calls toLogin once and closes the dialog.
        assertEquals(listOf(1, false), listOf(toLogin, login.isShowing))
    }

    @Test
    fun netReceiverReportsWifiAndNoNetwork() {
        val messages = mutableListOf<Int>()
        // The handler records each message's what, and returning true marks the message handled.
        val receiver = NetBroadCastReceiver(Handler(Looper.getMainLooper()) { messages += it.what; true })
        val connectivity = shadowOf(activity.getSystemService(ConnectivityManager::class.java))
        val wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        connectivity.setActiveNetworkInfo(wifi)
        receiver.onReceive(activity, Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        val down = { type: Int -> ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED) }
        // With no active network and both wifi and mobile disconnected, the receiver has no
        // network to report.
        connectivity.setActiveNetworkInfo(null)
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, down(ConnectivityManager.TYPE_WIFI))
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, down(ConnectivityManager.TYPE_MOBILE))
        receiver.onReceive(activity, Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // The receiver posts its messages to the main looper, so the looper must run before the
        // list is read.
        shadowOf(Looper.getMainLooper()).idle()
        // 1 came from the wifi broadcast and -1 from the one with no network.
        assertEquals(listOf(1, -1), messages)
    }
}
