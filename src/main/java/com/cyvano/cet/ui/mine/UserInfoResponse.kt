/*
 * Response type whose rt payload carries auth and user info as raw strings.
 */
package com.cyvano.cet.ui.mine

import androidx.annotation.Keep
import com.lantalio.net.DefaultJson

import java.io.Serializable

class UserInfoResponse : DefaultJson() {

    /**
     * Defaults to null, so callers must check it before use.
     */
    @Keep
    var rt: Info? = null

    @Keep
    class Info: Serializable {
        // 认证信息
        var authInfo: String? = null
        // 用户信息
        var userInfo: String? = null
    }

}
