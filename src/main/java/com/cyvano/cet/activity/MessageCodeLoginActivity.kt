/*
 * Runs a phone-number and SMS-code login screen and, once the code is accepted, routes the user to
 * the next screen. Entering 11 digits and tapping the obtain button opens
 * CheckImageDialogActivity. A "send_msg_success" EventBus event then swaps in the code layout and
 * starts a countdown driven by Handler messages. When the code field reaches 4 characters, whether
 * typed or filled from an SMS message, a chain starts: verifyMessageCode, then addDeviceToken,
 * then the CommonRequest user lookup, then getData. The last step stores the profile and picks
 * PreviewClassActivity or MainActivity. The flag sendingVerificationCode is shared by the watcher
 * and the submit button so only one verification is in flight.
 */
package com.cyvano.cet.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener
import com.common.permission.PermissionResultCallback
import com.common.permission.PermissionUtil
import com.igexin.sdk.PushManager
import com.tencent.mmkv.MMKV
import com.cyvano.cet.MainActivity
import com.cyvano.cet.MainApplication
import com.cyvano.cet.R
import com.cyvano.cet.model.LoginTokenViewModel
import com.cyvano.cet.model.UserInfoMineViewModel
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.ui.mine.GraduateH5Activity
import com.cyvano.cet.ui.mine.GraduateH5Key
import com.cyvano.cet.ui.mine.UserInfoResponse
import com.cyvano.cet.utils.EventCenter
import com.cyvano.cet.utils.MathUtils
import com.cyvano.cet.utils.UserCacheUtil
import com.lantalio.common.util.utils.DeviceUtils
import com.lantalio.localnet.utils.ThreadPoolUtils
import com.lantalio.net.JsonCallback

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements Handler.Callback so that both countdown ticks and SMS-code messages come back through
 * handleMessage on the thread that created mHandler.
 */
class MessageCodeLoginActivity : AppCompatActivity(), Handler.Callback {
    private lateinit var mHandler: Handler

    private var mSmsObserver: SmsObserver? = null

    /**
     * Set just before verifyMessageCode and cleared on its error callback or observed result, so
     * the 4-character auto-submit cannot fire a second request while one is pending.
     */
    private var sendingVerificationCode = false

    /**
     * Compared in obtainSmsCode against the typed number; a match takes the getCeShiData route
     * instead of the verification dialog.
     */
    private var ceshi = "10000000000"

    companion object {
        const val TIME_CODE = 1
        const val MSG_RECEIVED_CODE = 2
    }

    private var mAreaCode = "86"

