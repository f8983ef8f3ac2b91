/*
 * Callback that hands over an examination question and its chosen answer.
 */
package com.cyvano.cet.ui.examination.listener

import com.cyvano.cet.data.ExaminationData

interface OnExaminationClick {
    fun onAnswerSubmitClick(question: ExaminationData.Q, answer: ExaminationData.A)
}
