package com.cyvano.lib_upgrade.extension

import android.util.Log

/**
 * Logcat output of the updater, tag "UpdateAppUtils".
 */
fun log(content: Any?) {
    Log.d("UpdateAppUtils", content.toString())
}
