/*
 * Runs a phone-number one-key login through the ShanYan SDK once the phone-state permission is
 * granted, and switches to SMS code login when the permission is refused or the SDK returns a
 * failing code. A successful SDK result goes through a strict callback chain: detectLogin sends
 * the SDK token to the server and caches the returned uuid and user id, queryAddAPP registers the
 * device, queryShangHaiUserInfo fetches the user by uuid, and queryUserInfo caches the profile and
 * picks the next screen. Each step starts the next only from inside its own success callback, so a
 * failed or empty response stops the chain at that step. The activity never sets a layout and
 * finishes itself on every path that opens another screen.
 */
package com.cyvano.cet.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener
import com.common.permission.PermissionResultCallback
import com.common.permission.PermissionUtil
import com.igexin.sdk.PushManager
import com.tencent.mmkv.MMKV
import com.cyvano.cet.MainActivity
import com.cyvano.cet.MainApplication
import com.cyvano.cet.MyLog
import com.cyvano.cet.bean.OneKeyLoginEntity
import com.cyvano.cet.bean.ShanYanSucessBean
import com.cyvano.cet.login.Configs
import com.cyvano.cet.model.LoginTokenViewModel
import com.cyvano.cet.model.UserInfoMineViewModel
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.ui.mine.UserInfoData
import com.cyvano.cet.ui.mine.UserInfoResponse
import com.cyvano.cet.utils.GsonUtil
import com.cyvano.cet.utils.ToastUtils
import com.cyvano.cet.utils.UserCacheUtil
import com.lantalio.common.util.utils.DeviceUtils
import com.lantalio.net.JsonCallback
import java.util.HashMap

class OneKeyLoginActivity : AppCompatActivity() {

    /**
     * Holds the parsed SDK success payload so its token can be passed to the server login request.
     */
    private var bean: ShanYanSucessBean? = null

    companion object {
        private const val TAG = "OneKeyLoginActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The permission request is all onCreate does, so every later step starts from its
        // callback.
        requestPermission()
    }

    private fun requestPermission() {
        PermissionUtil.with(this, Manifest.permission.READ_PHONE_STATE)
            .setIsShowSettingDialog(false, null)  // 不显示默认弹窗
            .setCallback(object : PermissionResultCallback {
                override fun onResult(result: Boolean, grantResult: HashMap<String, Boolean>) {
                    // result is true only when the permission was granted, and both branches leave
                    // this screen for another login flow.
                    if (result) {
                        //同意用户
                        goPhoneOneKeyLogin()
                    } else {
                        // 用户拒绝了权限
                        goMessageCodeLogin()
                    }
                }
            }).run()
    }

    /**
     * 去获取验证码登录
     */
    private fun goMessageCodeLogin() {
        startActivity(Intent(this, MessageCodeLoginActivity::class.java))
        // Finishing here means pressing back on the SMS screen does not return to this blank
        // activity.
        finish()
    }

    /**
     * 一键登录
     */
    private fun goPhoneOneKeyLogin() {

        //闪验一键登录
        OneKeyLoginManager.getInstance()
            .getPhoneInfo { code, result -> }

        // The lambda passed to the theme config opens the SMS screen, but unlike the other
        // fallbacks it finishes neither this activity nor the auth page.
        OneKeyLoginManager.getInstance()
            .setAuthThemeConfig(Configs.getCJSConfig(this) { view ->
                val intent = Intent(this, MessageCodeLoginActivity::class.java)

                startActivity(intent)
            })

        // The first listener reports whether the auth page opened, and any code other than 1000
        // closes that page and falls back to SMS login.
        OneKeyLoginManager.getInstance().openLoginAuth(
            false,
            OpenLoginAuthListener { code, result ->
                MyLog.d("OpenLoginAuthListener code =" + code + "  result =" + result)
                if (1000 != code) {
                    OneKeyLoginManager.getInstance().finishAuthActivity()
                    val intent = Intent(this, MessageCodeLoginActivity::class.java)
                    OneKeyLoginManager.getInstance().finishAuthActivity()
                    startActivity(intent)
                    finish()
                }
            },
            OneKeyLoginListener { code, result ->
                MyLog.d("OneKeyLoginListener  code =" + code + "  result =" + result)
                // The loading indicator is hidden before branching, so it is cleared whatever the
                // outcome.
                OneKeyLoginManager.getInstance().setLoadingVisibility(false)
                // Code 1000 continues to the server exchange, code 1011 only closes this activity
                // with no SMS fallback, and every other code opens SMS login.
                if (code == 1000) {
                    detectLogin(code, result)
                } else if (code == 1011) {
                    finish()
                } else {
                    OneKeyLoginManager.getInstance().finishAuthActivity()
                    val intent = Intent(this, MessageCodeLoginActivity::class.java)
                    OneKeyLoginManager.getInstance().finishAuthActivity()
                    startActivity(intent)
                    finish()
                }
            })
    }


    /***
     * 一键登录请求
     */

