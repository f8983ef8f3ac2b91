/*
 * Push message: status, time and msg wrap a nested Data carrying file name, id, url and numeric
 * codes.
 */
package com.cyvano.cet.data

data class PushData(
    val currentTime: String,
    val msg: String,
    val rt: Data,
    val status: String
) {
    data class Data(
        val fileName: String,
        val code: Int,
        val type: Int,
        val message: String,
        val url: String,
        val fileId: String
    )
}
