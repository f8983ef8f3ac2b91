package com.cyvano.cet.bean

import com.lantalio.net.DefaultJson

/**
 * Reply of the user-info query: rt.userInfo holds the avatar and the real name.
 */
class UserInfoEntity : DefaultJson() {
    var rt: UserInfoEntityRT? = null

    class UserInfoEntityRT {
        var userInfo: UserInfo? = null

        class UserInfo {
            var avatar: String? = null
            var realname: String? = null
        }
    }
}
