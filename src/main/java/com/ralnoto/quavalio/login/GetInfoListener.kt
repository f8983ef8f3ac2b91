package com.ralnoto.quavalio.login

/**
 * Callback that receives user details decoded from the shared file.
 */
interface GetInfoListener {

    fun info(u: String?, i: String?, n : String?, h : String?)
}
