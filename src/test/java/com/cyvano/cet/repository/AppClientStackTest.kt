/*
 * Checks the app's request path from view models through DataInstrumentation to StandInServer and
 * back: SMS login, a profile update read back, an avatar upload fetched again, and the splash
 * adverts. Each view-model call returns LiveData, and await runs the main looper until a value is
 * posted. logIn saves the returned user id, and later requests in the profile test depend on that.
 */
package com.cyvano.cet.repository

import com.cyvano.cet.model.AdvertisingViewModel
import com.cyvano.cet.model.CetFileModel
import com.cyvano.cet.model.HeaderOrCetClassViewModel
import com.cyvano.cet.model.LoginTokenViewModel
import com.cyvano.cet.model.UserInfoMineViewModel
import com.cyvano.cet.server.StandInServer
import com.cyvano.cet.utils.UserCacheUtil
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.io.File
import org.robolectric.RobolectricTestRunner

/** The app's Retrofit client, through the view models and DataInstrumentation, to the stand-in server and back. */
@RunWith(RobolectricTestRunner::class)
class AppClientStackTest {
    private val repository = DataInstrumentation()

    @Before
    fun server() {
        StandInServer.start()
    }

    /** Logs in by SMS code as the login screen does and returns the user's id. */
    private fun logIn(phone: String): String {
        // As on the login screen, the code is sent first; the server's code for the phone is then
        // read back from StandInServer and verified.
        val login = LoginTokenViewModel(repository)
        login.sendMessageCode(phone, "86", "rand", "ticket", "1", {}, {}).await()
        val data = login.verifyMessageCode(phone, StandInServer.smsCode(phone)!!, {}, {}).await()
        // Status "1" marks a successful verification, and "0" a refused one in the next test.
        assertEquals("1", data.status)
        UserCacheUtil.saveUserId(data.userId)
        return data.userId
    }

    @Test
    fun smsLoginFindsTheSameUserAgain() {
        // Logging in twice with one phone must give the same user id rather than a new account.
        assertEquals(logIn("13800000001"), logIn("13800000001"))
    }

    @Test
    fun wrongSmsCodeIsRefused() {
        val login = LoginTokenViewModel(repository)
        login.sendMessageCode("13800000002", "86", "rand", "ticket", "1", {}, {}).await()
        // Adding one to the real code makes it always differ from the code the server issued.
        val wrong = (StandInServer.smsCode("13800000002")!!.toInt() + 1).toString()
        assertEquals("0", login.verifyMessageCode("13800000002", wrong, {}, {}).await().status)
    }

    @Test
    fun profileChangeIsReadBack() {
        val userId = logIn("13800000003")
        // The setter's lambda supplies the fields to change; UserInfoMineViewModel then reads them
        // back as the saved user.
        HeaderOrCetClassViewModel(repository).setData({ mapOf("nickName" to "小明", "cetLevel" to "6") }, {}).await()
        val info = UserInfoMineViewModel(repository).getData().await()
        assertEquals(listOf(userId, "小明", "6"), listOf(info.userId, info.nickName, info.cetLevel))
    }

    @Test
    fun uploadedAvatarIsServedBack() {
        val file = File.createTempFile("avatar", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val uploaded = CetFileModel(repository).pushFile(file).await()
        // The returned URL is fetched with a plain OkHttp client. use closes the response after
        // the bytes are read.
        val served = OkHttpClient().newCall(Request.Builder().url(uploaded.url).build()).execute().use { it.body!!.bytes() }
        assertEquals(listOf<Byte>(1, 2, 3), served.toList())
    }

    @Test
    fun splashAdvertComesFromTheSeed() {
        val ads = AdvertisingViewModel(repository).getAdvert("1") {}.await()
        // Every advert returned must carry the location that was asked for, "1".
        assertEquals(listOf("1"), ads.map { it.advertiseLocation }.distinct())
    }
}
