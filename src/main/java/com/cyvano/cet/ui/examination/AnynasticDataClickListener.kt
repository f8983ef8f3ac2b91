/*
 * Handles a click by closing the answer sheet if it is open, then asking for confirmation before
 * submitting through commonSubmit.
 */
package com.cyvano.cet.ui.examination

import android.view.View
import com.cyvano.cet.R
import com.cyvano.cet.dialog.CetAlertDialog

class AnynasticDataClickListener(private val activity: CommonExaminationActivity) :
    View.OnClickListener {
    override fun onClick(v: View) {
        if (activity.mSheet.isShowing) {
            activity.mSheet.dismiss()
        }
        CetAlertDialog(activity, 1)
            .setTitleText(R.string.dialog_confirm_title)
            .setHintText(R.string.dialog_confirm_content)
            .setLeftString("取消")
            .setRightClickListener(object : CetAlertDialog.BtnClickListener {
                override fun onClickBtn(dialog: CetAlertDialog) {
                    // Submission runs only from the right button, and the first argument is 2 when
                    // examinationCompleteness is true and 1 otherwise.
                    activity.commonSubmit(
                        if (activity.examinationCompleteness) 2 else 1,
                        activity.examinationType,
                        1
                    )
                }
            })
            .setRightString("是的")
            .show()
    }
}
