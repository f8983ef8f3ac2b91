/*
 * Follows a VIP purchase that starts at the profile's buy button. payPage opens PaymentActivity
 * and checks its URL, and buy plays the page script's pay call and waits for PayDialog. confirm
 * picks a way to pay, ticks the agreement and taps pay, and wechatAnswers delivers WeChat's reply
 * to WXPayEntryActivity. setUp registers the instance on EventBus so onEvent collects every String
 * event into events, which tells a test whether the purchase succeeded. tearDown destroys every
 * PaymentActivity controller kept in pages and then unregisters from EventBus.
 */
package com.cyvano.cet.screens

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.TextView
import com.cyvano.cet.R
import com.cyvano.cet.dialog.PayDialog
import com.cyvano.cet.server.PayHandlers
import com.cyvano.cet.server.StandInServer
import com.cyvano.cet.ui.mine.MineActivity
import com.cyvano.cet.ui.mine.PaymentActivity
import com.cyvano.cet.utils.BaseWebView
import com.cyvano.cet.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** The VIP purchase from the profile's buy button, through the pay page, the pay dialog and the pay SDKs. */
@RunWith(RobolectricTestRunner::class)
class PurchaseTest {
    private val phone = "13900000016"
    /**
     * A getter, so each read returns the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<String>()
    private val pages = mutableListOf<ActivityController<PaymentActivity>>()

    /**
     * Receives String events posted on the default EventBus while this instance is registered.
     */
    @Subscribe
    fun onEvent(event: String) {
        events += event
    }

    @Before
    fun setUp() {
        Screens.signInAtLevel(phone)
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        // Destroys each pay page built in this test so none lives on into the next.
        pages.forEach { it.destroy() }
        EventBus.getDefault().unregister(this)
    }

    /** The profile's buy button opens the pay page. */
    private fun payPage(): PaymentActivity {
        val mine = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        // The test waits for the profile title before tapping the buy button.
        Screens.waitUntil("the profile") { mine.findViewById<TextView>(R.id.title_name).text.toString() == "CET 训练营" }
        mine.findViewById<TextView>(R.id.kaitong).performClick()
        val intent = Screens.assertStarted(PaymentActivity::class.java, mine)
        val pay = Robolectric.buildActivity(PaymentActivity::class.java, intent).setup().also { pages += it }.get()
        val url = shadowOf(pay.findViewById<BaseWebView>(R.id.webView)).lastLoadedUrl
        // The URL must start at the server's pay page with a userId and end with channel 4, goods
        // 1 and month 1.
        assertTrue(url, url.startsWith("${StandInServer.start()}/pages/pay.html?userId=") && url.endsWith("&channel=4&goodsId=1&month=1"))
        return pay
    }

