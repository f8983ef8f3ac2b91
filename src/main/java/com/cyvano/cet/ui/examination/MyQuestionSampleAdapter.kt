/*
 * Shows a list of exam questions, each with its own nested list of answer options, and lets the
 * user pick one option per question. For each question the outer adapter lays out the options as a
 * list or a 2- or 4-column grid, shows or hides the analysis section and the question text, and
 * shows a right or wrong status. It then gives the question a fresh OptionAdapter. That adapter
 * receives the per-question handler from onSubmitClick and a reset lambda that repaints the
 * visible option labels. In answer mode a tap records the choice on every option and calls the
 * handler. In analysis mode options are coloured from the standard and user answers, and no click
 * listener is set.
 */
package com.cyvano.cet.ui.examination

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.get
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyvano.cet.MyLog
import com.cyvano.cet.R
import com.cyvano.cet.data.ExaminationData

import org.jetbrains.anko.textColor

/**
 * onSubmitClick is curried: calling it with a position and a question returns the handler that
 * later receives the tapped option.
 */
class MyQuestionSampleAdapter(
    private val mActivity: Activity,
    private val mQuestionType: Int,//1 listening;2 readingComprehension
    private val mDatas: List<ExaminationData.Q>,
    private val examinationShowAnylistic: Boolean,
    private val onSubmitClick: (Int, ExaminationData.Q) -> (ExaminationData.A) -> (Unit)
) : RecyclerView.Adapter<MyQuestionSampleAdapter.VH>() {
    class VH(view: View) : RecyclerView.ViewHolder(view)

    /**
     * The ANS_LIST_TYPE values are strings compared against uiType, while the QUESTION_TYPE values
     * are ints compared against mQuestionType.
     */
    companion object {
        const val ANS_LIST_TYPE_1 = "1"
        const val ANS_LIST_TYPE_2 = "2"
        const val ANS_LIST_TYPE_4 = "4"
        const val QUESTION_TYPE_LISTENING = 1
        const val QUESTION_TYPE_READING_COMPREHENSION = 2
    }

    /**
     * Every row inflates the same layout, so there is a single view type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view =
            LayoutInflater.from(mActivity).inflate(R.layout.content_bottom_sheet_listening_ext, parent, false)
        return VH(view)
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(vh: VH, position: Int) {
        val itemView = vh.itemView
        //根据uiType类型来设置view的样式
        val q = mDatas[position]
        // uiType is only consulted when examType is "3". There, "2" or "4" puts that many options
        // per row, so "4" puts A B C D on one line. Any other uiType leaves the layout manager the
        // view already has.
        when (q.examType) {
            "3" ->
                when (q.uiType) {
                    ANS_LIST_TYPE_1 -> itemView.findViewById<RecyclerView>(R.id.ans).layoutManager =
                        LinearLayoutManager(mActivity)
                    ANS_LIST_TYPE_2 -> itemView.findViewById<RecyclerView>(R.id.ans).layoutManager =
                        GridLayoutManager(mActivity, 2)
                    ANS_LIST_TYPE_4 -> itemView.findViewById<RecyclerView>(R.id.ans).layoutManager =
                        GridLayoutManager(mActivity, 4)
                }
            else -> itemView.findViewById<RecyclerView>(R.id.ans).layoutManager =
                LinearLayoutManager(mActivity)
        }

        if (examinationShowAnylistic) itemView.findViewById<LinearLayout>(R.id.analysis_part).visibility = View.VISIBLE
        else itemView.findViewById<LinearLayout>(R.id.analysis_part).visibility = View.GONE

        // A question type other than 1 or 2 leaves the question text visibility as it was inflated
        // or last bound.
        if (mQuestionType == QUESTION_TYPE_READING_COMPREHENSION) {
            itemView.findViewById<TextView>(R.id.examination_question_content).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.examination_question_content).text = mDatas[position].questionContent
        } else if (mQuestionType == QUESTION_TYPE_LISTENING) {
            itemView.findViewById<TextView>(R.id.examination_question_content).visibility = View.GONE
        }
        itemView.findViewById<TextView>(R.id.analysis_content).text = mDatas[position].descInfo
        itemView.findViewById<TextView>(R.id.correct_option).text = mDatas[position].standardAnswer
        // Only the string "1" counts as correct; any other value, including null, shows the wrong
        // status.
        if (mDatas[position].isCorrect == "1") {
            itemView.findViewById<TextView>(R.id.tv).text = "回答正确"
            itemView.findViewById<ImageView>(R.id.iv).setImageResource(R.drawable.zhengque)
            itemView.findViewById<TextView>(R.id.tv).textColor = 0xff44db97.toInt()
        } else {
            itemView.findViewById<TextView>(R.id.tv).text = "回答错误"
            itemView.findViewById<TextView>(R.id.tv).textColor = 0xffff3f00.toInt()
            itemView.findViewById<ImageView>(R.id.iv).setImageResource(R.drawable.cuowu)
        }

        // onSubmitClick(position, question) is evaluated here, once per bind, and its result is
        // the inner adapter's click handler.
        itemView.findViewById<RecyclerView>(R.id.ans).adapter = OptionAdapter(
            mActivity,
            examinationShowAnylistic,
            mDatas[position].questionAnswerResList,
            onSubmitClick = onSubmitClick(position, mDatas[position]),
            reset = {
                for (i in 0 until itemView.findViewById<RecyclerView>(R.id.ans).childCount) {
                    // Only child views currently attached to the options list are repainted;
                    // options scrolled out of view keep their old style until they are rebound.
                    itemView.findViewById<RecyclerView>(R.id.ans)[i].findViewById<TextView>(R.id.type)
                        .setBackgroundResource(
                            R.drawable.shape_rectangle_sample_option_normal
                        )
                    itemView.findViewById<RecyclerView>(R.id.ans)[i].findViewById<TextView>(R.id.type)
                        .setTextColor(
                            0xff222222.toInt()
                        )
                }
            }
        )
    }

    /**
     * Binds one question's options. The examinationShowAnylistic flag chooses between colouring
     * from the stored answers and accepting taps that rewrite the selection in mDatas.
     */
    class OptionAdapter(
        private val mContext: Context,
        private val examinationShowAnylistic: Boolean,
        private val mDatas: List<ExaminationData.A>,
        val onSubmitClick: (ExaminationData.A) -> Unit,
        val reset: () -> Unit
    ) : RecyclerView.Adapter<OptionViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
            val view =
                LayoutInflater.from(mContext).inflate(R.layout.it_sample_option, parent, false)
            return OptionViewHolder(view)
        }

        override fun getItemCount(): Int {
            return mDatas.size
        }

        override fun onBindViewHolder(vh: OptionViewHolder, position: Int) {
            val itemView = vh.itemView
            val a = mDatas[position]


            if (examinationShowAnylistic) {
                // The standard-answer check comes first, so a correct user choice shows green. For
                // example, with standard "B" and user "C", B is green, C is red, and the rest are
                // normal.
                if (a.answerType == a.standardAnswer) {//正确
                    itemView.findViewById<TextView>(R.id.type)
                        .setBackgroundResource(R.drawable.shape_rectangle_sample_option_green)
                    itemView.findViewById<TextView>(R.id.type).setTextColor(0xffffffff.toInt())
                } else if (a.answerType == a.userAnswer && a.userAnswer != a.standardAnswer) {//错误
                    itemView.findViewById<TextView>(R.id.type)
                        .setBackgroundResource(R.drawable.shape_rectangle_sample_option_red)
                    itemView.findViewById<TextView>(R.id.type).setTextColor(0xffffffff.toInt())
                } else {//其他

                    itemView.findViewById<TextView>(R.id.type)
                        .setBackgroundResource(R.drawable.shape_rectangle_sample_option_normal)
                    itemView.findViewById<TextView>(R.id.type).setTextColor(0xff222222.toInt())
                }
            } else {
                MyLog.e("dbg---------------${a.userAnswer}------------------${a.answerType}")
                // After a tap every option holds the tapped answerType in userAnswer, so on rebind
                // only the tapped option matches here; selected is a second way to reach the same
                // style.
                if (a.userAnswer == a.answerType) {//选中了
                    itemView.findViewById<TextView>(R.id.type)
                        .setBackgroundResource(R.drawable.shape_rectangle_sample_option_selected)
                    itemView.findViewById<TextView>(R.id.type).setTextColor(0xffffffff.toInt())

                } else if (a.selected) {//选中了
                    itemView.findViewById<TextView>(R.id.type)
                        .setBackgroundResource(R.drawable.shape_rectangle_sample_option_selected)
                    itemView.findViewById<TextView>(R.id.type).setTextColor(0xffffffff.toInt())

                } else {//未选中
                    itemView.findViewById<TextView>(R.id.type)
                        .setBackgroundResource(R.drawable.shape_rectangle_sample_option_normal)
                    itemView.findViewById<TextView>(R.id.type).setTextColor(0xff222222.toInt())
                }

                itemView.setOnClickListener {
                    // reset runs before the tapped label is painted, so clearing the other options
                    // does not undo the new selection.
                    reset()
                    itemView.findViewById<TextView>(R.id.type)
                        .setBackgroundResource(R.drawable.shape_rectangle_sample_option_selected)
                    itemView.findViewById<TextView>(R.id.type).setTextColor(0xffffffff.toInt())
                    // Tapping "C" sets userAnswer to "C" on every option, and selected becomes
                    // true only for the tapped object, compared by identity.
                    mDatas.forEach { it.userAnswer = a.answerType; it.selected = it === a }
                    // mDatas[position] is the tapped option a, so the handler receives the option
                    // the user chose.
                    onSubmitClick(mDatas[position])
                }
            }

            // The label and content text are set in both modes, after the styling.
            itemView.findViewById<TextView>(R.id.type).text = a.answerType
            itemView.findViewById<TextView>(R.id.content).text = a.answerContent

        }
    }

    /**
     * A plain holder; the views are looked up with findViewById on each bind rather than cached.
     */
    class OptionViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
