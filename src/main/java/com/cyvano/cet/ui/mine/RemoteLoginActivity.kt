/*
 * Shows a notice that the account was signed in on another device, then forces the user to sign in
 * again. A caller starts it through makeIntent, which passes the time, device type and source as
 * extras. onCreate copies those extras into the m fields and builds the message. Tapping the sign
 * view resets RemoteLoginManager and runs logout, which clears the cached user, posts an
 * UpdateEvent and restarts the task at OneKeyLoginActivity. The back key is consumed, so pressing
 * back does not leave the notice.
 */
package com.cyvano.cet.ui.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.igexin.sdk.PushManager
import com.tencent.mmkv.MMKV
import com.cyvano.cet.MainActivity
import com.cyvano.cet.MainApplication
import com.cyvano.cet.R
import com.cyvano.cet.activity.CommonRequest
import com.cyvano.cet.activity.OneKeyLoginActivity
import com.cyvano.cet.activity.PreviewClassActivity
import com.cyvano.cet.model.LoginTokenViewModel
import com.cyvano.cet.model.UserInfoMineViewModel
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.utils.UserCacheUtil
import com.lantalio.common.util.utils.DeviceUtils
import com.lantalio.net.JsonCallback
import org.greenrobot.eventbus.EventBus

class RemoteLoginActivity : AppCompatActivity() {

    companion object {

        const val TIME = "time"
        const val TYPE = "type"
        const val LOGIN = "login"
        const val OTHER = "other"

        private const val FROM = "from"

        /**
         * Starts the screen itself rather than returning an Intent; FLAG_ACTIVITY_NEW_TASK allows
         * the launch from a context that is not an Activity, such as the application or a service.
         */
        fun makeIntent(context: Context, time: String, type: String, from: String) {
            val intent = Intent(context, RemoteLoginActivity::class.java)
            intent.putExtra(TIME, time)
            intent.putExtra(TYPE, type)
            intent.putExtra(FROM, from)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

    }

    private var mTime: String = ""
    private var mType: String = ""
    private var mFrom: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_remote_login)
        // A missing extra becomes an empty string, so the message still builds but shows a blank
        // time or device type.
        mTime = intent.getStringExtra(TIME) ?: ""
        mType = intent.getStringExtra(TYPE) ?: ""
        mFrom = intent.getStringExtra(FROM) ?: ""

        val contentTextView = findViewById<TextView>(R.id.message)
        // For example, time "12:00" and type "Android" give "您的账户于12:00在另外一台Android设备登录，…", with
        // no separator added around either value.
        contentTextView.text = "您的账户于${mTime}在另外一台$mType" +
                "设备登录，如非你本人操作，则账号存在泄漏风险。"

        val signTextView = findViewById<TextView>(R.id.sign)
        signTextView.setOnClickListener {
            RemoteLoginManager.resetLogin()
            logout()
        }

    }

    private fun queryShangHaiUserInfo() {
        val nid = MainApplication.userId
        val cid = PushManager.getInstance().getClientid(this)
        val deviceId = DeviceUtils.getIMEI()
        CommonRequest.getKaoyanUserInfoAndAuthenticationByUUID(nid, cid, deviceId,
            object : JsonCallback<UserInfoResponse>(UserInfoResponse::class.java) {
                override fun onSuccess(response: String, userInfoEntity: UserInfoResponse) {
                    if (userInfoEntity.rt != null) {
                        queryUserInfo()
                    }
                }

                override fun onFailure(msg: String) {
                }
            }
        )
    }

    // 退出登录
    private fun logout() {
        // The view model is built through its factory with a new DataInstrumentation; the token
        // deletion is observed only so that it runs, and its result is ignored.
        val viewModel by viewModels<LoginTokenViewModel> { LoginTokenViewModel.Factory(DataInstrumentation()) }
        viewModel.deleteToken {  }.observe(this) { }
        UserCacheUtil.clearUser()
        // Tells EventBus subscribers that the nickname changed, so screens showing it can refresh
        // now that the user cache is cleared.
        EventBus.getDefault().post(UpdateEvent("updateNickname"))
        // finish only schedules the close, so this context can still start the login screen below.
        finish()

        val intent = Intent(this, OneKeyLoginActivity::class.java)
        // CLEAR_TASK with NEW_TASK removes every activity in the task, so going back from the
        // login screen cannot reach screens of the signed-out user.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    private fun queryUserInfo() {

        val viewModel by viewModels<UserInfoMineViewModel> {
            UserInfoMineViewModel.UserInfoMineModelFactory(DataInstrumentation())
        }
        viewModel.getData().observe(this, Observer {
            UserCacheUtil.saveNickname(it.nickName)
            UserCacheUtil.saveUserAvatar(it.imgUrl)

            val intent = Intent()
            if (MMKV.defaultMMKV().decodeBool("welcome_introduce_show", true)) {
                intent.setClass(this, PreviewClassActivity::class.java)
                MMKV.defaultMMKV().encode("welcome_introduce_show", false)
            } else {
                if (it.cetLevel.isBlank()) {
                    intent.setClass(this, PreviewClassActivity::class.java)
                } else {
                    UserCacheUtil.saveLevel(it.cetLevel)
                    intent.setClass(this, MainActivity::class.java)
                }
            }
            RemoteLoginManager.resetLogin()
            startActivity(intent)
            finish()
        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Consuming back keeps the notice open until the user signs in again; other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true
        return super.onKeyDown(keyCode, event)
    }

}
