/*
 * Wraps an optional payload rt with mutable time, status and message fields.
 */
package com.lantalio.net.service

data class Data<T>(
    val rt: T? = null,
    var currentTime: Long? = null,
    var status: String? = null,
    var msg: String? = null,
    var info: String? = null
)
