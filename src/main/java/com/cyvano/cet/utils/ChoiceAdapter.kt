/*
 * Shows each ChoiceModel of the given list as one row, with its optionName in the tv_option text
 * view.
 */
package com.cyvano.cet.utils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cyvano.cet.R

class ChoiceAdapter(data: ArrayList<ChoiceModel>) :
    BaseQuickAdapter<ChoiceModel, BaseViewHolder>(R.layout.item_choice_opton, data) {

    override fun convert(helper: BaseViewHolder, item: ChoiceModel) {
        helper.setText(R.id.tv_option, item.optionName)
    }
}
