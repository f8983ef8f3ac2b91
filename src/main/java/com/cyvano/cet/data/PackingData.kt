/*
 * Generic response envelope: status strings and server time wrap a payload of type T.
 */
package com.cyvano.cet.data

data class PackingData<T>(
    val server_current_time: String,
    val code: String,
    val message: String,
    val state: String,
    val data: T
)
