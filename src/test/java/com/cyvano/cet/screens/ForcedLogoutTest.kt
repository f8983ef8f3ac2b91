/*
 * Checks that a GeTui pass-through message saying this account signed in on another device forces
 * a logout. The helper builds the payload for this device and the signed-in user, delivers it
 * through PushManager, and returns the RemoteLoginActivity intent it starts. The full test then
 * taps sign-in again and checks that the user id is cleared locally and that the push token is
 * removed on the server.
 */
package com.cyvano.cet.screens

import com.cyvano.cet.R
import android.widget.TextView
import com.cyvano.cet.screens.Screens.assertStarted
import com.cyvano.cet.activity.OneKeyLoginActivity
import com.cyvano.cet.server.StandInServer
import com.cyvano.cet.ui.mine.RemoteLoginActivity
import com.cyvano.cet.utils.UserCacheUtil
import com.igexin.sdk.PushManager
import com.lantalio.common.util.utils.DeviceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A GeTui pass-through saying the account signed in on another device forces a logout. */
@RunWith(RobolectricTestRunner::class)
class ForcedLogoutTest {
    private val phone = "13900000018"

    @Before
    fun setUp() {
        Screens.signedOut()
        Screens.signIn(phone)
        UserCacheUtil.saveLevel("4")
    }

    @Test
    fun signInElsewhereLogsOut() {
        val app = RuntimeEnvironment.getApplication()
        val user = StandInServer.user(phone)!!
        // Registers this device's client id as a push token of the user, so its removal on logout
        // can be observed.
        user.pushTokens += PushManager.getInstance().getClientid(app)
        val remote = Screens.launch<RemoteLoginActivity>(pushSignInElsewhere("1781654400000"))
        // The message names the platform given in the payload.
        assertTrue(remote.findViewById<TextView>(R.id.message).text.contains("iOS"))

        remote.findViewById<TextView>(R.id.sign).performClick()
        assertStarted(OneKeyLoginActivity::class.java, remote)
        // The saved user id is emptied on logout.
        assertEquals("", UserCacheUtil.getUserId())
        // Deleting the token is a server request, so the test waits for it instead of checking at
        // once.
        Screens.waitUntil("the push token to be deleted") { user.pushTokens.isEmpty() }
    }

    @Test
    fun signInElsewhereWithoutATimeStillLogsOut() {
        // Without an update time the same push must still open the remote-login screen; the
        // helper's own assertions are the check.
        pushSignInElsewhere(null)
    }

    /** Delivers the push saying this account signed in on an iOS device at [updateTime] (no time field when null),
     * and returns the remote-login screen it opens. */
    private fun pushSignInElsewhere(updateTime: String?): android.content.Intent {
        // The time field includes its trailing comma, so leaving it out still gives valid JSON.
        val time = updateTime?.let { """"updateTime":"$it",""" } ?: ""
        val app = RuntimeEnvironment.getApplication()
        // The payload names this device's IMEI and the current user id.
        val payload = """{"param":{"fromType":"29","deviceId":"${DeviceUtils.getIMEI()}","platform":"iOS",""" +
            """$time"uid":"${UserCacheUtil.getUserId()}"}}"""
        // true means PushManager accepted and handled the message.
        assertTrue(PushManager.getInstance().deliverTransmitMessage(app, payload))

        var started: android.content.Intent? = null
        // nextStartedActivity takes each started intent once; the first one seen is kept.
        Screens.waitUntil("the remote-login screen") { shadowOf(app).nextStartedActivity?.also { started = it } != null }
        assertEquals(RemoteLoginActivity::class.java.name, started!!.component!!.className)
        return started!!
    }
}
