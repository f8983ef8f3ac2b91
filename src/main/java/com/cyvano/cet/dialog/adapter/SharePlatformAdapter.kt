/*
 * Binds each SharePlatBean to a grid cell, drawing its icon above its label on a single TextView
 * instead of using a separate ImageView.
 */
package com.cyvano.cet.dialog.adapter

import android.graphics.drawable.Drawable
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cyvano.cet.R
import com.cyvano.cet.dialog.share.SharePlatBean

class SharePlatformAdapter(data: MutableList<SharePlatBean>) : BaseQuickAdapter<SharePlatBean, BaseViewHolder>(R.layout.item_expand_share, data) {
    override fun convert(holder: BaseViewHolder, item: SharePlatBean) {
        val drawable: Drawable = context.resources.getDrawable(item.expandResourceId)
        // Compound drawables are drawn within their own bounds, which start empty, so setBounds to
        // the intrinsic size is needed for the icon to show at all.
        drawable.setBounds(0,0,drawable.intrinsicWidth,drawable.intrinsicHeight)
        val textView = holder.getView<TextView>(R.id.item_share_text)
        textView.setCompoundDrawables(null,drawable,null,null)
        textView.text = item.expandName
    }
}
