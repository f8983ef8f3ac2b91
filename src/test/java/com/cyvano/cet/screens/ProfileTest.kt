/*
 * Checks the profile against StandInServer for one signed-in phone. The profile page shows the
 * server's nickname, and the level screen's choice saves "6" in both UserCacheUtil and the server
 * record. Logout clears the cached user id and starts the one-tap login screen. Before each test,
 * setUp signs out, signs in and caches level "4".
 */
package com.cyvano.cet.screens

import android.widget.TextView
import com.cyvano.cet.R
import com.cyvano.cet.activity.OneKeyLoginActivity
import com.cyvano.cet.screens.Screens.assertStarted
import com.cyvano.cet.server.StandInServer
import com.cyvano.cet.ui.mine.EnglishLevelActivity
import com.cyvano.cet.ui.mine.MineActivity
import com.cyvano.cet.ui.mine.UserInfoEditingActivity
import com.cyvano.cet.utils.UserCacheUtil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The profile page shows the server's profile, switches the CET level, and logs out. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    private val phone = "13900000015"

    @Before
    fun setUp() {
        Screens.signedOut()
        Screens.signIn(phone)
        UserCacheUtil.saveLevel("4")
    }

    @Test
    fun profileShowsNicknameAndLevelSwitchIsSaved() {
        val user = StandInServer.user(phone)!!
        val mine = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        Screens.waitUntil("the nickname") { mine.findViewById<TextView>(R.id.name).text.toString() == user.nickName }

        val level = Robolectric.buildActivity(EnglishLevelActivity::class.java).setup().get()
        // With level "4" cached, class_s switches the level to "6". The screen finishes once the
        // change is saved, so finishing is the wait condition.
        level.findViewById<TextView>(R.id.class_s).performClick()
        Screens.waitUntil("the level change") { level.isFinishing }
        assertEquals("6", UserCacheUtil.getEnLevel())
        assertEquals("6", user.cetLevel)
    }

    @Test
    fun logoutClearsTheUserAndOpensLogin() {
        val editing = Robolectric.buildActivity(UserInfoEditingActivity::class.java).setup().get()
        // logout is called directly on the editing screen, not through a view click.
        editing.logout()
        assertStarted(OneKeyLoginActivity::class.java, editing)
        // Logout leaves the cached user id as an empty string.
        assertEquals("", UserCacheUtil.getUserId())
    }
}
