/*
 * Builds the bottom answer sheet for a CommonExaminationActivity on demand. As a Function0 it can
 * be handed to a lazy initializer, and each invoke inflates a fresh sheet layout. Each invoke also
 * reads the activity's evaluation id, sustained time, map, type and extType as they are at that
 * moment. Clicks on sheet items are forwarded to the adapter to move to that question, and
 * finishing the examination opens the testing report.
 */
package com.cyvano.cet.ui.examination

import android.content.Intent
import android.view.LayoutInflater
import com.cyvano.cet.R
import com.cyvano.cet.ui.examination.report.ExaminationTestingReportActivity
import com.cyvano.cet.ui.examination.sheet.CommonExaminationAnsSheet

class AnsSheetInitializer(private val activity: CommonExaminationActivity) :
    Function0<CommonExaminationAnsSheet> {
    override fun invoke(): CommonExaminationAnsSheet {
        return CommonExaminationAnsSheet(
            activity,
            LayoutInflater.from(activity)
                .inflate(R.layout.content_bottom_examination_ans_sheet, null, false),
            activity.mEvaluationId,
            activity.mSutainedTime,
            activity.map,
            activity.mType,
            activity.extType,
            -1,
            -1,
            onAnsSheetItemClick = {
                // mAdapter is lateinit and may not be set yet
                val adapter = try {
                    activity.mAdapter
                } catch (e: UninitializedPropertyAccessException) {
                    // Returning null makes an item click that comes before an observer assigns
                    // mAdapter do nothing instead of throwing.
                    null
                }
                adapter?.setExaminationPositionByQuestionNo(it)
            },
            onFinishedExamination = {
                val intent = Intent(activity, ExaminationTestingReportActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra(
                    "EXAMINATION_KET_POINT_TYPE",
                    activity.examinationKeyPointType
                )
                intent.putExtra("EXAMINATION_EVALUATION_ID", activity.mEvaluationId)
                activity.startActivity(intent)
            }
        )

    }
}
