package com.cyvano.cet.repository

import com.cyvano.cet.activity.CommonRequest
import com.cyvano.cet.bean.OneKeyLoginEntity
import com.cyvano.cet.server.StandInServer
import com.cyvano.cet.ui.mine.UserInfoResponse
import com.lantalio.net.JsonCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The net library's RetrofitSender, through CommonRequest, to the stand-in server and back into JsonCallback's types. */
@RunWith(RobolectricTestRunner::class)
class NetLibStackTest {
    /** Sends one CommonRequest call and returns what its callback receives. */
    private fun <T> call(type: Class<T>, send: (JsonCallback<T>) -> Unit): T {
        // Holds either the entity or an AssertionError, so one non-null check stops the wait on
        // success or failure alike.
        var answer: Any? = null
        send(object : JsonCallback<T>(type) {
            override fun onSuccess(result: String, entity: T) { answer = entity }
            override fun onFailure(errorMsg: String) { answer = AssertionError(errorMsg) }
        })
        awaitMain { answer != null }
        @Suppress("UNCHECKED_CAST")
        return (answer as? AssertionError)?.let { throw it } ?: answer as T
    }

    @Test
    fun oneClickLoginThenUserInfoByUuid() {
        StandInServer.start()
        val login = call(OneKeyLoginEntity::class.java) { CommonRequest.oneClickLogin("13900000001", it) }
        // The outer envelope reports "200", and the nested rt reports "1".
        assertEquals(listOf("200", "1"), listOf(login.status, login.rt!!.status))
        val info = call(UserInfoResponse::class.java) {
            CommonRequest.getKaoyanUserInfoAndAuthenticationByUUID(login.rt!!.uuid!!, "client", "device", it)
        }
        // userInfo comes back as text, and it must mention the id the login returned.
        assertTrue(info.rt!!.userInfo!!.contains(login.rt!!.userId!!))
    }
}
