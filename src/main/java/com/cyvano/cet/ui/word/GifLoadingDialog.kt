/*
 * Shows a loading dialog on a transparent background that cannot be dismissed by touching outside
 * it. The GIF comes from either a resource or a file path, and an optional caption goes with it.
 */
package com.cyvano.cet.ui.word

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.appcompat.widget.AppCompatTextView
import com.cyvano.cet.R
import com.cyvano.cet.utils.ScreenUtil
import java.io.IOException
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

class GifLoadingDialog(context: Context) : Dialog(context) {

    init {
        setContentView(R.layout.dialog_gif_loading)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.attributes?.apply {
            // Both sides use the screen width, so the dialog is square. Integer division gives,
            // for example, 1080 / 5 * 3 = 648.
            width = ScreenUtil.getScreenWidth(context) / 5 * 3
            height = ScreenUtil.getScreenWidth(context) / 5 * 3
        }
        // Assigning the attributes back pushes the edited size to the window.
        window?.attributes = window?.attributes
        setCanceledOnTouchOutside(false)
    }

    fun setImageText(imageRes: Int, text: String?) {
        text?.run { findViewById<AppCompatTextView>(R.id.tv_text).text = text }
        findViewById<GifImageView>(R.id.iv_gif).setImageResource(imageRes)
    }

    @Throws(IOException::class)
    fun setImageText(imagePath: String?, text: String?) {
        text?.run { findViewById<AppCompatTextView>(R.id.tv_text).text = text }
        findViewById<GifImageView>(R.id.iv_gif).apply {
            this.setImageDrawable(imagePath?.run { GifDrawable(imagePath) })
        }
    }
}
