/*
 * Activity that receives WeChat open SDK callbacks, shows the result of a WeChat payment and
 * broadcasts it over EventBus. Both onCreate and onNewIntent pass the current intent to the lazily
 * built IWXAPI, which reports back through onResp with this activity as handler. Only pay-type
 * responses are handled. Success posts two success events and closes, and cancellation posts two
 * failure events, shows a toast and closes. A general error only updates the text and stays open
 * until the close button is tapped.
 */
package com.cyvano.cet.wxapi

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.cyvano.cet.R
import com.cyvano.cet.ui.mine.UtilIDS
import com.cyvano.cet.utils.EventCenter
import com.cyvano.cet.utils.ToastUtils
import com.lantalio.common.util.log.LogUtils
import org.greenrobot.eventbus.EventBus

class WXPayEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    private val TAG = "WXPayEntryActivity"


    /**
     * Built on first use and registered with the app id before the first handleIntent call.
     */
    protected val wxApi: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(
            application,
            UtilIDS.WX_APP_ID, false
        ).apply {
            registerApp(UtilIDS.WX_APP_ID)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pay_result_wx)
        findViewById<TextView>(R.id.click).setOnClickListener {
            LogUtils.e(TAG, "关闭微信返回页面")
            finish()
        }
        // Touches outside the window do not close it, so the close button is the way out when an
        // error leaves the page open.
        setFinishOnTouchOutside(false)
        wxApi.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent() in step with the newest callback intent.
        setIntent(intent)
        wxApi.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {

    }

    override fun onResp(resp: BaseResp) {
        // A response that arrives once finish() has run is ignored, so a closing screen posts no
        // further events.
        if (isFinishing) {
            return;
        }
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // In the SDK's BaseResp codes, 0 is success, -1 a general error and -2 a user
            // cancellation; other codes change nothing here.
            if (resp.errCode == 0) {
                LogUtils.e(TAG, "支付订单成功！")
                findViewById<TextView>(R.id.context).setText("支付订单成功！")
                EventBus.getDefault().post(EventCenter("wx_pay_success"))
                EventBus.getDefault().post(EventCenter("webnet_zhb_success"))
                finish()
            } else if (resp.errCode == -1) {
                findViewById<TextView>(R.id.context).setText("支付订单失败！")
                LogUtils.e("WXPayEntryActivity_fly", "支付订单失败！")
            } else if (resp.errCode == -2) {
                findViewById<TextView>(R.id.context).setText("取消支付")
                LogUtils.e(TAG, "取消支付！")
                ToastUtils.showToast("支付失败，请重新支付")
                EventBus.getDefault().post(EventCenter("wx_pay_fail"))
                EventBus.getDefault().post(EventCenter("webnet_zhb_fail"))
                finish()
            }
        }
    }
}