    /** The page's buy button (played: its script calls the interface object) opens the pay dialog with the goods. */
    private fun buy(pay: PaymentActivity): PayDialog {
        val web = pay.findViewById<BaseWebView>(R.id.webView)
        (shadowOf(web).getJavascriptInterface("appBaseJSContextObj") as BaseWebView.androidJsBack).payVipGoodsId("1", "1")
        Screens.waitUntil("the pay dialog") { (ShadowDialog.getLatestDialog() as? PayDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as PayDialog
        // The pay button shows the price of goods 1 for one month.
        assertEquals("确认支付99元", dialog.findViewById<TextView>(R.id.payment).text.toString())
        return dialog
    }

    private fun confirm(dialog: PayDialog, way: Int) {
        // way is the id of the RadioButton to pick, R.id.rb_wx or R.id.rb_zfb.
        dialog.findViewById<RadioButton>(way).performClick()
        dialog.findViewById<CheckBox>(R.id.yhxy).isChecked = true
        dialog.findViewById<TextView>(R.id.payment).performClick()
        Screens.idleFor(100)
    }

    /** WeChat (played here) gets the request that the decrypted order makes. */
    private fun wechatRequest(dialog: PayDialog) {
        confirm(dialog, R.id.rb_wx)
        var request: Intent? = null
        Screens.waitUntil("the request to WeChat") {
            // Started activities not aimed at com.tencent.mm are taken off the queue and skipped
            // until one is.
            request = shadowOf(app).nextStartedActivity?.takeIf { it.component?.packageName == "com.tencent.mm" }
            request != null
        }
        // The request is rebuilt from the intent's extras. Its prepayId must be "wx" plus the
        // number of the last order the server recorded.
        val req = PayReq().apply { fromBundle(request!!.extras) }
        assertEquals("wxpay", PayHandlers.orders.last().payWay)
        assertEquals("wx" + PayHandlers.orders.last().orderNo, req.prepayId)
        assertEquals("Sign=WXPay", req.packageValue)
    }

    @Test
    fun wechatPayEndsAsWechatAnswers() {
        // a WeChat that names its pay screen, as the SDK looks it up
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            applicationInfo = ApplicationInfo().apply {
                packageName = "com.tencent.mm"
                metaData = Bundle().apply { putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry") }
            }
        })
        val pay = payPage()
        wechatRequest(buy(pay))
        // Code -1 shows the failure text and keeps WXPayEntryActivity open. Code -2 finishes it,
        // keeps the pay page open and posts no event.
        val failed = wechatAnswers(-1)
        assertEquals("支付订单失败！", failed.findViewById<TextView>(R.id.context).text.toString())
        assertFalse(failed.isFinishing)
        assertTrue(wechatAnswers(-2).isFinishing)
        Screens.idleFor(100)
        assertEquals("支付失败，请稍后重试。学途四六级训练营期待你的加入～", ShadowToast.getTextOfLatestToast())
        assertFalse(pay.isFinishing)
        assertTrue(events.isEmpty())

        // A second request is made from the same pay page. Code 0 finishes the entry screen and
        // then the pay page, posts buy_vip_success once and sends the REFRESH_LEARNING_HOME_DATA
        // broadcast.
        wechatRequest(buy(pay))
        assertTrue(wechatAnswers(0).isFinishing)
        Screens.waitUntil("the page to finish") { pay.isFinishing }
        assertEquals(listOf("buy_vip_success"), events)
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "REFRESH_LEARNING_HOME_DATA" })
        assertEquals("支付已成功。欢迎加入学途四六级训练营，助你轻松上岸！", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun alipayUnpaidShowsFailure() {
        val pay = payPage()
        confirm(buy(pay), R.id.rb_zfb)
        // The Alipay attempt ends in a toast that starts with the failure text, and the page stays
        // open.
        Screens.waitUntil("the failure toast") { ShadowToast.getTextOfLatestToast()?.startsWith("支付失败") == true }
        val order = PayHandlers.orders.last()
        assertEquals("alipay", order.payWay)
        // the order string Alipay was handed is the one the server signed
        assertTrue(ShadowLog.getLogs().any { it.msg.contains("解密后=out_trade_no=${order.orderNo}&") })
        assertFalse(pay.isFinishing)
        assertTrue(events.isEmpty())
    }

    @Test
    fun payNeedsAWayTheAgreementAndWechat() {
        val dialog = buy(payPage())
        // Order count before the taps. No refused attempt may add an order.
        val orders = PayHandlers.orders.size
        val payment = dialog.findViewById<TextView>(R.id.payment)
        // A tap with no way picked, then a tap with a way but no agreement, each gives its own
        // toast and leaves the dialog showing.
        payment.performClick()
        Screens.idleFor(100)
        assertEquals("请选先择支付方式", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<RadioButton>(R.id.rb_zfb).performClick()
        payment.performClick()
        Screens.idleFor(100)
        assertEquals("请先阅读并同意《用户付费协议》", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        // WeChat is not installed here
        confirm(dialog, R.id.rb_wx)
        assertEquals("您的手机未安装微信，请您先安装微信", ShadowToast.getTextOfLatestToast())
        // Waits 500 ms so that a late order request would be counted.
        Screens.idleFor(500)
        assertEquals(orders, PayHandlers.orders.size)
    }

    /** Plays WeChat answering the pay request: its reply reaches WXPayEntryActivity as WeChat sends it. */
    private fun wechatAnswers(errCode: Int): WXPayEntryActivity {
        val bundle = Bundle().apply {
            // PayResp writes its error code into the bundle, and the token key is added because
            // WeChat's reply carries it.
            PayResp().also { it.errCode = errCode }.toBundle(this)
            putString("wx_token_key", "com.tencent.mm.openapi.token")
        }
        // MMessageActV2.send starts the named activity with the bundle, and the shadow records it.
        // The test then launches that recorded intent.
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = WXPayEntryActivity::class.java.name
            content = "weixin://sendresp"
            this.bundle = bundle
        })
        return Screens.launch(shadowOf(app).nextStartedActivity)
    }
}
