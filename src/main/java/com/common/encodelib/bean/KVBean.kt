package com.common.encodelib.bean

/**
 * One module key record of the key-distribution reply: the module number, the new key version
 * "nkv" with its key, and the current version "ckv" with its key "cKey".
 */
class KVBean {
    var module: String? = null
    var nkv: String? = null
    var key: String? = null
    var ckv: String? = null
    var cKey: String? = null
}
