/*
 * Builds banner pages from item_weicome_banner and picks each page's image by its position, not by
 * its data string. It then passes the data to the view holder, which does nothing with it.
 */
package com.cyvano.cet.ui.welcome

import android.view.View
import android.widget.ImageView
import com.cyvano.cet.R
import com.zhpan.bannerview.BaseBannerAdapter

class WelcomeBannerAdapter : BaseBannerAdapter<String, WelcomeVH>() {


    override fun createViewHolder(itemView: View, viewType: Int): WelcomeVH {
        return WelcomeVH(itemView)
    }


    override fun onBind(vh: WelcomeVH, data: String, position: Int, pageSize: Int) {

        // Each of positions 0 to 2 gets its own drawable. Any other position runs no branch, so
        // the ImageView keeps whatever image it had.
        when (position) {
            0 -> {
                vh.itemView.findViewById<ImageView>(R.id.iv)
                    .setImageResource(R.drawable.yindao_danci)
            }
            1 -> {
                vh.itemView.findViewById<ImageView>(R.id.iv)
                    .setImageResource(R.drawable.yindao_kaodian)
            }
            2 -> {
                vh.itemView.findViewById<ImageView>(R.id.iv)
                    .setImageResource(R.drawable.yindao_tisheng)
            }
        }

        vh.bindData(data, position, pageSize)

    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_weicome_banner
    }
}
