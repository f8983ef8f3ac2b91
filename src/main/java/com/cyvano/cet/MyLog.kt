package com.cyvano.cet

import android.util.Log

/**
 * The app's log wrapper over android.util.Log, under one fixed tag unless a tag is given.
 */
object MyLog {
    private const val TAG = "cet"

    fun i(msg: String) {
        Log.i(TAG, msg)
    }

    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun e(msg: String) {
        Log.e(TAG, msg)
    }

    fun e(t: Throwable) {
        Log.e(TAG, t.message ?: t.toString(), t)
    }
}
