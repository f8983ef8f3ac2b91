/*
 * Drives the one-tap login screen in Robolectric. Each test builds OneKeyLoginActivity, waits
 * until OneKeyLoginManager reports its auth page open, then plays a tap on that page and checks
 * which screen starts next. setUp runs before every test, so each run begins signed out with the
 * phone-state permission already granted. The sign-in test then checks the app's cached identity
 * against the server record found by the manager's last token.
 */
package com.cyvano.cet.screens

import android.Manifest
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.view.ShanYanAuthActivity
import com.cyvano.cet.screens.Screens.assertStarted
import com.cyvano.cet.activity.MessageCodeLoginActivity
import com.cyvano.cet.activity.OneKeyLoginActivity
import com.cyvano.cet.activity.PreviewClassActivity
import com.cyvano.cet.server.StandInServer
import com.cyvano.cet.utils.UserCacheUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** One-tap login through the carrier page (the ShanYan stand-in plays the user's tap). */
@RunWith(RobolectricTestRunner::class)
class OneKeyLoginTest {
    @Before
    fun setUp() {
        Screens.signedOut()
        // Granted before the screen is built, so the screen can go straight to the carrier page
        // rather than stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
    }

    @Test
    fun tapOnTheCarrierPageSignsInAndOpensLevelChoice() {
        val a = Robolectric.buildActivity(OneKeyLoginActivity::class.java).setup().get()
        // The auth page opens after setup returns, so the test polls the manager instead of
        // asserting at once.
        Screens.waitUntil("the carrier page") { OneKeyLoginManager.getInstance().isAuthPageOpen }
        assertStarted(ShanYanAuthActivity::class.java, a)
        assertTrue(OneKeyLoginManager.getInstance().tapLogin())
        assertStarted(PreviewClassActivity::class.java, a)
        assertTrue(a.isFinishing)
        // lastToken is the token the tap produced. The server's record for it must match the user
        // id and uuid in UserCacheUtil and hold exactly one push token.
        val user = StandInServer.user(OneKeyLoginManager.getInstance().lastToken)!!
        assertEquals(user.userId, UserCacheUtil.getUserId())
        assertEquals(user.uuid, UserCacheUtil.getUuid())
        assertEquals("the push client id is registered", 1, user.pushTokens.size)
        assertFalse(OneKeyLoginManager.getInstance().isAuthPageOpen)
    }

    @Test
    fun otherLoginOpensSmsLogin() {
        val a = Robolectric.buildActivity(OneKeyLoginActivity::class.java).setup().get()
        Screens.waitUntil("the carrier page") { OneKeyLoginManager.getInstance().isAuthPageOpen }
        assertStarted(ShanYanAuthActivity::class.java, a)
        // The other-login choice leaves the one-tap flow and starts the message-code login screen.
        assertTrue(OneKeyLoginManager.getInstance().tapOtherLogin())
        assertStarted(MessageCodeLoginActivity::class.java, a)
    }
}
