/*
 * Deletes the file at this path only if it is a regular file, and logs the message of anything
 * thrown.
 */
package com.cyvano.lib_upgrade.extension

import java.io.File

fun String?.deleteFile() {
    try {
        val file = File(this.orEmpty())
        if (file.isFile) {
            file.delete()
            log("删除成功")
        }
    } catch (e: Throwable) {
        log(e.message)
    }
}
