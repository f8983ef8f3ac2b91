/*
 * Reacts to loaded ExaminationData by wiring up the exam screen of a CommonExaminationActivity. It
 * records the start time, fills the activity's question-to-group map, stores the data and
 * evaluation id, then builds the ExaminationAdapter and attaches it to the examinations
 * ViewPager2. It then hooks up the answer-sheet and submit buttons and starts the timer from
 * maxTestTime. The loading dialog is dismissed last, so it stays up until the screen is wired.
 */
package com.cyvano.cet.ui.examination

import android.app.Dialog
import android.view.View
import android.widget.RadioButton
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.cyvano.cet.R
import com.cyvano.cet.data.ExaminationData
import com.cyvano.cet.dialog.CetAlertDialog
import com.cyvano.cet.precondition.MyLoading

class AuthenticityDetailObserver(
    private val activity: CommonExaminationActivity,
    private val examinationType: String?,
    private val dialog: Dialog
) :
    Observer<ExaminationData> {
    override fun onChanged(data: ExaminationData) {
        activity.mExaminationTestStartTime = System.currentTimeMillis()
        if (data.examInfoResList.isNotEmpty()) {
            // Maps each question's serial id to the index of its group, and the same map is handed
            // to the answer sheet. For example, group 0 with questions 1 and 2 and group 1 with
            // question 3 give {1→0, 2→0, 3→1}.
            for ((i, examination) in data.examInfoResList.withIndex()) {
                examination.questionResList.forEach { q ->
                    activity.map!!.put(
                        q.questionSerialId.toInt(),
                        i
                    )
                }
            }
        }
        activity.examinationData = data

        activity.mEvaluationId = data.evaluationId

        // The adapter receives the activity's current choosePosition and mChooseGroupId, and the
        // pager is then moved to mChooseGroupId. An empty group list still gets an offscreen limit
        // of 1, because ViewPager2 rejects 0.
        activity.mAdapter =
            ExaminationAdapter(
                activity,
                activity.findViewById<View>(R.id.examinations) as ViewPager2,
                data,
                activity.examinationKeyPointType,
                activity.examinationShowAnylistic,
                activity.mSutainedTime,
                activity.mType,
                activity.extType,
                activity.choosePosition,
                activity.mChooseGroupId,
                popAnsSheet = { activity.popping(it) }
            )

        (activity.findViewById<View>(R.id.examinations) as ViewPager2).adapter = activity.mAdapter
        (activity.findViewById<View>(R.id.examinations) as ViewPager2).offscreenPageLimit =
            data.examInfoResList.size.coerceAtLeast(1)

        (activity.findViewById<View>(R.id.examinations) as ViewPager2).currentItem =
            activity.mChooseGroupId
        activity.findViewById<RadioButton>(R.id.show_ans_sheet).setOnClickListener {
            activity.popping()
        }

        activity.findViewById<RadioButton>(R.id.submit_ans_sheet).setOnClickListener {
            if (activity.mSheet != null) {
                activity.mSheet.dismiss()
            }

            CetAlertDialog(activity, 1)
                .setTitleText(R.string.dialog_confirm_title)
                .setHintText(R.string.dialog_confirm_content)
                .setLeftString("取消")
                .setRightClickListener(object : CetAlertDialog.BtnClickListener {
                    override fun onClickBtn(dialog: CetAlertDialog) {
                        activity.commonSubmit(activity.extType, examinationType, 1)
                    }
                })
                .setRightString("是的")
                .show()
        }
        // A maxTestTime that does not parse as a long falls back to 20000, so setup continues.
        val times = try {
            data.maxTestTime.toLong()
        } catch (exception: NumberFormatException) {
            20000L
        }
        activity.startTimer(times)

        MyLoading.dismissDialog(dialog)
    }
}
