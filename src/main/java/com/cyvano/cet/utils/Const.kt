/*
 * Fixed strings: a security-notice dialog title and body, and a message-sent key.
 */
package com.cyvano.cet.utils

/**
 * 项目中的常量配置
 */
object Const {
    const val DIALOG_TITLE = "安全提醒"
    const val DIALOG_CONTENT = "您的账户与2021/01/23 11:41在另外一台Android设备登录，建议重新登录"

    const val SEND_MSG_SUCCESS = "send_msg_success"
}
