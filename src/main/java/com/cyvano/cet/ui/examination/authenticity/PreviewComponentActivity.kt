/*
 * Shows a preview of one exam section before the user starts it, then opens
 * CommonExaminationActivity for that section. The EXAMINATION_WHERE_FROM extra picks the data
 * source: when it is FROM_AUTHENTICITY the section comes from a serialized Component passed in the
 * intent; otherwise getData asks the view model for it. Both paths fill the same title,
 * question-count, suggested-time and illustration views. They also set maxTestTimeMinute from the
 * exam type code, and the start button hands that value on. The activity finishes itself once the
 * next screen is started.
 */
package com.cyvano.cet.ui.examination.authenticity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.cyvano.cet.R
import com.cyvano.cet.data.AuthenticityData
import com.cyvano.cet.eventbus.ChooseEvent
import com.cyvano.cet.model.LearningAuthenticityPreviewViewModel
import com.cyvano.cet.precondition.MyLoading
import com.cyvano.cet.precondition.MyTimer
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.ui.examination.CommonExaminationActivity
import com.lantalio.common.util.utils.StringUtils
import org.greenrobot.eventbus.EventBus

class PreviewComponentActivity : AppCompatActivity() {

    /**
     * Like the other extras below, this is read from the launching intent on first access, so it
     * is null if the caller did not supply it.
     */
    private val examinationName by lazy { intent.getStringExtra("EXAMINATION_NAME") }

    val examinationType by lazy { intent.getStringExtra("EXAMINATION_TYPE") }

    /**
     * If the extra is missing this is null, and the FROM_AUTHENTICITY branch then leaves the
     * preview views unfilled.
     */
    private val componentData by lazy { intent.getSerializableExtra("EXAMINATION_COMPONENT") as AuthenticityData.Component? }

    private val whereFrom by lazy { intent.getStringExtra("EXAMINATION_WHERE_FROM") }

    /**
     * The default of 4 is kept whenever the exam type is not one of "1" to "4", and it is sent on
     * as the recommended time.
     */
    var maxTestTimeMinute = 4

    /**
     * Minute limits per exam type code: "1" writing, "2" listening, "3" reading, "4" translation.
     */
    companion object {
        const val WRITING_TIME_MIN = 30

        const val LISTENING_TIME_MIN = 4

        const val READING_COMPREHENSION_TIME_MIN = 15

        const val TRANSLATING_TIME_MIN = 30
    }

    /**
     * The factory gives the view model its DataInstrumentation repository; viewModels keeps the
     * instance across configuration changes.
     */
    private val vm: LearningAuthenticityPreviewViewModel by viewModels {
        LearningAuthenticityPreviewViewModel.Factory(DataInstrumentation())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activitiy_authenticity_preview_component)

        if (whereFrom == "FROM_AUTHENTICITY") {
            componentData?.let { component ->
                findViewById<TextView>(R.id.examination_component).text =
                    "$examinationName\n${componentData!!.examTypeName}"

                findViewById<TextView>(R.id.examination_questions_num).text = componentData!!.examTypeSumber


                // The duration string is multiplied by 1000 before formatting, so "900" gives
                // 900000; text that does not parse as a number shows as 0.
                val suggestionTime = try {
                    componentData!!.examTypeDuration.toLong() * 1000
                } catch (e: NumberFormatException) {
                    0L
                }

                findViewById<TextView>(R.id.examination_suggestion_time).text =
                    "建议答题时间 ${MyTimer.getFormatTime(suggestionTime)}"

                setIllustration(componentData!!.examType)


                // The same type codes drive both the English section label and the minute limit
                // used when starting.
                when (componentData!!.examType) {
                    "1" -> {
                        findViewById<TextView>(R.id.examination_type).text = "WRITING"

                        maxTestTimeMinute = WRITING_TIME_MIN
                    }
                    "2" -> {
                        findViewById<TextView>(R.id.examination_type).text = "LISTENING COMPREHENSION"

                        maxTestTimeMinute = LISTENING_TIME_MIN
                    }
                    "3" -> {
                        findViewById<TextView>(R.id.examination_type).text = "READING COMPREHENSION"
                        maxTestTimeMinute = READING_COMPREHENSION_TIME_MIN
                    }
                    "4" -> {
                        findViewById<TextView>(R.id.examination_type).text = "TRANSLATION"
                        maxTestTimeMinute = TRANSLATING_TIME_MIN
                    }
                }


                // The listener captures the variable maxTestTimeMinute rather than its value at
                // this point, and passes the component's year, month, type and part on.
                findViewById<Button>(R.id.go_examination).setOnClickListener {
                    goCommonExaminationActivity(
                        component.examYear,
                        component.examMonth,
                        component.examType,
                        component.partCode,

                        maxTestTimeMinute
                    )
                }
            }


        } else {
            // Any source other than FROM_AUTHENTICITY loads the section through the view model.
            getData()
        }


