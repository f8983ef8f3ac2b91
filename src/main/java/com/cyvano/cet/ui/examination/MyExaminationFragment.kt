package com.cyvano.cet.ui.examination

import androidx.fragment.app.Fragment
import com.cyvano.cet.ui.examination.listener.OnExaminationQuestionSkip

/**
 * Base of the examination pages that ExaminationAdapter shows: each page can be told to move to one
 * of its own questions (skipTo).
 */
abstract class MyExaminationFragment : Fragment(), OnExaminationQuestionSkip {

    override fun onFragmentViewCreateCallback() {
    }
}
