/*
 * Builds a loading dialog in code: a vertical, centered layout with a 30dp progress bar using a
 * rotating drawable and a "loading" label below it. The dialog is shown before it is returned; the
 * caller keeps it and later passes it to dismissDialog.
 */
package com.cyvano.cet.precondition

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.cyvano.cet.R
import com.cyvano.cet.view.Densities

object MyLoading {
    fun showLoading(context: Context): Dialog {
        var mRootView: LinearLayout = LinearLayout(context)
        mRootView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mRootView.gravity = Gravity.CENTER
        mRootView.orientation = LinearLayout.VERTICAL
        var progressBar = ProgressBar(context)
        // dpToPx returns a float, so it is truncated to whole pixels.
        progressBar.layoutParams = LinearLayout.LayoutParams(Densities.dpToPx(context, 30f).toInt(), Densities.dpToPx(context, 30f).toInt())
        progressBar.indeterminateDrawable = context.resources.getDrawable(R.drawable.animation_rotate_loading_list)
        var progressBarTv = TextView(context)
        var progressBarTvLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // The 36 top margin is in raw pixels, not dp.
        progressBarTvLayoutParams.setMargins(0, 36, 0, 0)
        progressBarTv.layoutParams = progressBarTvLayoutParams
        progressBarTv.text = "加载中..."
        progressBarTv.setTextColor(0xFFF0F0F0.toInt())
        progressBarTv.textSize = 15f
        mRootView.addView(progressBar)
        mRootView.addView(progressBarTv)
        var mDialog = Dialog(context, R.style.AppTheme_Loading)
        // The back key can cancel the dialog, but a touch outside it cannot.
        mDialog.setCancelable(true)
        mDialog.setCanceledOnTouchOutside(false)
        mDialog.setContentView(mRootView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
        // Throws if the dialog has no window.
        val dialogWindow = mDialog.window!!
        val lp = dialogWindow.attributes
        // The window spans the full width, and its height wraps the content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialogWindow.setGravity(Gravity.CENTER)
        dialogWindow.attributes = lp
        mDialog.show()
        return mDialog
    }

    fun dismissDialog(dialog: Dialog?) {
        // A null or already hidden dialog is left alone, so repeated calls do nothing.
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }
}
