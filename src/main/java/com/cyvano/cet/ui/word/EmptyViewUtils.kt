/*
 * Inflates an empty-state view and fills its image, tip text and retry button according to the
 * network state and the given type, then returns it unattached.
 */
package com.cyvano.cet.ui.word

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cyvano.cet.R
import com.lantalio.common.util.utils.NetUtils

fun getEmptyView(context: Context, type: Int, block: () -> Unit): View {
    val inflate = View.inflate(context, R.layout.empty_view_vocabulary, null)
    // The network check comes first. Without a connection, the network message is shown whatever
    // the type is.
    if (!NetUtils.isConnected(context)) {
        inflate.findViewById<ImageView>(R.id.iv_image)
            .setImageResource(R.drawable.empty_view_no_network)
        inflate.findViewById<TextView>(R.id.tv_tip).text = "当前网络异常，请点击重试！"
        inflate.findViewById<TextView>(R.id.tv_retry).visibility = View.VISIBLE
    } else if (type == TYPE_NO_DATA) {
        inflate.findViewById<ImageView>(R.id.iv_image)
            .setImageResource(R.drawable.empty_view_no_data)
        inflate.findViewById<TextView>(R.id.tv_tip).text = "暂无数据"
        inflate.findViewById<TextView>(R.id.tv_retry).visibility = View.INVISIBLE
    } else if (type == TYPE_FAILED) {
        inflate.findViewById<ImageView>(R.id.iv_image)
            .setImageResource(R.drawable.empty_view_load_fail)
        inflate.findViewById<TextView>(R.id.tv_tip).text = "页面加载失败，请重新加载！"
        inflate.findViewById<TextView>(R.id.tv_retry).visibility = View.VISIBLE
    }
    // Every case attaches the callback, including no-data, where the button is invisible. When
    // connected with a type other than the two constants, the layout's own defaults stay.
    inflate.findViewById<TextView>(R.id.tv_retry).setOnClickListener { block() }
    return inflate
}

/**
 * These values select the state in getEmptyView: 0 means no data and 1 means loading failed.
 */
const val TYPE_NO_DATA = 0
const val TYPE_FAILED = 1
