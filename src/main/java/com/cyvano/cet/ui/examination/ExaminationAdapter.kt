/*
 * Feeds a ViewPager2 with one fragment per exam section, choosing the fragment kind from the
 * section's examType, and tracks which global question numbers fall on which page. createFragment
 * fills the question-to-page and page-to-start maps and records each fragment in mSkips. That lets
 * setExaminationPositionByQuestionNo scroll to a page and then ask that page's fragment to move to
 * the question inside it. Fragments call back into skipToExaminationPosition to change pages, and
 * the creation of the last page's view triggers the jump to targetQuestionNo. Answer submissions
 * from listening and reading fragments go through the activity-scoped ExaminationViewModel.
 */
package com.cyvano.cet.ui.examination

import android.view.View

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.cyvano.cet.MyLog
import com.cyvano.cet.data.ExaminationData
import com.cyvano.cet.model.ExaminationViewModel
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.ui.examination.listener.OnExaminationClick
import com.cyvano.cet.ui.examination.listener.OnExaminationQuestionSkip

class ExaminationAdapter(
    private val mActivity: AppCompatActivity,
    private val examinations: ViewPager2,
    private val mData: ExaminationData,
    private val examinationPointType: String,
    private val examinationShowAnylistic: Boolean,
    private val sustainedTime: String,
    private val type: Int,
    private val extType: Int,
    private val choosPosition: Int,
    private val chooseGroupId: Int,
    private val targetQuestionNo: Int? = null,
    private val popAnsSheet: (Long) -> Unit,
) :
    FragmentStateAdapter(mActivity),
    OnExaminationClick {

    /**
     * 问题编号与考题的映射位置
     */
    private val mPositionMap: HashMap<Int, Int> = HashMap()

    /**
     * 考题位置与问题编号的映射
     */
    private val mExaminationQuestionStartMap: HashMap<Int, Int> = HashMap()

    /**
     * 当前问题的编号
     */
    private var mExaminationQuestionNo = 0

    /**
     * Holds the fragments that can move to a question inside their page; it only grows, so a page
     * created twice leaves its older fragment in the list.
     */
    private val mSkips: MutableList<OnExaminationQuestionSkip> = mutableListOf()

    /**
     * 考题位置与 mSkips 中最新片段索引的映射
     */
    private val mSkipIndexMap: HashMap<Int, Int> = HashMap()

    companion object {
        const val TYPE_WRITING = "1" // 写作
        const val TYPE_LISTENING = "2" // 听力
        const val TYPE_READING_COMPREHENSION = "3" // 阅读理解
        const val TYPE_TRANSLATING = "4" // 翻译

        const val DELAYED_TIME_300 = 300L
    }

    /**
     * Scoped to mActivity, so this resolves to the activity's ExaminationViewModel instance rather
     * than a separate one.
     */
    val viewModel: ExaminationViewModel by mActivity.viewModels {
        ExaminationViewModel.Factory(DataInstrumentation())
    }

    /**
     * Question numbers follow page position, not creation order. If page 0 has 3 questions and
     * page 1 has 2, page 0 gets 0–2 and page 1 gets 3–4. Creating a page again gives it the same
     * numbers.
     */
    override fun createFragment(position: Int): Fragment {
        val examination = mData.examInfoResList[position]
        mExaminationQuestionNo = (0 until position).sumOf { mData.examInfoResList[it].questionResList.size }

        MyLog.d("考题的索引 position == " + position + ", 对应问题的数量 == " + examination.questionResList.size
                + ", 当前试题问题的开始编号 == " + mExaminationQuestionNo)

        // Read back by setExaminationPositionByQuestionNo to turn a global question number into an
        // index within this page.
        mExaminationQuestionStartMap[position] = mExaminationQuestionNo

        for (i in 0..examination.questionResList.lastIndex) {
            MyLog.d("i == " + i + ", 当前题号 == " + mExaminationQuestionNo
                    + ", 题号对应的考题位置 position == " + position + ", 考题对应的问题数量 == " + examination.questionResList.size)

            // Re-creating a page writes the same keys with the same values, so this map gains no
            // duplicates.
            mPositionMap[mExaminationQuestionNo] = position
            mExaminationQuestionNo++
        }

        // Each fragment is appended to mSkips, and its index there is kept for this page position.
        mSkipIndexMap[position] = mSkips.size
        // examType selects the fragment; writing and translating share one fragment class and
        // differ only by questionType.
        return when (examination.examType) {
            TYPE_WRITING -> {
                WritingAndTranslatingFragment(
                    examination = examination,
                    examinationPointType = examinationPointType,
                    questionType = 0, // 作文
                    extType = extType,
                    examinationShowAnylistic = examinationShowAnylistic,
                    skipToExaminationPosition = {
                        skipToExaminationPosition(it)
                    },
                    onViewCreatedCallbackToTargetPosition = {
                        onViewCreatedCallbackToTargetPosition(position)
                    },
                ).also { mSkips.add(it) }
            }
            TYPE_TRANSLATING -> {
                WritingAndTranslatingFragment(
                    examination = examination,
                    examinationPointType = examinationPointType,
                    questionType = 1, // 翻译
                    extType = extType,
                    examinationShowAnylistic = examinationShowAnylistic,
                    skipToExaminationPosition = {
                        skipToExaminationPosition(it)
                    },
                    onViewCreatedCallbackToTargetPosition = {
                        onViewCreatedCallbackToTargetPosition(position)
                    },
                ).also { mSkips.add(it) }
            }
            // Listening and reading fragments get this adapter as their click listener, so their
            // submissions reach onAnswerSubmitClick.
            TYPE_LISTENING -> {
                ListeningFragment(
                    examinationClick = this,
                    examination = examination,
                    examinationShowAnylistic = examinationShowAnylistic,
                    choosPosition = choosPosition,
                    chooseGroupId = chooseGroupId,
                    type = type,
                    skipToExaminationPosition = {
                        skipToExaminationPosition(it)
                    },
                    onViewCreatedCallbackToTargetPosition = {
                        onViewCreatedCallbackToTargetPosition(position)
                    },
                ).also { mSkips.add(it) }
            }
            TYPE_READING_COMPREHENSION -> {
                ReadingComprehensionFragment(
                    mExamination = examination,
                    examinationShowAnylistic= examinationShowAnylistic,
                    choosePostion = choosPosition,
                    mAnsClick = this,
                    mType = type,
                    chooseGroupId = chooseGroupId,
                    onVpChange = {
                        skipToExaminationPosition(it)
                    },
                    onViewCreatedCallback = {
                        onViewCreatedCallbackToTargetPosition(position)
                    },
                ).also { mSkips.add(it) }
            }
            else -> {
                // Any other examType falls back to the translating layout and passes no
                // view-created callback, so a page of this kind never starts the jump to
                // targetQuestionNo.
                WritingAndTranslatingFragment(
                    examination = examination,
                    examinationPointType = examinationPointType,
                    questionType = 1, // 未知
                    extType = extType,
                    examinationShowAnylistic = examinationShowAnylistic,
                    skipToExaminationPosition = {
                        skipToExaminationPosition(it)
                    },
                ).also { mSkips.add(it) }
            }
        }
    }

    /**
     * Returns 0 when the section list is null.
     */
    override fun getItemCount() = mData.examInfoResList?.size ?: 0

    override fun onAnswerSubmitClick(q: ExaminationData.Q, a: ExaminationData.A) {
        MyLog.d("q == " + q + ", a == " + a)

        // Observing with mActivity as owner ties the request to the activity's lifecycle; each
        // click adds another observer.
        viewModel.submitAnswer(
            evaluationId = q.evaluationId,
            examInfoId = q.examInfoId,
            questionId = q.questionId,
            userAnswer = a.userAnswer,
            sustainedTime = sustainedTime,
        )
            .observe(mActivity) {
                // 仅触发提交，不处理结果
            }
    }

    /**
     * 通过问题获取对应考题的位置
     */
    fun setExaminationPositionByQuestionNo(questionNo: Int, smoothScroll: Boolean = true): Int? {
        MyLog.i("问题编号 question == " + questionNo)

        // Only pages already created have entries, so a question on a page not yet built returns
        // null without scrolling.
        mPositionMap[questionNo]?.also { position ->
            examinations.setCurrentItem(position, smoothScroll)

            val startIndex = mExaminationQuestionStartMap[mPositionMap[questionNo]]

            MyLog.i("考题开始问题编号 == " + startIndex)

            // The in-page index is the global number minus the page's start: with 3 questions on
            // page 0, question 4 maps to page 1, whose start is 3, so that fragment is told
            // skipTo(1).
            startIndex?.also { i ->
                val to = questionNo - i

                MyLog.i("需要跳转到问题的位置 == " + to)

                // mSkipIndexMap points at the fragment most recently created for this page.
                mPositionMap[questionNo]?.also { position ->
                    mSkipIndexMap[position]?.also { mSkips[it].skipTo(to) }
                }
            }
        }

        // Null when questionNo is unknown, otherwise the page index that was scrolled to.
        return mPositionMap[questionNo]
    }

    /**
     * Moves the pager on a fragment's request and returns the serial id of the first question on
     * the page now shown.
     */
    private fun skipToExaminationPosition(position: Int): Int {
        return examinations.currentItem.let {
            var idx = position
            // A value of 0 means the next page, so from page 2 idx becomes 3; any other value is
            // used directly as a page index, so page 0 cannot be requested here.
            if (idx == 0) {
                idx = it + 1
            }

            // Moving past the last page opens the answer sheet after DELAYED_TIME_300 ms instead
            // of scrolling: with 5 pages, next from page 4 gives idx 5 and the pager stays put.
            if (idx == itemCount) {
                popAnsSheet(DELAYED_TIME_300)
            } else {
                examinations.setCurrentItem(idx)
            }

            // 返回经过 setCurrentItem 之后的值
            val idd = mData.examInfoResList[examinations.currentItem].questionResList[0].questionSerialId
            // Falls back to 0 when the serial id is not a number.
            try {
                idd.toInt()
            } catch (e: Exception) {
                0
            }
        }
    }

    /**
     * Called when a page's view is created; only the last page index triggers the jump, and it is
     * not animated unless smoothScroll is passed.
     */
    private fun onViewCreatedCallbackToTargetPosition(
        examinationAdapterPosition: Int,
        smoothScroll: Boolean = false,
    ) {
        // 最后一个考题创建后跳转到目标问题
        if (examinationAdapterPosition == itemCount - 1) {
            targetQuestionNo?.also {
                setExaminationPositionByQuestionNo(it, smoothScroll)
            }
        }
    }

    class VH(view: View) : RecyclerView.ViewHolder(view)
}
