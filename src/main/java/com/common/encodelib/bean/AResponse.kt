package com.common.encodelib.bean

import com.lantalio.net.DefaultJson

/**
 * Reply of the key-distribution request: rt.imageList holds the RSA-encrypted KVBean records.
 */
class AResponse : DefaultJson() {
    var rt: Rt? = null

    class Rt {
        var imageList: List<String>? = null
    }
}
