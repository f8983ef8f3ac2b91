/*
 * Models a request outcome as data, loading, or an error code with an optional message.
 */
package com.lantalio.net.service

/**
 * 请求网络返回值与错误码的封装
 */
sealed class StateResult<out R> {
    data class Success<out T>(val data: T) : StateResult<T>()
    object Loading : StateResult<Nothing>()
    data class Error(val code: Int, val msg: String?) : StateResult<Nothing>()
}
