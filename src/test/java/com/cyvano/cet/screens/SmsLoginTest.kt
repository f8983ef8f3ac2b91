/*
 * Drives MessageCodeLoginActivity from a signed-out install. The steps are typing a phone, ticking
 * the agreement box, passing the slider captcha in CheckImageDialogActivity, and typing the code
 * that StandInServer issued. The captcha is passed by calling its JS interface directly; the login
 * screen then swaps the phone form for the code form and starts a 60-second resend countdown on
 * the app clock. Typing the code alone, with no button tap, is enough for it to be checked, and a
 * right code signs in and routes to PreviewClassActivity.
 */
package com.cyvano.cet.screens

import com.cyvano.cet.R

import android.Manifest
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.cyvano.cet.screens.Screens.assertStarted
import com.cyvano.cet.activity.CheckImageDialogActivity
import com.cyvano.cet.activity.MessageCodeLoginActivity
import com.cyvano.cet.activity.PreviewClassActivity
import com.cyvano.cet.server.StandInServer
import com.cyvano.cet.utils.BaseWebView
import com.cyvano.cet.utils.UserCacheUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** SMS-code login: validation, agreement, slider captcha, code, resend countdown, routing. */
@RunWith(RobolectricTestRunner::class)
class SmsLoginTest {
    /**
     * Eleven digits, the length the phone check accepts in the captcha test.
     */
    private val phone = "13800138000"

    @Before
    fun setUp() {
        Screens.signedOut()
        // SMS permissions are granted up front, so no permission prompt comes between the taps.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS)
    }

    private fun screen() = Robolectric.buildActivity(MessageCodeLoginActivity::class.java).setup().get()

    /**
     * setText fires the screen's text watchers, which is how a typed code gets checked.
     */
    private fun MessageCodeLoginActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    @Test
    fun shortPhoneNumberIsRefused() {
        val a = screen()
        // Seven digits, too short to pass the phone check.
        a.type(R.id.et_input_phone_num, "1380013")
        a.findViewById<TextView>(R.id.tv_obtain_sms_code).performClick()
        assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast())
        // A refused number starts nothing, not even the captcha.
        assertNull(shadowOf(a).nextStartedActivity)
    }

    @Test
    fun agreementMustBeTicked() {
        // The agreement box starts unticked, so a valid phone alone is refused.
        val a = screen()
        a.type(R.id.et_input_phone_num, phone)
        a.findViewById<TextView>(R.id.tv_obtain_sms_code).performClick()
        assertEquals("请先阅读并同意《用户付费协议》", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(a).nextStartedActivity)
    }

    @Test
    fun captchaThenCodeSignsIn() {
        val a = screen()
        a.type(R.id.et_input_phone_num, phone)
        a.findViewById<CheckBox>(R.id.yhxy).isChecked = true
        a.findViewById<TextView>(R.id.tv_obtain_sms_code).performClick()
        val captcha = Screens.launch<CheckImageDialogActivity>(assertStarted(CheckImageDialogActivity::class.java, a))

        // the captcha page calls back through its JS interface object
        val web = captcha.findViewById<BaseWebView>(R.id.bw_qustion)
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("https://"))
        val js = shadowOf(web).getJavascriptInterface("appBaseJSContextObj")
        // Calls captchaSuccess by reflection with a ticket and a random value, as the captcha
        // page's script would, which leads the login screen to request the code.
        js.javaClass.getMethod("captchaSuccess", String::class.java, String::class.java).invoke(js, "ticket-1", "rand-1")
        // The captcha screen finishes itself once the code has been sent.
        Screens.waitUntil("the code to be sent") { captcha.isFinishing }

        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.rl_sms_code).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.rl_input_phone_num_all).visibility)
        assertEquals("验证码已发送至+86 $phone", a.findViewById<TextView>(R.id.tv_tip_sms_code_send).text.toString())
        Screens.idleFor(1000)
        // One second into the countdown the label reads 59 seconds.
        assertEquals("重新发送（59s）", a.findViewById<TextView>(R.id.tv_submit_sms_code).text.toString())

        val code = StandInServer.smsCode(phone)!!
        // Chooses a code that surely differs from the real one: 1111 if the real code is 0000,
        // otherwise 0000.
        val wrong = if (code == "0000") "1111" else "0000"
        a.type(R.id.et_input_sms_code, wrong)
        Screens.waitUntil("the wrong code to be refused") { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertNull(shadowOf(a).nextStartedActivity)

        a.type(R.id.et_input_sms_code, code)
        assertStarted(PreviewClassActivity::class.java, a)
        // The cached user id is the one the server holds for this phone.
        assertEquals(StandInServer.user(phone)!!.userId, UserCacheUtil.getUserId())

        // Sixty more seconds end the countdown, and the label returns to plain resend text.
        Screens.idleFor(60_000)
        assertEquals("重新发送", a.findViewById<TextView>(R.id.tv_submit_sms_code).text.toString())
    }
}
