/*
 * Generic response wrapper whose type parameter T decides what the rt payload holds.
 */
package com.cyvano.cet.data

data class ShanghaiPackingData<T>(
    val currentTime: String,
    val msg: String,
    val rt: T,
    val status: String,
)
