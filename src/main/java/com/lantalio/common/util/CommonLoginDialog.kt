/*
 * Shows a dialog pinned to the bottom of the screen, spanning its full width over a transparent
 * window background, with a close button and a login button. Callers set a LoginListener before
 * the user taps login, either through setOnLoginListener or the property. They may also fill in
 * the name, app label and avatar with setUserInfo.
 */
package com.lantalio.common.util

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide

class CommonLoginDialog(context: Context) : Dialog(context, 0) {

    var loginListener: LoginListener? = null

    interface LoginListener {
        fun toLogin()
    }

    init {
        // 设置 Dialog 的样式
        setContentView(R.layout.common_login_layout)
        window?.setGravity(Gravity.BOTTOM)

        // The window's layout attributes are read, changed and assigned back, so the full width
        // and content-fitting height take effect on the window.
        val lp = window?.attributes
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) //设置对话框背景为透明
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = lp

        // 找到布局中的控件并设置
        val closeButton: ImageView = findViewById(R.id.close_btn)
        closeButton.setOnClickListener {
            dismiss()
        }

        val loginButton: View = findViewById(R.id.rl_login_btn)
        // Tapping login calls toLogin only when a listener is set, then dismisses the dialog
        // either way.
        loginButton.setOnClickListener {
            if (loginListener != null) {
                loginListener!!.toLogin()
            }
            dismiss()
        }
    }

    fun setUserInfo(context: Context,name:String,app:String,head : String){
        findViewById<TextView>(R.id.tv_user_name).text = name
        findViewById<TextView>(R.id.tv_app_name).text = app
        // 设置头像
        Glide.with(context)
            .load(head) // 头像 URL
            .asBitmap()
            .into(findViewById(R.id.iv_user_head) as ImageView)
    }

    fun setOnLoginListener(loginListener: LoginListener) {
        this.loginListener = loginListener
    }
}
