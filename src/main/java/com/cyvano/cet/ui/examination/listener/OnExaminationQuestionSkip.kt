/*
 * Callbacks for jumping to a question index and for fragment view creation.
 */
package com.cyvano.cet.ui.examination.listener

interface OnExaminationQuestionSkip {
    fun skipTo(position: Int)
    fun onFragmentViewCreateCallback()
}
