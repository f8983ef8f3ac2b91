package com.cyvano.cet.bean

import com.lantalio.net.DefaultJson

/**
 * Reply of the one-click and SMS-code logins: rt.status "1" is a login, with the account's uuid and userId.
 */
class OneKeyLoginEntity : DefaultJson() {
    var rt: Rt? = null

    class Rt {
        var status: String? = null
        var uuid: String? = null
        var userId: String? = null
    }
}