    private fun detectLogin(code: Int, result: String) {
        // If the SDK result cannot be parsed, bean stays null, no request is sent and the auth
        // page stays open.
        bean = GsonUtil.parseJsonToBean(result, ShanYanSucessBean::class.java)
        if (bean != null) {
            CommonRequest.oneClickLogin(
                bean!!.token,
                object : JsonCallback<OneKeyLoginEntity>(OneKeyLoginEntity::class.java) {
                    override fun onFailure(errorMsg: String) {
                        ToastUtils.showToast("您的网络错误，请稍后重试")
                    }

                    override fun onSuccess(result: String, entity: OneKeyLoginEntity) {
                        // Login succeeds only when all three checks pass; for example, status
                        // "200" with rt.status "0" does nothing at all, with no toast and no
                        // navigation.
                        if ("200" == entity.status && entity.rt != null && "1" == entity.rt!!.status) {
                            //登录成功
                            MyLog.i("登录成功")
                            UserCacheUtil.saveUuid(entity.rt!!.uuid)
                            UserCacheUtil.saveUserId(entity.rt!!.userId)
                            //上传个推token和device_no
                            entity.rt?.let {
                                // The rest of the chain runs only when userId is non-null, so a
                                // missing id stops the login after caching.
                                it.userId?.let {
                                    UserCacheUtil.saveUserId(it)
                                    queryAddAPP()
                                }
                                it.uuid?.let {
                                    UserCacheUtil.saveUuid(it)
                                }

                            }
                        }
                    }
                })
        }
    }

    /**
     * Sends the user id, the push client id and the IMEI; a success whose rt is null ends the
     * chain silently, with no navigation.
     */
    private fun queryShangHaiUserInfo() { //通过uuid获取用户信息
        CommonRequest.getKaoyanUserInfoAndAuthenticationByUUID(
            MainApplication.userId,
            PushManager.getInstance().getClientid(this),
            DeviceUtils.getIMEI(),
            object : JsonCallback<UserInfoResponse>(UserInfoResponse::class.java) {
                // A failure shows a toast and falls back to SMS login.
                override fun onFailure(errorMsg: String) {
                    ToastUtils.showToast("您的网络错误，请稍后重试")
                    OneKeyLoginManager.getInstance().finishAuthActivity()
                    goMessageCodeLogin()
                }

                override fun onSuccess(result: String, userInfoEntity: UserInfoResponse) {
                    if (userInfoEntity.rt != null) {
                        queryUserInfo()
                    }

                }
            })
    }

    private fun queryAddAPP() { //添加个推信息
        // The factory gives the view model a new DataInstrumentation repository to load its data.
        val viewModel by viewModels<LoginTokenViewModel> {
            val dataRepository = DataInstrumentation()
            LoginTokenViewModel.Factory(dataRepository)
        }
        // The observer is bound to this activity's lifecycle, and every value the LiveData emits
        // starts another user-info lookup.
        viewModel.addDeviceToken {}.observe(this) {
            Log.d(TAG, "queryAddAPP: success")
            //获取用户信息
            queryShangHaiUserInfo()
        }
    }

    /**
     * 获取用户信息缓存
     */
    private fun queryUserInfo() {
        val viewModel by viewModels<UserInfoMineViewModel> {
            val dataRepository = DataInstrumentation()
            UserInfoMineViewModel.UserInfoMineModelFactory(dataRepository)
        }
        // The getData callback does the real work: it caches the profile and chooses where to go
        // next.
        val data: LiveData<UserInfoData> = viewModel.getData {
            //将信息存储在本地
            UserCacheUtil.saveNickname(it.nickName)
            UserCacheUtil.saveUserAvatar(it.imgUrl)

            val intent = Intent()
            // The flag defaults to true, so the first login on a device always opens
            // PreviewClassActivity and then clears the flag; after that, a blank cetLevel also
            // opens PreviewClassActivity, and a set level is cached before MainActivity opens.
            if (MMKV.defaultMMKV().decodeBool("welcome_introduce_show", true)) {
                intent.setClass(this, PreviewClassActivity::class.java)
                //设置首次进入后，改变状态的位置
                MMKV.defaultMMKV().encode("welcome_introduce_show", false)
            } else if (it.cetLevel.isBlank()) {
                intent.setClass(this, PreviewClassActivity::class.java)
            } else {
                UserCacheUtil.saveLevel(it.cetLevel)
                intent.setClass(this, MainActivity::class.java)
            }

            startActivity(intent)

            // The SDK auth page is closed only after the next screen has been started.
            OneKeyLoginManager.getInstance().finishAuthActivity()
            finish()
        }
        data.observe(this) {} //必须要加observe，因为不加 没办法主动拉取到数据
    }

    /**
     * Opens the auth page for a given screen without doing the server login; a failed open is only
     * logged, and a 1000 login result finishes loginActivity, or does nothing when it is null.
     */
    fun openLoginActivity(loginActivity: Activity?) {
        OneKeyLoginManager.getInstance()
            .openLoginAuth(
                true,
                OpenLoginAuthListener { code, result ->
                    if (code != 1000) {
                        try {
                            Log.i("<===>", "getOpenLoginAuthStatus# " + "code == " + code + ", result == " + result)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                },
                OneKeyLoginListener { code, result ->
                    if (code == 1000) {
                        try {
                            loginActivity?.finish()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
    }
}
