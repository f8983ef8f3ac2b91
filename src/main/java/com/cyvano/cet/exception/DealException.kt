package com.cyvano.cet.exception

import com.google.gson.JsonParseException
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Turns an exception of a network call into a NetResponseException with a code and a message the
 * screens can show.
 */
object DealException {
    @JvmStatic
    fun handlerException(e: Throwable): NetResponseException = when (e) {
        is HttpException -> NetResponseException(e.code().toString(), "服务器错误(${e.code()})")
        is SocketTimeoutException -> NetResponseException("timeout", "网络超时！")
        is ConnectException, is UnknownHostException ->
            NetResponseException("connect", "请求失败，请检查网络连接是否正常")
        is JsonParseException -> NetResponseException("parse", "数据格式异常")
        is NetResponseException -> e
        else -> NetResponseException("", e.message)
    }
}
