/*
 * Holds string constants used as event names for login and slide-verification results.
 */
package com.cyvano.cet.ui.mine

object Event {
    /**
     * 登录成功
     */
    const val LOGIN_SUCCESS = "login_success"

    /**
     * 拖动成功
     */
    const val SLIDE_SUCCESS = "slide_success"
}
