/*
 * Shows a centered popup holding an image that Glide loads from a URL string. Tapping the image
 * opens WebViewActivity at skipActivityUrl and then dismisses the popup, while the close button
 * only dismisses it. The nested TransformationForBitmap target sets the image view's height so the
 * bitmap keeps its aspect ratio at the view's current width.
 */
package com.cyvano.cet.view

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ImageViewTarget
import com.lxj.xpopup.animator.PopupAnimator
import com.lxj.xpopup.core.CenterPopupView
import com.cyvano.cet.R
import com.cyvano.cet.activity.WebViewActivity

class AdPopWindow(private val mContext: Context, private val image: String, private val skipActivityUrl: String) : CenterPopupView(mContext) {
    override fun onCreate() {
        super.onCreate()
        Glide.with(mContext)
                .load(image)
                .asBitmap()
                .error(R.drawable.morentouxiang)
                .into(TransformationForBitmap(findViewById(R.id.iv_activity)))
        findViewById<ImageView>(R.id.activity_close)
                .setOnClickListener {
                    dismiss()
                }
        findViewById<ImageView>(R.id.iv_activity)
                .setOnClickListener {
                    val intent = Intent(mContext, WebViewActivity::class.java)
                    // mContext can be any Context, and starting an activity from a context that is
                    // not an Activity requires this flag.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.putExtra("httpUrl", skipActivityUrl)
                    intent.putExtra("mChannel", "2")
                    mContext.startActivity(intent)
                    dismiss()
                }
    }

    /**
     * The layout inflated into the popup must contain iv_activity and activity_close, since
     * onCreate looks both up by id.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.activity_popping
    }

    override fun getMaxHeight(): Int {
        return super.getMaxHeight()
    }

    override fun getMaxWidth(): Int {
        return 0
    }

    override fun getPopupAnimator(): PopupAnimator {
        return super.getPopupAnimator()
    }

    override fun getPopupHeight(): Int {
        return 0
    }

    override fun getPopupWidth(): Int {
        return 0
    }


    class TransformationForBitmap(private val iv: ImageView) : ImageViewTarget<Bitmap>(iv) {
        override fun setResource(resource: Bitmap) {
            view.setImageBitmap(resource)
            //按比例设置Imageview高度
            val width = resource.width
            val height = resource.height
            // Height is the bitmap height scaled by view width over bitmap width, and the .1
            // factors cancel. For example, a 1000x500 bitmap in a 720px-wide view gives 500 *
            // (72/100) = 360px. If the view has not been measured yet, iv.width is 0 and the
            // height becomes 0.
            val v = height * ((iv.width * .1).toFloat() / (width * .1).toFloat())
            val layoutParams = iv.layoutParams
            layoutParams.height = v.toInt()
            iv.layoutParams = layoutParams
        }

    }

}
