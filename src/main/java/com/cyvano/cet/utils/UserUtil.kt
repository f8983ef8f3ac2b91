/*
 * Turns a stored level value into display text: only "4" and "6" get their own labels, and any
 * other value yields the 未设置 label.
 */
package com.cyvano.cet.utils

import kotlin.jvm.JvmStatic

object UserUtil {
    @JvmStatic
    fun getEnLevelText(level: String): String {
        return when (level) {
            "4" -> {
                "四级"
            }
            "6" -> {
                "六级"
            }
            else -> {
                "未设置"
            }
        }
    }

    /**
     * Same mapping as getEnLevelText, but with word-page title labels.
     */
    fun getWordPageTitleByCetLevel(cetLevel: String): String =
        when (cetLevel) {
            "4" -> {
                "四级词汇"
            }
            "6" -> {
                "六级词汇"
            }
            else -> {
                "未设置"
            }
        }
}
