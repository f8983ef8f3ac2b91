/*
 * Forwards activity results to the UMeng share SDK and keeps one loading dialog for subclasses.
 */
package com.cyvano.cet.ui.base

import android.app.Dialog
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.umeng.socialize.UMShareAPI
import com.cyvano.cet.precondition.MyLoading

open class BaseShareActivity : AppCompatActivity() {
    var loadingDialog: Dialog? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    open fun showLoading() {
        // Shows the existing dialog again; MyLoading creates it only on first use, while it is
        // still null.
        loadingDialog?.show() ?: let {
            loadingDialog = MyLoading.showLoading(this)
        }
    }

    open fun dismissLoading() {
        // The dialog reference is kept, so a later showLoading reuses it.
        MyLoading.dismissDialog(loadingDialog)
    }
}
