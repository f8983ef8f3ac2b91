/*
 * Models a server reply as nested data classes: the time, code and message at the top, and the
 * user's level, image URL, nickname and id under data.userinforeq.
 */
package com.cyvano.cet.ui.mine

data class UpdateUserData(
    val server_current_time: String,
    val code: String,
    val message: String,
    val data: Data
) {

    data class Data(
        val userinforeq: Content
    )

    data class Content(
        val cetLevel: Int,
        val imgUrl: String,
        val nickName: String,
        val userId: String
    )
}
