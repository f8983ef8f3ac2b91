/*
 * Wraps a banner page view. Binding does nothing because the adapter sets the image itself.
 */
package com.cyvano.cet.ui.welcome

import android.view.View
import com.zhpan.bannerview.BaseViewHolder

class WelcomeVH(view: View) : BaseViewHolder<String>(view) {
    override fun bindData(data: String?, position: Int, pageSize: Int) {

    }
}
