package com.cyvano.lib_upgrade.constant

/**
 * 下载方式
 *
 */
object DownLoadBy {

    /**
     * 通过应用内下载
     */
    const val APP = 0x0101

    /**
     * 通过浏览器下载
     */
    const val BROWSER = 0x0102
}
