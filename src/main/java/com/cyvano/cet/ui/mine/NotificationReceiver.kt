/*
 * For each broadcast, logs the "content" extra (the text "null" when it is absent) and opens
 * ReceiverTestActivity. NEW_TASK is required to start an activity from a receiver's non-activity
 * context. SINGLE_TOP reuses an instance already on top.
 */
package com.cyvano.cet.ui.mine

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.cyvano.cet.utils.LogUtil

class NotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val content = intent.getStringExtra("content")?:"null"
        LogUtil.d(TAG,"content =$content")
        context.startActivity(Intent(context,ReceiverTestActivity ::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        })
    }

    companion object{
        const val TAG="NotificationReceiver"
    }
}
