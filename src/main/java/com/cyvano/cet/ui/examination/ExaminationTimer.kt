/*
 * Counts the exam down through MyTimer: each tick saves the remaining milliseconds on the activity
 * and writes them, formatted, into the examination_time view, and finishing shows the activity's
 * alert dialog.
 */
package com.cyvano.cet.ui.examination

import android.widget.TextView

import com.cyvano.cet.R
import com.cyvano.cet.precondition.MyTimer

class ExaminationTimer(
    private val activity: CommonExaminationActivity,
    private val capturedMillis: Long,
    millisInFuture: Long,
    countDownInterval: Long
) : MyTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        activity.mTimerMillisWhenShowSheet = millisUntilFinished
        val formatTime = getFormatTime(millisUntilFinished)
        activity.findViewById<TextView>(R.id.examination_time).text = formatTime
    }

    override fun onFinish() {
        activity.showAlertDialog()
    }
}
