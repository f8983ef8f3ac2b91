/*
 * Sets up the exam screen once key-point examination data arrives. It may start timeCount, stores
 * the data and evaluation id on the activity, builds the ExaminationAdapter for the examinations
 * ViewPager2 and hooks up the answer-sheet and submit buttons. Unlike the observer for
 * time-limited data, it fills no question map and reads no maxTestTime. The loading dialog is
 * dismissed only after all of this wiring is done.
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
import com.lantalio.common.util.utils.FastClickUtils

class KeyPointExaminationObserver(
    private val activity: CommonExaminationActivity,
    private val examinationType: String,
    private val examinationKeyPointType: String,
    private val dialog: Dialog
) : Observer<ExaminationData> {
    override fun onChanged(examinationData: ExaminationData) {
        // Only examination types "2" and "3" start timeCount and set mTimerDirection to 2, and any
        // other type leaves both unchanged.
        if (examinationType == "3" || examinationType == "2") {
            activity.timeCount.start()
            activity.mTimerDirection = 2
        }
        activity.examinationData = examinationData
        activity.mEvaluationId = examinationData.evaluationId

        activity.mAdapter =
            ExaminationAdapter(
                activity,
                activity.findViewById<View>(R.id.examinations) as ViewPager2,
                examinationData,
                examinationKeyPointType,
                activity.examinationShowAnylistic,
                activity.mSutainedTime,
                activity.mType,
                activity.extType,
                activity.choosePosition,
                activity.mChooseGroupId,
                popAnsSheet = { activity.popping(it) }
            )

        (activity.findViewById<View>(R.id.examinations) as ViewPager2).adapter = activity.mAdapter
        // The offscreen limit is set only when the group list is not null, and a non-null empty
        // list gives 1, because ViewPager2 does not accept 0.
        if (examinationData.examInfoResList != null) {
            (activity.findViewById<View>(R.id.examinations) as ViewPager2).offscreenPageLimit =
                examinationData.examInfoResList.size.coerceAtLeast(1)
        }

        activity.findViewById<RadioButton>(R.id.show_ans_sheet).setOnClickListener {
            activity.popping()
        }

        activity.findViewById<RadioButton>(R.id.submit_ans_sheet).setOnClickListener {
            if (activity.mSheet.isShowing) {
                activity.mSheet.dismiss()
            }
            // The sheet is closed before the fast-click check, so a rapid repeat tap still hides
            // it but opens no second confirmation dialog.
            if (FastClickUtils.getInstance().isFastClick) {
                return@setOnClickListener
            }

            CetAlertDialog(activity, 1)
                .setTitleText(R.string.dialog_confirm_title)
                .setHintText(R.string.dialog_confirm_content)
                .setLeftString("取消")
                .setRightClickListener(object : CetAlertDialog.BtnClickListener {
                    override fun onClickBtn(dialog: CetAlertDialog) {
                        // Confirming submits through clicPointSubmmit rather than commonSubmit.
                        activity.clicPointSubmmit()
                    }
                })
                .setRightString("是的")
                .show()
        }

        MyLoading.dismissDialog(dialog)
    }
}
