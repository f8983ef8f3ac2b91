/*
 * Runs a web-based slider check and, once it passes, requests an SMS verification code for a phone
 * number. startCruentActivity packs phone, module, area code, caller name and request code into
 * the intent. initView reads these back with defaults, wires the slider callbacks and loads the
 * check page. A passing slider hands its ticket and randstr to
 * LoginTokenViewModel.sendMessageCode. The reply either posts "send_msg_success" on EventBus or
 * shows the server message, and then the screen closes.
 */
package com.cyvano.cet.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.cyvano.cet.R
import com.cyvano.cet.bean.SendValidateCodeEntity
import com.cyvano.cet.model.LoginTokenViewModel
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.utils.BaseWebView
import com.cyvano.cet.utils.EventCenter
import com.cyvano.cet.utils.LogUtil
import com.lantalio.net.JsonCallback
import org.greenrobot.eventbus.EventBus

class CheckImageDialogActivity : AppCompatActivity() {
    private val TAG = "CheckImageDialogActivit"
    private lateinit var areaCode: String
    /**
     * initView replaces this initial value and falls back to an empty string, not to this value.
     */
    private var module: String? = "20"
    private var activityName = ""
    private var requestCode = 0
    private var phone: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_checkimage)
        initView()
    }

    private fun initView() {
        phone = intent.getStringExtra("phone") ?: ""
        module = intent.getStringExtra("module") ?: ""
        requestCode = intent.getIntExtra("requestCode", 0)
        // Without an areaCode extra, the request is sent with "+86".
        areaCode = intent.getStringExtra("areaCode") ?: "+86"
        activityName = intent.getStringExtra("activityName") ?: ""
        findViewById<BaseWebView>(R.id.bw_qustion).setDefault()
        findViewById<BaseWebView>(R.id.bw_qustion).setSlideSliderCallBack(object : BaseWebView.SlideSliderCallBack {
            override fun onSliderSuccess(ticket: String?, randstr: String?) {
                // Sends the slider's proof together with the values captured from the intent.
                requestSendCaptchaWithPhone(phone!!, areaCode, randstr!!, ticket!!, module!!)
            }

            override fun onSliderDismiss() {
                Log.e("<===>", "onSliderDismiss")
                LogUtil.d(TAG, "message.toString()")
                finish()
            }
        })
        // Touches outside do not close this screen, so it ends only when the slider is dismissed
        // or a reply arrives.
        setFinishOnTouchOutside(false)
        findViewById<BaseWebView>(R.id.bw_qustion).loadUrl(LOAD_URL)
    }

    private fun requestSendCaptchaWithPhone(phone: String, areaCode: String, randstr: String, ticket: String, module: String) {
        val callback: JsonCallback<SendValidateCodeEntity> =
            object : JsonCallback<SendValidateCodeEntity>(SendValidateCodeEntity::class.java){
                override fun onSuccess(result: String, entity: SendValidateCodeEntity) {
            }
            override fun onFailure(errorMsg: String) {
            }
        }
        val viewModel: LoginTokenViewModel by viewModels { LoginTokenViewModel.Factory(DataInstrumentation()) }
        // The first lambda runs when the request fails; it only shows a toast and leaves the
        // screen open. The second lambda receives the parsed reply.
        viewModel.sendMessageCode(phone, areaCode, randstr, ticket, module, {
            Toast.makeText(this, "获取验证码失败", 0).show()
        }) {
            // A status of "1" counts as sent. Success is signalled through the EventBus event,
            // since no setResult call is made here.
            if ("1" == it.status) {
                EventBus.getDefault().post(EventCenter<String>("send_msg_success"))
            } else {
                Toast.makeText(this, it.msg, 0).show()
            }
            // The screen finishes on both a successful and a rejected reply, so retrying means
            // opening the check again.
            finish()
        }.observe(this){

        }
    }

    companion object {
        private const val LOAD_URL = "https://www.captcha-host.example/assets/case/ableCaptcha.html"
        /**
         * The caller must be a FragmentActivity because the screen is started for a result with
         * the given requestCode. The caller's simple class name is sent as activityName.
         */
        fun startCruentActivity(context: FragmentActivity, phone: String?, areaCode: String?, module: String?, requestCode: Int) {
            val intent = Intent(context, CheckImageDialogActivity::class.java)
            intent.putExtra("phone", phone)
            intent.putExtra("module", module)
            intent.putExtra("areaCode", areaCode)
            intent.putExtra("activityName", context.javaClass.simpleName)
            intent.putExtra("requestCode", requestCode)
            context.startActivityForResult(intent, requestCode)
        }
    }

}
