/*
 * PushService subclass whose onBind just returns the parent's binder.
 */
package com.cyvano.cet.ui.mine

import android.content.Intent
import android.os.IBinder
import com.igexin.sdk.PushService

class MyService : PushService() {
    override fun onBind(intent: Intent): IBinder? {
        return super.onBind(intent)
    }
}
