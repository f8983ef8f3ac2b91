/*
 * Sends the push client id and the current user id through CommonRequest.addAppToken, and
 * JsonCallback parses the reply into AddToken. Only rt equal to 1 is logged, and failures are
 * ignored.
 */
package com.cyvano.cet.login

import android.util.Log
import com.igexin.sdk.PushManager
import com.cyvano.cet.MainApplication
import com.cyvano.cet.MyLog
import com.cyvano.cet.activity.CommonRequest
import com.lantalio.net.JsonCallback

/**
 * 登录的一些工具类
 */
object LoginManager {
    fun addToken() {
        Log.d("", "")
        // Client id registered with the push SDK, read with the application context.
        val clientid = PushManager.getInstance().getClientid(MainApplication.getApplication())//个推clientId
        Log.d("", "")
        val userId = MainApplication.getUserId()

        CommonRequest.addAppToken(
            userId,
            clientid,
            object : JsonCallback<AddToken>(AddToken::class.java) {
                override fun onSuccess(result: String, addToken: AddToken) {
                    val rt = addToken.rt
                    if (rt != null) {
                        // A null rt skips this check entirely.
                        if (rt == 1) {
                            MyLog.e("addToken onSuccess errorMsg")
                        }
                    }
                }

                override fun onFailure(errorMsg: String) {
                }

            }
        )
    }


}
