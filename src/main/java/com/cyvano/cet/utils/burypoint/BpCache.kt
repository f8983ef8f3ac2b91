package com.cyvano.cet.utils.burypoint

import android.content.Context
import com.cyvano.cet.MainApplication
import java.io.File

/**
 * Where BpController keeps bury points waiting to be sent: a directory under the app's files.
 */
class BpCache(private val context: Context) {
    fun getFiles(): File? = File(context.filesDir, "bury_point").apply { mkdirs() }.takeIf { it.isDirectory }
}

/** The bury-point cache of the app, as BpController reads it (`MainApplication.application.mACache`). */
internal val MainApplication.mACache: BpCache get() = BpCache(this)