        findViewById<ImageView>(R.id.go_back).setOnClickListener { finish() }
    }

    private fun getData() {
        // The dialog is dismissed either by the lambda passed to vm.getData or by the observer
        // once data arrives.
        val dailog = MyLoading.showLoading(this)
        // Nothing is requested when EXAMINATION_TYPE is absent.
        examinationType?.let { it ->
            vm.getData("2", it) {
                MyLoading.dismissDialog(dailog)
            }
                .observe(this, { it ->

                    MyLoading.dismissDialog(dailog)

                    // With an empty list none of the views are filled and the start button gets no
                    // listener.
                    if (it.list.isNotEmpty()) {
                        findViewById<TextView>(R.id.examination_component).text =
                            "${it.partCodeName}\n${it.list[0].zhTitle}"

                        // partCode must parse as an Int here, or toInt throws; the result is
                        // passed to StringUtils.ToCH.
                        findViewById<TextView>(R.id.examination_component).text =
                            "${it.examYear}年${it.examMonth}月真题（${StringUtils.ToCH(it.partCode.toInt())})\n${it.list[0].zhTitle}"


                        findViewById<TextView>(R.id.examination_type).text =
                            it.list[0].enTitle

                        findViewById<TextView>(R.id.examination_questions_num).text =
                            it.modeleQuestionNumber

                        val suggestionTime = try {
                            it.maxTestTime.toLong() * 1000
                        } catch (e: NumberFormatException) {
                            0L
                        }

                        findViewById<TextView>(R.id.examination_suggestion_time).text =
                            "建议答题时间 ${MyTimer.getFormatTime(suggestionTime)}"

                        // Unlike the other branch, type codes here come from the intent extra, not
                        // from the loaded data.
                        setIllustration(examinationType!!)

                        when (examinationType) {
                            "1" -> {
                                maxTestTimeMinute = WRITING_TIME_MIN
                            }
                            "2" -> {
                                maxTestTimeMinute = LISTENING_TIME_MIN
                            }
                            "3" -> {
                                maxTestTimeMinute = READING_COMPREHENSION_TIME_MIN
                            }
                            "4" -> {
                                maxTestTimeMinute = TRANSLATING_TIME_MIN
                            }
                        }


                        // The start button forwards modeleType from the loaded data as the exam
                        // type.
                        findViewById<Button>(R.id.go_examination).setOnClickListener { _ ->
                            EventBus.getDefault()
                                .post(ChooseEvent("CLICK_TIME_COUNT", 0))
                            goCommonExaminationActivity(
                                it.examYear,
                                it.examMonth,
                                it.modeleType,
                                it.partCode,
                                maxTestTimeMinute
                            )
                        }
                    }


                })
        }
    }

    /**
     * Type codes outside "1" to "4" leave the illustration unchanged.
     */
    fun setIllustration(examType: String) {
        when (examType) {
            "1" -> {
                findViewById<ImageView>(R.id.illustration).setImageResource(R.drawable.chahua_xiezuo)

            }
            "2" -> {
                findViewById<ImageView>(R.id.illustration).setImageResource(R.drawable.chahua_tingli)

            }
            "3" -> {

                findViewById<ImageView>(R.id.illustration).setImageResource(R.drawable.chahua_yuedulijie)

            }
            "4" -> {

                findViewById<ImageView>(R.id.illustration).setImageResource(R.drawable.chahua_fanyi)

            }
        }
    }


    /**
     * This packs the section identifiers and minute limit into the extras that
     * CommonExaminationActivity reads. EXAMINATION_WHERE_FROM is always FROM_AUTHENTICITY and
     * EXAMINATION_IS_COMPLETENESS is always false.
     */
    private fun goCommonExaminationActivity(
        examinationYear: String,
        examinationMonth: String,
        examinationType: String,
        examinationPart: String,
        maxTestTime: Int
    ) {
        // A ChooseEvent tagged CLICK_TIME_COUNT goes out on the default EventBus to any
        // subscribers before navigation.
        EventBus.getDefault().post(ChooseEvent("CLICK_TIME_COUNT", 0))
        val intent = Intent(this, CommonExaminationActivity::class.java)
        intent.putExtra("EXAMINATION_WHERE_FROM", "FROM_AUTHENTICITY")
        intent.putExtra("EXAMINATION_KEY_POINT_RECOMMEND_TIME", maxTestTime)
        intent.putExtra("EXAMINATION_IS_COMPLETENESS", false)

        intent.putExtra("EXAMINATION_YEAR", examinationYear)
        intent.putExtra("EXAMINATION_MONTH", examinationMonth)
        intent.putExtra("EXAMINATION_TYPE", examinationType)
        intent.putExtra("EXAMINATION_PART", examinationPart)
        startActivity(intent)
        // Finishing removes this preview from the back stack, so going back from the exam skips
        // it.
        this.finish()
    }
}
