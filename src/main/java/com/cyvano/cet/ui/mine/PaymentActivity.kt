/*
 * Shows a paid-course page in a WebView and runs the purchase and share flows that the page
 * starts. initView builds the page URL from the urlPath extra plus user id, level, channel and
 * goods id, loads it, and wires the page's buy and share callbacks. A buy tap queries goods info
 * and opens PayDialog with the amount. The chosen method then fetches a signed payload from
 * PayModel, passes it through EnHelp.rd, and hands the output to the Alipay PayTask or to a WeChat
 * PayReq. Alipay results come back on a worker thread and WeChat results come back as EventBus
 * events; both end in handPaySuccess or handPayFail.
 */
package com.cyvano.cet.ui.mine

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer

import com.alipay.sdk.app.PayTask
import com.common.encodelib.EnHelp
import com.common.immersionbar.ImmersionBar
import com.tencent.mm.opensdk.modelpay.PayReq
import com.cyvano.cet.MainActivity
import com.cyvano.cet.MainApplication
import com.cyvano.cet.R
import com.cyvano.cet.bean.GoodsInfoEntity
import com.cyvano.cet.bean.WxPayEntity
import com.cyvano.cet.bean.WxPayInfo
import com.cyvano.cet.bean.ZFBPayInfo
import com.cyvano.cet.dialog.PayDialog
import com.cyvano.cet.dialog.share.ShareDialog
import com.cyvano.cet.dialog.share.SharePlatBean
import com.cyvano.cet.model.PayModel
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.ui.base.BaseShareActivity
import com.cyvano.cet.utils.BaseCallback
import com.cyvano.cet.utils.BaseWebView
import com.cyvano.cet.utils.EventCenter
import com.cyvano.cet.utils.GsonUtil
import com.cyvano.cet.utils.UserCacheUtil
import com.cyvano.cet.utils.burypoint.BpController
import com.lantalio.common.util.log.LogUtils
import com.lantalio.common.util.utils.ActivityUtils
import com.lantalio.common.util.utils.GsonTool
import com.lantalio.common.util.utils.PayResult

import kotlinx.android.synthetic.main.activity_webview.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Answers PayDialog through onClickPay and onClickAgreement, and ShareDialog through the onShare*
 * callbacks; subclasses can swap the layout, the web view and the setup through the open members.
 */
open class PaymentActivity : BaseShareActivity(), PayDialog.OnPayCallBack, ShareDialog.Listener {
    companion object {
        @JvmStatic
        fun startActivity(context: Context, channel: String, urlPath: String) {
            context.startActivity(Intent(context, PaymentActivity::class.java)
                .putExtra("channel",channel)
                .putExtra("urlPath", urlPath))
        }
    }

    /**
     * The factory injects a DataInstrumentation; every payment and goods query in this class goes
     * through this model.
     */
    val model by viewModels<PayModel> { PayModel.Factory(DataInstrumentation()) }

    /**
     * Fixed once, when the activity is constructed. A cached level of "4" gives "1"; any other
     * level, including null, gives "2". All three queries use this id, whatever id the page passes
     * on a buy tap.
     */
    protected val mGoodsId =
        if (TextUtils.equals("4", UserCacheUtil.getEnLevel())) "1"
        else "2"  //goodsId  1：四级  2：六级
    private val mGoodsType = "11"       //商品 type，写死 11
    /**
     * Set in onShareStart and cleared by the cancel, result and error callbacks or by onResume, so
     * a spinner left up while the user is in another app to share is dismissed on return.
     */
    private var isShareLoading = false
    /**
     * Also mapped through BpController.getBpChannel when a payment succeeds.
     */
    private var mChannel = "4"
    private val urlPath by lazy { intent.getStringExtra("urlPath") }
    /**
     * Built on the first buy tap; its choices come back through onClickPay and onClickAgreement.
     */
    protected val mPayDialog by lazy {
        PayDialog(this).apply {
            setOnPayCallBack(this@PaymentActivity)
        }
    }
    protected val mShareDialog by lazy {
        ShareDialog(this).apply { setListener(this@PaymentActivity) }
    }

