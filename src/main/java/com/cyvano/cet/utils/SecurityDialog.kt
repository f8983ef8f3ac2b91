/*
 * A two-button prompt using the common_alert_dialog style. onCreate inflates dialog_security and
 * fills the title, content and both button labels from the constructor values and
 * mCancelText/mConfirmText. Taps on the cancel and confirm views go to the SecurityDialogClick
 * callback. The dialog does not dismiss itself anywhere in this code.
 */
package com.cyvano.cet.utils

import android.app.Dialog
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.cyvano.cet.R

class SecurityDialog(context: Context, var dialogTitle: String, var content: String, var securityDialogClick: SecurityDialogClick) : Dialog(context, R.style.common_alert_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_security)

        val layoutParams = WindowManager.LayoutParams()
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.format = PixelFormat.RGBA_8888
        layoutParams.gravity = Gravity.CENTER
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        }
        findViewById<TextView>(R.id.tv_title).text = dialogTitle
        findViewById<TextView>(R.id.tv_content).text = content
        // Reading the stored labels here means text set through the setters before the dialog is
        // shown still appears.
        findViewById<TextView>(R.id.tv_cancel).text = mCancelText
        findViewById<TextView>(R.id.tv_confirm).text = mConfirmText
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener{
            securityDialogClick.cancel()
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener{
            securityDialogClick.confirm()
        }
    }

    /**
     * Default button labels. The setters below overwrite them, and onCreate reads them.
     */
    var mCancelText: String = "退出"
    var mConfirmText: String = "重新登录"

    /**
     * Returns the dialog for chaining. The safe call skips the view update when the view is not
     * found, and onCreate applies the stored value later.
     */
    fun setCancelText(text: String) = apply { mCancelText = text; findViewById<TextView>(R.id.tv_cancel)?.text = mCancelText }

    fun setConfirmText(text: String) = apply { mConfirmText = text; findViewById<TextView>(R.id.tv_confirm)?.text = mConfirmText }

    interface SecurityDialogClick {
        fun cancel()
        fun confirm()
    }
}
