package com.cyvano.lib_upgrade.listener

/**
 * 下载过程监听, called on the main thread.
 */
interface UpdateDownloadListener {
    fun onStart()

    /** @param progress 0..100 */
    fun onDownload(progress: Int)

    fun onFinish()

    fun onError(e: Throwable)
}