    private val payUrl = "http://www.cet-app.example/appShare/postgraduate?userId="

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initView, which reaches webView and progressbar through the synthetic
        // layout accessors.
        setContentView(getLayoutId())
        initView()
    }

    protected open fun initView() {
        // Needed for the WeChat result events; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this)
        ImmersionBar.with(this).statusBarColor(R.color.white).fitsSystemWindows(true)
            .statusBarDarkFont(true).init()
        if(intent.hasExtra("channel")){
            // The value replaces the default "4" only when the extra exists.
            mChannel = intent.getStringExtra("channel")!!
        }
        webView.clearCache(true)
        webView.setWebChromeClient(webChromeClient)
        webView.setWebViewClient(webViewClient)
        // Example: urlPath "P", level "4", default channel gives
        // "P?userId=<id>&cetLevel=4&channel=4&goodsId=1&month=1"; the query is appended with "?",
        // so urlPath is expected to carry no query of its own.
        val payUrl = StringBuilder(urlPath).append("?userId=").append(MainApplication.getShanghaiUserId())
            .append("&cetLevel=").append(UserCacheUtil.getEnLevel()).append("&channel=").append(mChannel)
            .append("&goodsId=").append(mGoodsId).append("&month=1").toString()
        LogUtils.e("PaymentActivity", "payUrl=$payUrl")
        //添加webView cookie
        webView.synchronousWebCookies(payUrl)
        webView.loadUrl(payUrl)
        webView.setOnBuyCallBack(object : BaseWebView.OnBuyCallBack {
            override fun onClickBuy(goodsId: String?, month: String?) {
                // Moved to the UI thread because the loading view and PayDialog are touched in the
                // query; the goodsId and month sent by the page are ignored in favour of mGoodsId.
                runOnUiThread {
                    queryGoodsInfo(goodsId = mGoodsId)
                }
            }
        })

        webView.setOnShareCallBack(object : BaseWebView.OnShareCallBack {
            override fun onClickShare() {
                runOnUiThread {
                    //本地分享
                    mShareDialog.show()
                }
            }
        })
    }

    /**
     * 查询商品信息
     */
    protected fun queryGoodsInfo(goodsId: String) {
        val observer by lazy {
            Observer<GoodsInfoEntity?> {
                // Pairs with showLoading in this method and runs for any result, so the spinner
                // clears on a null result as well.
                dismissLoading()
                if (it == null) {
                    Toast.makeText(this@PaymentActivity, "查询商品信息失败", Toast.LENGTH_SHORT)
                        .show()
                    return@Observer
                }
                // The dialog needs the amount before show, so the order of these two calls
                // matters.
                mPayDialog.setPayMoney(it.amount)
                mPayDialog.show()
                LogUtils.e("queryGoodsInfo", "goods=" + GsonUtil.paseBeanToJson(it))
            }
        }
        // Shown before the query starts; only the observer above dismisses it.
        showLoading()
        model.queryGoodsInfo(goodsId, mGoodsType).observe(this, observer)
    }

    /**
     * 支付宝支付
     */
    protected fun toZfbPay() {
        val observer by lazy {
            Observer<ZFBPayInfo?> {
                if (it == null) {
                    Toast.makeText(this@PaymentActivity, "查询支付宝付款参数失败", Toast.LENGTH_SHORT)
                        .show()
                    return@Observer
                }
                LogUtils.e("queryZfbSign", "zfb sign=" + GsonUtil.paseBeanToJson(it))

                //支付信息解密
                try {
                    val paySign: String = it.paySign
                    // The second argument is 2, as in the WeChat path; the output is handed to
                    // PayTask unchanged. An exception here is printed and the payment stops with
                    // no message to the user.
                    val resultRDa: String = EnHelp.rd(paySign, 2)
                    LogUtils.e("queryZfbSign", "解密后=$resultRDa")

                    // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread;
                    // dealZFBPayResult is therefore also called off the main thread.
                    val runnable = Runnable {
                        val alipay = PayTask(this@PaymentActivity);
                        val result = alipay.pay(resultRDa, true);
                        dealZFBPayResult(result)
                    }
                    val payThread = Thread(runnable)
                    payThread.start();
                } catch (e: Exception) {
                    e.printStackTrace();
                }
            }
        }
        model.queryZfbSign(mGoodsId, mGoodsType).observe(this, observer)
    }

    /**
     * Called on the payment thread; handPaySuccess and handPayFail both switch to the UI thread
     * themselves.
     */
    fun dealZFBPayResult(result: String?) {
        val payResult =
            PayResult(result)
        val resultStatus = payResult.getResultStatus();
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            LogUtils.e("dealZFBPayResult", "支付宝支付成功")
            handPaySuccess()
        } else {
            LogUtils.e("dealZFBPayResult", "支付宝支付异常")
            handPayFail()
        }
    }

    /**
     * 微信支付
     */
    protected fun toWxPay() {
        // Checked before any network query, so no sign is fetched when the package is missing.
        if (!isWeixinAvilible()) {
            Toast.makeText(this, "您的手机未安装微信，请您先安装微信", Toast.LENGTH_SHORT).show();
            return
        }
        val observer by lazy {
            Observer<WxPayInfo?> {
                if (it == null) {
                    Toast.makeText(this@PaymentActivity, "查询微信付款参数失败", Toast.LENGTH_SHORT)
                        .show()
                    return@Observer
                }
                LogUtils.e("queryWxSign", "wx sign=" + GsonUtil.paseBeanToJson(it))
                try {
                    val wxSignOpenDto: String = it.wxSignOpenDto
                    // The decoded text is JSON that is parsed into WxPayEntity; its seven fields
                    // become the arguments of wxPaySend in the order the method declares them.
                    val resultWx: String = EnHelp.rd(wxSignOpenDto, 2)
                    LogUtils.e("queryWxSign","解密后=$resultWx")
                    val wxEntity = GsonTool.changeGsonToBean(resultWx,WxPayEntity::class.java) as WxPayEntity
                    //调起 微信支付
                    wxPaySend(
                        wxEntity.appid,
                        wxEntity.partnerid,
                        wxEntity.prepayid,
                        wxEntity.packagevalue,
                        wxEntity.noncestr, wxEntity.timestamp, wxEntity.sign
                    )
                }catch (e: Exception) {
                    e.printStackTrace();
                }
            }
        }
        model.queryWxSign(mGoodsId, mGoodsType).observe(this, observer)
    }

    /**
     * 发起微信支付
     */
    protected fun wxPaySend(
        appid: String?, mch_id: String?, prepay_id: String?,
        packageValue: String?, nonceStr: String?,
        timeStamp: String?, sign: String?
    ) {
        // Any null or empty field stops the order with a toast before a PayReq is built.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(mch_id)
            ||
            TextUtils.isEmpty(prepay_id) || TextUtils.isEmpty(packageValue)
            ||
            TextUtils.isEmpty(nonceStr) || TextUtils.isEmpty(timeStamp) ||
            TextUtils.isEmpty(
                sign
            )
        ) {
            Toast.makeText(this@PaymentActivity, "订单异常", Toast.LENGTH_SHORT).show();
            return
        }

        val req = PayReq()

        req.appId = appid; //请的AppID
        req.partnerId = mch_id; //商户号
        req.prepayId = prepay_id; //预支付交易会话ID
        req.packageValue = packageValue;
        req.nonceStr = nonceStr; //随机字符串
        req.timeStamp = timeStamp; //时间戳
        req.sign = sign
        LogUtils.e("微信发起支付 api = ", req.toString());
        // The request only launches WeChat; the outcome is not returned here but arrives later as
        // a wx_pay_success or wx_pay_fail EventCenter event.
        val wxHelper = WXUtil.getInstance(MainApplication.getInstance())

        // 这个函数可以发起微信支付(唤起微信功能)
        wxHelper.sendReq(req)
    }

    protected fun isWeixinAvilible(): Boolean {
        val packageManager = this.getPackageManager()// 获取packagemanager
        // Walks every installed package and returns true on the first name equal to
        // com.tencent.mm; a null list gives false.
        val pinfo = packageManager.getInstalledPackages(0)
        if (pinfo != null) {
            for (i in pinfo.indices) {
                val pn = pinfo.get(i).packageName
                if (pn.equals("com.tencent.mm")) {
                    return true
                }
            }
        }

        return false
    }

    override fun onClickAgreement() {
        var intent = Intent(this,GraduateH5Activity::class.java)
        intent.putExtra(GraduateH5Key.LOAD_URL_KEY,"https://www.cet-app.example/columnsapp/student/protocal/payProtocal.html?appType=5")
        startActivity(intent)
    }

    override fun onClickPay(payType: Int, dialog: PayDialog) {
        // Dismissed first so the payment flow does not run under the dialog.
        dialog.dismiss()
        // Any payType other than 0 goes to WeChat.
        if (payType == 0) {   //支付宝
            toZfbPay()
        } else {
            toWxPay()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventCenter<Any>) {
        // A null eventCode and any codes other than the two below are ignored.
        event.eventCode?.let {
            when (it) {
                "wx_pay_success" -> handPaySuccess()
                "wx_pay_fail" -> handPayFail()
            }
        }
    }

    /**
     * Runs in order: post "buy_vip_success" on EventBus, reload the page so it shows the purchase,
     * show the spinner and report the point "5". After 2000 ms it broadcasts the home refresh,
     * dismisses the spinner, shows the toast and finishes, skipping all of that if the activity is
     * already finishing.
     */
    protected fun handPaySuccess() {
        runOnUiThread {
            EventBus.getDefault().post("buy_vip_success")
            getWebView()?.reload()
            showLoading()
            BpController.submitBpDataRealtime(
                BpController.getBpChannel(mChannel),
                "5"
            )
            Handler(Looper.getMainLooper()).postDelayed(Runnable {
                if (isFinishing) {
                    return@Runnable
                }
                sendBroadcast(Intent("REFRESH_LEARNING_HOME_DATA"))
                dismissLoading()
                Toast.makeText(
                    this,
                    "支付已成功。欢迎加入学途四六级训练营，助你轻松上岸！",
                    Toast.LENGTH_SHORT
                ).show()
                // A count below 2 means this activity is alone in the stack, so MainActivity is
                // opened first to keep the app from closing on finish.
                if (ActivityUtils.getActivityCount() < 2) {
                    startActivity(Intent(this@PaymentActivity, MainActivity::class.java))
                }
                finish()
            }, 2 * 1000)
        }
    }

    protected fun handPayFail() {
        runOnUiThread {
            Toast.makeText(this, "支付失败，请稍后重试。学途四六级训练营期待你的加入～", Toast.LENGTH_SHORT)
                .show()
        }
    }

    override fun onBackPressed() {
        // Same stack check as after a payment, so backing out of a lone payment page lands on
        // MainActivity.
        if (ActivityUtils.getActivityCount() < 2) {
            startActivity(Intent(this, MainActivity::class.java))
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Guarded because initView, where the registration happens, can be overridden by a
        // subclass.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Returning from the share target clears a spinner that no share callback dismissed.
        if (isShareLoading) {
            dismissLoading()
            isShareLoading = false
        }
    }

    //活动页面分享的时候，将接口访问的内容给到分享平台参数使用
    override fun getShareInfo(bean: SharePlatBean, callback: BaseCallback<String>) {
        // The page's script supplies the share content for the chosen platform and hands the text
        // to callback; nothing happens if getWebView returns null.
        getWebView()?.getShareDataByScript(bean, callback)
    }

    /**
     * 分享开始回调
     */
    override fun onShareStart(bean: SharePlatBean) {
        LogUtils.d(getLocalClassName(), "开始分享 ${bean.expandName}")
        showLoading()
        isShareLoading = true
    }

    /**
     * 分享取消回调
     */
    override fun onShareCancel(bean: SharePlatBean) {
        LogUtils.d(getLocalClassName(), "取消分享 ${bean.expandName}")
        dismissLoading()
        isShareLoading = false
    }

    /**
     * 分享成功回调
     */
    override fun onShareResult(bean: SharePlatBean) {
        LogUtils.d(getLocalClassName(), "分享成功 ${bean.expandName}")
        dismissLoading()
        isShareLoading = false
    }

    /**
     * 分享异常回调
     */
    override fun onShareError(bean: SharePlatBean,throwable: Throwable?) {
        LogUtils.d(getLocalClassName(), "分享失败 ${bean.expandName}")
        dismissLoading()
        isShareLoading = false
    }

    open fun getShareDialog(): ShareDialog {
        return mShareDialog
    }

    protected open fun getWebView(): BaseWebView? {
        // Subclasses that use another layout override this so the success reload and the share
        // lookup reach their own view.
        return webView?.let { it } ?: null
    }

    protected open fun getLayoutId(): Int {
        return R.layout.activity_webview;
    }

    private val webViewClient: WebViewClient = object : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            if (isFinishing) return
            // The isFinishing checks here and in onProgressChanged keep late page events from
            // updating views of a closing activity.
            progressbar?.visibility = View.VISIBLE
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            if (isFinishing) return
            progressbar?.visibility = View.GONE
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            Log.i("webview", "拦截url:$url")
            // Only this exact URL is blocked; every other URL gets the default handling.
            if (url == "http://www.google.com/") { // 拦截google.com，直接return true，拦截
                Toast.makeText(this@PaymentActivity, "国内不能访问google,拦截该url", Toast.LENGTH_SHORT)
                    .show()
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    private val webChromeClient: WebChromeClient = object : WebChromeClient() {
        // The alert is shown as a native dialog that cannot be cancelled, but result.confirm is
        // called at once, so page script continues without waiting for the button.
        override fun onJsAlert(
            webView: WebView?,
            url: String?,
            message: String?,
            result: JsResult?
        ): Boolean {
            val builder = AlertDialog.Builder(this@PaymentActivity)
            builder.setMessage(message)
                .setPositiveButton("确定", null)
            builder.setCancelable(false)
            val dialog = builder.create()
            dialog.show()
            if (result != null) result.confirm()
            return true
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            Log.i("webview", "网页标题:$title")
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            if (isFinishing) return
            progressbar?.progress = newProgress
        }
    }

    /**
     * Runs for every key, not only back, and calls the page's backCallback before the default
     * handling; a back key then also reaches onBackPressed through super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        goBackForH5(webView)
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 执行当前页面的内容
     */
    fun goBackForH5(webView: BaseWebView) {
        // Runs the page function backCallback through a javascript: URL; its result is not read on
        // the native side.
        webView.loadUrl("javascript:backCallback()")    //调用H5的返回按钮事件
    }
}
