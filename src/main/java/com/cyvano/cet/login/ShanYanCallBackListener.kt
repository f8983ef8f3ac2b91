/*
 * Single-method callback that receives the custom view tapped on the login page.
 */
package com.cyvano.cet.login

import android.view.View

/**
 * 拉起闪验授权页时需要传递进去的回调
 */
fun interface ShanYanCallBackListener {
    fun onClickView(view: View)
}
