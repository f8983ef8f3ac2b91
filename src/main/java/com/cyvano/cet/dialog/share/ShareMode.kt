/*
 * Runtime-retained marker annotation without members, placed on SharePlatBean.expandId.
 */
package com.cyvano.cet.dialog.share

@Retention(AnnotationRetention.RUNTIME)
annotation class ShareMode()
