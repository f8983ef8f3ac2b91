package com.cyvano.cet.screens

import com.cyvano.cet.MainActivity
import com.cyvano.cet.R

import android.view.View
import android.widget.TextView
import com.cyvano.cet.screens.Screens.assertStarted
import com.cyvano.cet.activity.PreviewClassActivity
import com.cyvano.cet.server.StandInServer
import com.cyvano.cet.ui.welcome.WelcomeActivity
import com.cyvano.cet.utils.UserCacheUtil
import com.zhpan.bannerview.BannerViewPager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The first run after login: choose the CET level, read the three guide pages, enter the app. */
@RunWith(RobolectricTestRunner::class)
class FirstRunTest {
    private val phone = "13900000004"

    @Before
    fun setUp() {
        // Clears any earlier session before signing this phone in.
        Screens.signedOut()
        Screens.signIn(phone)
    }

    @Test
    fun levelChoiceThenGuideThenMain() {
        val choice = Robolectric.buildActivity(PreviewClassActivity::class.java).setup().get()
        // Tapping class_6 chooses level 6 and starts the guide, whose intent assertStarted
        // captures.
        choice.findViewById<TextView>(R.id.class_6).performClick()
        val guide = Screens.launch<WelcomeActivity>(assertStarted(WelcomeActivity::class.java, choice))
        assertEquals("6", UserCacheUtil.getEnLevel())
        // The choice must also reach the server's record for this phone.
        assertEquals("6", StandInServer.user(phone)!!.cetLevel)

        val goMain = guide.findViewById<TextView>(R.id.go_main)
        val pages = guide.findViewById<BannerViewPager<String, *>>(R.id.banner_view)
        // The enter button is hidden on page 0 and still hidden on page 1; it appears only on page
        // 2, the third page.
        assertEquals(View.GONE, goMain.visibility)
        pages.setCurrentItem(1)
        // Half a second lets the page change settle before visibility is read.
        Screens.idleFor(500)
        assertEquals(View.GONE, goMain.visibility)
        pages.setCurrentItem(2)
        Screens.idleFor(500)
        assertEquals(View.VISIBLE, goMain.visibility)
        goMain.performClick()
        assertStarted(MainActivity::class.java, guide)
    }
}
