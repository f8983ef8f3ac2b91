package com.cyvano.cet.ui.examination

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.cyvano.cet.R
import com.cyvano.cet.data.ExaminationData
import com.cyvano.cet.model.ExaminationViewModel
import com.cyvano.cet.repository.DataInstrumentation

/**
 * A writing (questionType 0) or translation (1) page: one question answered in a text box. Submitting
 * sends the text as the question's answer and moves on like the last answer of a choice group. In
 * analysis mode the box gives way to the user's answer, the reference answer and the explanation.
 */
class WritingAndTranslatingFragment(
    private val examination: ExaminationData.Examination,
    private val examinationPointType: String,
    private val questionType: Int,
    private val extType: Int,
    private val examinationShowAnylistic: Boolean,
    private val skipToExaminationPosition: (Int) -> Int,
    private val onViewCreatedCallbackToTargetPosition: (() -> Unit)? = null
) : MyExaminationFragment() {

    /**
     * Scoped to the activity, so it is the instance ExaminationAdapter submits choice answers with.
     */
    private val viewModel: ExaminationViewModel by activityViewModels {
        ExaminationViewModel.Factory(DataInstrumentation())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_examination_writing_and_translating, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.examination_part_description).text = examination.title
        view.findViewById<TextView>(R.id.examination_direction).text = examination.directions
        view.findViewById<TextView>(R.id.examination_content).text =
            if (examination.examContent.isNullOrEmpty()) examination.titleContent else examination.examContent

        val question = examination.questionResList.firstOrNull()
        val answerBox = view.findViewById<EditText>(R.id.answer_box)
        val submit = view.findViewById<TextView>(R.id.submit_answer)
        answerBox.hint = if (questionType == 0) "请在此输入你的作文" else "请在此输入你的译文"
        answerBox.setText(question?.userAnswer)

        if (examinationShowAnylistic) {
            answerBox.visibility = View.GONE
            submit.visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.analysis_part).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.user_answer).text = question?.userAnswer
            view.findViewById<TextView>(R.id.standard_answer).text = question?.standardAnswer
            view.findViewById<TextView>(R.id.analysis_content).text = question?.descInfo
        } else if (question != null) {
            submit.setOnClickListener {
                viewModel.submitAnswer(
                    evaluationId = question.evaluationId,
                    examInfoId = question.examInfoId,
                    questionId = question.questionId,
                    userAnswer = answerBox.text.toString(),
                    sustainedTime = (activity as? CommonExaminationActivity)?.mSutainedTime ?: ""
                ).observe(viewLifecycleOwner) {
                    // 仅触发提交，不处理结果
                }
                skipToExaminationPosition.invoke(0)
            }
        }

        onViewCreatedCallbackToTargetPosition?.let {
            view.postDelayed({ it.invoke() }, 300L)
        }
    }

    /**
     * The page holds a single question, so there is no inner position to move to.
     */
    override fun skipTo(position: Int) {
    }
}
