/*
 * Callback pair for an async result: onSuccess gets the value, onFailure an error message.
 */
package com.cyvano.cet.utils

interface BaseCallback<T: Any?> {
    fun onSuccess(t: T)
    fun onFailure(errorMsg: String)
}
