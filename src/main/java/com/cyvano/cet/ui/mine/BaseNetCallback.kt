/*
 * Request callback: onSuccess receives the typed result, onFailure an error message.
 */
package com.cyvano.cet.ui.mine

interface BaseNetCallback<T> {
    fun onSuccess(entity: T)
    fun onFailure(errorMsg: String)
}
