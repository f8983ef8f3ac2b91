/*
 * Binds WordResult items into item_learn_outcome rows showing the word, pronunciation and
 * translation. The row background depends on whether the answer was right or wrong, and a colored
 * dot shows the mastery level.
 */
package com.cyvano.cet.ui.word

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cyvano.cet.R
import com.cyvano.cet.data.WordResult
import com.cyvano.cet.utils.ScreenUtil
import com.cyvano.cet.view.CircleDotView
import android.widget.TextView

class LearnOutcomeAdapter :
    BaseQuickAdapter<WordResult, BaseViewHolder>(R.layout.item_learn_outcome) {
    override fun convert(holder: BaseViewHolder, item: WordResult) {
        holder.setText(R.id.tv_word_name, item.wordName)
        holder.setText(R.id.tv_pronunciation, item.pronunciation)
        holder.setText(R.id.tv_translation, item.translation)
        // Caps the word at four fifths of the screen width. For example, 1080 / 5 * 4 = 864 px,
        // with integer division.
        holder.getView<TextView>(R.id.tv_word_name).maxWidth = ScreenUtil.getScreenWidth(context) / 5 * 4
        holder.getView<ConstraintLayout>(R.id.container)
            .setBackgroundColor(
                ContextCompat.getColor(
                    context, when (item.wrongRight) {
                        // Only WRONG gets a highlighted background, while RIGHT and any other
                        // value stay white.
                        WordResult.RIGHT -> R.color.white
                        WordResult.WRONG -> R.color.color_FFF1EC
                        else -> R.color.white
                    }
                )
            )
        // setDotColor gets a color resource id, not a resolved color; unknown levels use color_999
        // like DEGREE_LEVEL2.
        holder.getView<CircleDotView>(R.id.cdv_dot).setDotColor(
            when (item.degreeLevel) {
                WordResult.DEGREE_LEVEL1 -> R.color.color_44DB97
                WordResult.DEGREE_LEVEL2 -> R.color.color_999
                WordResult.DEGREE_LEVEL3 -> R.color.font_ffff3f00
                else -> R.color.color_999
            })

    }
}
