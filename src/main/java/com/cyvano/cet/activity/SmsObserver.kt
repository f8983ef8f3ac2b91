package com.cyvano.cet.activity

import android.app.Activity
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler

/**
 * Watches the SMS inbox; when a new message holds a 4-digit code, posts it to the handler as
 * MSG_RECEIVED_CODE with the code in obj.
 */
class SmsObserver(private val activity: Activity, private val handler: Handler) : ContentObserver(handler) {

    companion object {
        /** MessageCodeLoginActivity.MSG_RECEIVED_CODE */
        private const val MSG_RECEIVED_CODE = 2
    }

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        val cursor = try {
            activity.contentResolver.query(Uri.parse("content://sms/inbox"), arrayOf("body"), null, null, "date desc")
        } catch (e: SecurityException) {
            null
        } ?: return
        cursor.use {
            if (it.moveToFirst()) {
                val body = it.getString(0) ?: return
                Regex("(?<!\\d)\\d{4}(?!\\d)").find(body)?.let { code ->
                    handler.obtainMessage(MSG_RECEIVED_CODE, code.value).sendToTarget()
                }
            }
        }
    }
}
