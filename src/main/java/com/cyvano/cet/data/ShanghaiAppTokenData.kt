/*
 * Immutable token response record; data class equality compares all five fields.
 */
package com.cyvano.cet.data

data class ShanghaiAppTokenData(
    val currentTime: String,
    val msg: String,
    val status: String,
    val rt: Int,
    val info: String
)
