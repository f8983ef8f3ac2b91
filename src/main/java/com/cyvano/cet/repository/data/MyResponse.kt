/*
 * Network call result: Success holds the data, Failure holds a NetResponseException.
 */
package com.cyvano.cet.repository.data

import com.cyvano.cet.exception.NetResponseException

sealed class MyResponse<out T> {

    data class Success<out T>(val data: T) : MyResponse<T>()
    data class Failure(val exception: NetResponseException) : MyResponse<Nothing>()
}
