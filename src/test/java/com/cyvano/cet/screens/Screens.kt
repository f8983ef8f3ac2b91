package com.cyvano.cet.screens

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cyvano.cet.MainActivity
import com.cyvano.cet.R
import com.cyvano.cet.activity.CommonRequest
import com.cyvano.cet.bean.OneKeyLoginEntity
import com.cyvano.cet.server.StandInServer
import com.cyvano.cet.utils.UserCacheUtil
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lantalio.common.util.utils.FastClickUtils
import com.lantalio.net.JsonCallback
import com.lantalio.net.LocalServerInterceptor
import com.tencent.mmkv.MMKV
import java.time.Duration
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The text the view [id] of this activity shows. */
fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

/** What the screen tests share: a fresh signed-out install against the stand-in server, and the main looper. */
object Screens {
    fun signedOut() {
        forgetEarlierScreens()
        StandInServer.start()
        UserCacheUtil.clearUser()
        UserCacheUtil.saveLevel("")
        MMKV.defaultMMKV().removeValueForKey("welcome_introduce_show")
    }

    /** Signs [phone] in through the app's own one-tap login request (the carrier token names the phone). */
    fun signIn(phone: String) {
        var done = false
        CommonRequest.oneClickLogin(phone, object : JsonCallback<OneKeyLoginEntity>(OneKeyLoginEntity::class.java) {
            override fun onSuccess(result: String, entity: OneKeyLoginEntity) {
                UserCacheUtil.saveUserId(entity.rt!!.userId)
                UserCacheUtil.saveUuid(entity.rt!!.uuid)
                done = true
            }

            override fun onFailure(errorMsg: String) = error("sign-in failed: $errorMsg")
        })
        waitUntil("$phone to sign in") { done }
    }

    /** Signs [phone] in with [level] chosen, in the app's cache and on the server, as the level screen leaves it. */
    fun signInAtLevel(phone: String, level: String = "4") {
        signedOut()
        signIn(phone)
        UserCacheUtil.saveLevel(level)
        StandInServer.user(phone)!!.cetLevel = level
    }

    /** Runs the main looper (app clock included) until [done] holds, giving the server's replies real time. */
    fun waitUntil(what: String, timeoutMs: Long = 15_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    /** Taps the view [id] of the dialog shown last, once one shows. */
    fun dialogButton(id: Int) {
        waitUntil("a dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        idleFor(100)
    }

    /** Advances the app clock by [ms], running what falls due. */
    fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The next activity [from] (or the app) started, waiting for it. */
    fun nextStarted(from: Activity): Intent {
        var next: Intent? = null
        waitUntil("an activity started from ${from.javaClass.simpleName}") {
            next = shadowOf(from).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            next != null
        }
        return next!!
    }

    fun assertStarted(expected: Class<out Activity>, from: Activity): Intent =
        nextStarted(from).also { assertEquals(expected.name, it.component?.className) }

    /** Clears the app's guard against quick repeated taps: it keeps the last tap's time across tests, whose clocks
     * start over, so a guarded tap early in one test would be taken for a repeat of a later one in another. */
    fun forgetLastClick() = FastClickUtils::class.java.getDeclaredField("lastClickTime")
        .apply { isAccessible = true }.setLong(FastClickUtils.getInstance(), Long.MIN_VALUE / 2)

    /** Unregisters the screens that earlier tests left on the app's EventBus (Robolectric never destroys them), so
     * that an event of this test does not make them send requests whose answers land in a later test's start. */
    private fun forgetEarlierScreens() {
        val bus = EventBus.getDefault()
        val subscribers = EventBus::class.java.getDeclaredField("typesBySubscriber").apply { isAccessible = true }.get(bus) as Map<*, *>
        subscribers.keys.filter { it is Activity || it is Fragment }.forEach { bus.unregister(it) }
    }

    /** A new user signed in with [level] chosen (sent to the server as the level screen sends it); their user id. */
    fun newUser(level: String = "4"): String {
        signedOut()
        signIn("13" + (100000000..999999999).random())
        UserCacheUtil.saveLevel(level)
        val id = UserCacheUtil.getUserId()
        post(id, "/user/updateUserHead", """{"cetLevel":"$level","userId":"$id"}""")
        forgetLastClick()
        return id
    }

    /** A request of [userId] to the stand-in server as the app's MyBody sends it, and the reply. */
    fun post(userId: String, path: String, data: String): JsonObject {
        val body = """{"data":$data,"userId":"$userId","clientType":"android"}"""
        OkHttpClient().newCall(Request.Builder().url(StandInServer.start() + path)
            .post(body.toRequestBody("application/json".toMediaType())).build()).execute().use {
            return JsonParser.parseString(it.body!!.string()).asJsonObject
        }
    }

    /** The main screen showing its tab [item], and the tab's view. */
    fun mainTab(item: Int): Pair<MainActivity, View> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = item
        idleFor(500)
        return main to main.supportFragmentManager.primaryNavigationFragment!!.requireView()
    }

    fun <T : Activity> launch(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** What a page or image URL gets from the server that `cet.server` names, as the app's clients reach it. */
    fun fetch(url: String) = OkHttpClient.Builder().addInterceptor(LocalServerInterceptor()).build()
        .newCall(Request.Builder().url(url).build()).execute()
}
