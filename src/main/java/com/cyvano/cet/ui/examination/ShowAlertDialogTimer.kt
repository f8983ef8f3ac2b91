/*
 * Counts down on the submit button, showing the label with the remaining whole seconds in
 * parentheses, then plain 交卷 when finished.
 */
package com.cyvano.cet.ui.examination

import android.widget.TextView

import com.cyvano.cet.precondition.MyTimer

class ShowAlertDialogTimer(
    private val submitExamination: TextView,
    millisInFuture: Long,
    countDownInterval: Long
) : MyTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        // Division truncates, so 2500 ms shows 2, and ticks under one second leave the previous
        // label until onFinish.
        val second = (millisUntilFinished / 1000).toInt()
        if (second > 0) {
            submitExamination.text = "交卷（" + second + "）"
        }
    }

    override fun onFinish() {
        submitExamination.text = "交卷"
    }

}