    /**
     * Countdown value in seconds; reset to 60 on each "send_msg_success" event and decremented
     * once per TIME_CODE message.
     */
    private var timeCode: Int = 60

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_code_login)
        // Must be registered before any "send_msg_success" event can arrive; it is unregistered in
        // onDestroy.
        EventBus.getDefault().register(this)
        initData()
        initView()

        OneKeyLoginManager.getInstance().getPhoneInfo(object : GetPhoneInfoListener {
            override fun getPhoneInfoStatus(code: Int, result: String?) {

            }
        })

    }

    private fun initData() {
        // Built here in onCreate, so it binds to the main looper and handleMessage may touch
        // views.
        mHandler = Handler(this)
        requestSmsPermission()
    }

    private fun requestSmsPermission() {
        PermissionUtil.with(this, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS)
                .setIsShowSettingDialog(false, null)
                .setCallback(object : PermissionResultCallback {
                    override fun onResult(isAll: Boolean, resultMap: HashMap<String, Boolean>?) {
                        // If any of the two SMS permissions is denied, no observer is created and
                        // the code must be typed by hand.
                        if (!isAll) {//Full authority grant
                            return
                        }
                        mSmsObserver = SmsObserver(this@MessageCodeLoginActivity, mHandler)
                        // notifyForDescendants is true, so changes under any child URI of the SMS
                        // provider also reach the observer.
                        Uri.parse("content://sms").let {
                            mSmsObserver?.let { observer -> contentResolver.registerContentObserver(it, true, observer) }
                        }
                    }
                }).run()
    }

    private fun initView() {
        showInputPhoneLayout()
        hideInputSmsCodeLayout()

        val et_input_phone_num = findViewById<EditText>(R.id.et_input_phone_num)
        et_input_phone_num.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(et: Editable?) {
                val target = et.toString()
                var mProgress = 0
                if (target.isNotEmpty()) {
                    // Progress is derived from the current length against the 11-digit target; an
                    // empty field leaves it at 0.
                    mProgress = MathUtils.getCurrentProgress(target.length, 11)
                }

                setEditProgress(mProgress, findViewById(R.id.progressbar_input_phone))

                // The obtain button is drawn as active only at exactly 11 characters, matching the
                // length check in obtainSmsCode.
                if (target.length == 11) {
                    findViewById<TextView>(R.id.tv_obtain_sms_code).setBackgroundResource(R.drawable.shape_black_shouye)
                } else {
                    findViewById<TextView>(R.id.tv_obtain_sms_code).setBackgroundResource(R.drawable.shape_gray_shouye)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        findViewById<EditText>(R.id.et_input_sms_code).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(et: Editable?) {
                val edit = et.toString()
                var mProgress = 0
                if (edit.isNotEmpty()) {
                    mProgress = MathUtils.getCurrentProgress(edit.length, 4)
                }

                setEditProgress(mProgress, findViewById(R.id.progressbar_input_sms_code))

                // Reaching exactly 4 characters submits automatically, including when
                // handleMessage fills the field from an SMS message; a fifth character does not
                // resubmit.
                if (edit.length == 4) {
                    if (!sendingVerificationCode) {
                        checkSMSCode(findViewById<EditText>(R.id.et_input_sms_code).text.toString().trim())
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        findViewById<TextView>(R.id.tv_obtain_sms_code).setOnClickListener {
            obtainSmsCode()
        }

        findViewById<TextView>(R.id.tv_submit_sms_code).setOnClickListener {
            // During the countdown this listener only warns while a check is pending; cutDown
            // replaces it with obtainSmsCode once the timer runs out.
            if (sendingVerificationCode) {
                Toast.makeText(this, "正在提交中", Toast.LENGTH_SHORT).show()
            }
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_use_protocol).setOnClickListener {
            val intent = Intent(this, GraduateH5Activity::class.java)
            intent.putExtra(GraduateH5Key.LOAD_URL_KEY,
                    "https://www.study-portal.example/columnsapp/student/UserPrivacyProtocol/UserPrivacyProtocol.html?appType=5")
            startActivity(intent)
        }

        findViewById<TextView>(R.id.tv_use_privacy).setOnClickListener {
            val intent = Intent(this, GraduateH5Activity::class.java)
            intent.putExtra(GraduateH5Key.LOAD_URL_KEY,
                    "https://www.study-portal.example/columnsapp/student/UserPrivacyProtocol/PrivacyPolicyForCet.html")
            startActivity(intent)
        }
    }

    private fun checkSMSCode(smgCode: String) {
        // Raised before the request so that text changes during the call do not start a parallel
        // verification.
        sendingVerificationCode = true
        // The viewModels delegate is scoped to this activity, so repeated calls reuse the same
        // LoginTokenViewModel instance.
        val viewModel by viewModels<LoginTokenViewModel> {
            LoginTokenViewModel.Factory(DataInstrumentation())
        }

        val mobile = findViewById<EditText>(R.id.et_input_phone_num).text.toString().trim()
        viewModel.verifyMessageCode(mobile, smgCode,
                { }, {
            sendingVerificationCode = false
            Toast.makeText(this, "短信验证失败", Toast.LENGTH_SHORT).show()
        }).observe(this, androidx.lifecycle.Observer {
            sendingVerificationCode = false
            // Only status "1" continues the login chain; any other status shows the server's msg
            // and leaves the user on this screen to retry.
            if (it.status == "1") {
                UserCacheUtil.saveUserId(it.userId)
                UserCacheUtil.saveUuid(it.uuid)

                addUserAppToken()
            } else {
                Toast.makeText(this, it.msg, Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun addUserAppToken() {
        val viewModel by viewModels<LoginTokenViewModel> {
            LoginTokenViewModel.Factory(DataInstrumentation())
        }

        // The observer ignores the emitted value; any emission moves on to the user-info lookup.
        // The error lambda is empty, so a failure here stops the chain without feedback.
        viewModel.addDeviceToken {
        }.observe(this, Observer {
            queryShangHaiUserInfo()
        })
    }

    private fun queryShangHaiUserInfo() {
        // Identifies the user to the lookup together with the push client id and the device IMEI.
        val uuid = MainApplication.getUserId()
        val cid: String = PushManager.getInstance().getClientid(this)
        val imei: String = DeviceUtils.getIMEI()
        CommonRequest.getKaoyanUserInfoAndAuthenticationByUUID(uuid,cid,imei,
            object: JsonCallback<UserInfoResponse>(UserInfoResponse::class.java) {
                override fun onSuccess(result: String, userInfoEntity: UserInfoResponse) {
                    // A null rt ends the chain silently; only a non-null rt leads to loading the
                    // profile and navigating.
                    if (userInfoEntity.rt != null) {
                        queryUserInfo()
                    }
                }

                override fun onFailure(errorMsg: String) {
                    Toast.makeText(this@MessageCodeLoginActivity, errorMsg, Toast.LENGTH_SHORT).show()
                }

            })
    }

    private fun queryUserInfo() {
        val viewModel by viewModels<UserInfoMineViewModel> {
            UserInfoMineViewModel.UserInfoMineModelFactory(DataInstrumentation())
        }

        viewModel.getData().observe(this, Observer {
            UserCacheUtil.saveNickname(it.nickName)
            UserCacheUtil.saveUserAvatar(it.imgUrl)

            val intent = Intent()
            // The flag defaults to true, so the first login on a device always opens
            // PreviewClassActivity and clears it. After that, a blank cetLevel still opens
            // PreviewClassActivity, and only a non-blank level is saved and opens MainActivity.
            if (MMKV.defaultMMKV().decodeBool("welcome_introduce_show", true)) {
                intent.setClass(this@MessageCodeLoginActivity, PreviewClassActivity::class.java)
                MMKV.defaultMMKV().encode("welcome_introduce_show", false)
            } else {
                if (it.cetLevel.isBlank()) {
                    intent.setClass(this@MessageCodeLoginActivity, PreviewClassActivity::class.java)
                } else {
                    UserCacheUtil.saveLevel(it.cetLevel)
                    intent.setClass(this@MessageCodeLoginActivity, MainActivity::class.java)
                }
            }
            startActivity(intent)
            finish()
        })
    }

    private fun queryCeshiUserInfo() {
        val viewModel by viewModels<UserInfoMineViewModel> {
            UserInfoMineViewModel.UserInfoMineModelFactory(DataInstrumentation())
        }

        // Applies the same navigation rules as queryUserInfo, but through a callback on
        // getCeShiData rather than observed LiveData.
        viewModel.getCeShiData {
            UserCacheUtil.saveNickname(it.nickName)
            UserCacheUtil.saveUserAvatar(it.imgUrl)

            val intent = Intent()
            if (MMKV.defaultMMKV().decodeBool("welcome_introduce_show", true)) {
                intent.setClass(this@MessageCodeLoginActivity, PreviewClassActivity::class.java)
                MMKV.defaultMMKV().encode("welcome_introduce_show", false)
            } else {
                if (it.cetLevel.isBlank()) {
                    intent.setClass(this@MessageCodeLoginActivity, PreviewClassActivity::class.java)
                } else {
                    UserCacheUtil.saveLevel(it.cetLevel)
                    intent.setClass(this@MessageCodeLoginActivity, MainActivity::class.java)
                }
            }
            startActivity(intent)
            finish()
        }
    }

    private fun setEditProgress(process: Int, view: ProgressBar) {
        view.progress = process
    }

    private fun hideInputPhoneLayout() {
        findViewById<RelativeLayout>(R.id.rl_input_phone_num_all).visibility = View.GONE
    }

    private fun showInputPhoneLayout() {
        findViewById<RelativeLayout>(R.id.rl_input_phone_num_all).visibility = View.VISIBLE
    }

    private fun hideInputSmsCodeLayout() {
        findViewById<RelativeLayout>(R.id.rl_sms_code).visibility = View.GONE
    }

    private fun showInputSmsCodeLayout() {
        findViewById<RelativeLayout>(R.id.rl_sms_code).visibility = View.VISIBLE
    }

    private fun obtainSmsCode() {
        val mPhoneNum = findViewById<EditText>(R.id.et_input_phone_num).text.toString()
        if (mPhoneNum.length == 11) {
            // A matching number only swaps the click listener, so queryCeshiUserInfo runs on the
            // next tap of the obtain button, not on this one.
            if (mPhoneNum == ceshi) {
                findViewById<TextView>(R.id.tv_obtain_sms_code).setOnClickListener {
                    this.queryCeshiUserInfo()
                }
            } else {
                // The agreement checkbox gates every other number; without it no dialog opens and
                // no code is sent.
                if (!findViewById<CheckBox>(R.id.yhxy).isChecked) {
                    Toast.makeText(this@MessageCodeLoginActivity, "请先阅读并同意《用户付费协议》", Toast.LENGTH_SHORT).show()
                } else {
                    // Passes the number and area code "86" on; the layout switch and countdown
                    // wait for the "send_msg_success" event rather than happening here.
                    CheckImageDialogActivity.startCruentActivity(
                            this,
                            mPhoneNum,
                            mAreaCode,
                            "20",
                            202
                    )
                }
            }
        } else {
            Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show()
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(eventCenter: EventCenter<String>) {
        when (eventCenter.eventCode) {
            "send_msg_success" -> {
                // Resetting here lets a resend after an earlier countdown start again from 60
                // instead of continuing from below zero.
                timeCode = 60
                val mPhoneNum = findViewById<EditText>(R.id.et_input_phone_num).text.toString().trim()
                findViewById<TextView>(R.id.tv_tip_sms_code_send).text = "验证码已发送至+86 ${mPhoneNum}"
                revertLayout()
                startTimeDown()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

        // Drops pending TIME_CODE messages so no tick reaches cutDown and the views after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null)
        mSmsObserver?.let { contentResolver.unregisterContentObserver(it) }
    }

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            TIME_CODE -> {
                // Decrements before cutDown, so the first tick shows 59s.
                timeCode--
                cutDown()
            }
            MSG_RECEIVED_CODE -> {
                // The message object is converted with toString and written into the code field,
                // which goes through the same TextWatcher as typed input.
                val message = msg.obj.toString()
                findViewById<EditText>(R.id.et_input_sms_code).setText(message)
            }
        }
        // Returning true marks every message as handled, including unknown what values.
        return true
    }

    private fun cutDown() {
        // Worked example: starting at 60, the tick at about 1s shows 59s, and the tick at about
        // 60s shows 0s and schedules one more. At about 61s timeCode is -1, so the resend state is
        // shown and no further message is queued.
        if (timeCode >= 0) {
            mHandler.sendEmptyMessageDelayed(TIME_CODE, 1000)
            findViewById<TextView>(R.id.tv_submit_sms_code).text = "重新发送（${timeCode}s）"
            findViewById<TextView>(R.id.tv_submit_sms_code).setTextColor(this.resources.getColor(R.color.line))

        } else {
            findViewById<TextView>(R.id.tv_submit_sms_code).text = "重新发送"
            findViewById<TextView>(R.id.tv_submit_sms_code).setTextColor(this.resources.getColor(R.color.font_ffff3f00))

            // Replaces the submit-button listener that only warned, so tapping the resend text
            // runs obtainSmsCode again.
            findViewById<TextView>(R.id.tv_submit_sms_code).setOnClickListener {
                obtainSmsCode()
            }
        }
    }

    private fun startTimeDown() {
        // Only the first tick is posted from a pool thread; every later tick is rescheduled by
        // cutDown on the handler's thread.
        ThreadPoolUtils.execute(Runnable {
            run {
                mHandler.sendEmptyMessageDelayed(TIME_CODE, 1000)
            }
        })
    }

    /**
     * Hides the phone layout and shows the code layout; initView sets the opposite state at
     * startup.
     */
    private fun revertLayout() {
        hideInputPhoneLayout()
        showInputSmsCodeLayout()
    }
}
