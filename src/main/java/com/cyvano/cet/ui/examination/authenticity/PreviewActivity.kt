/*
 * Shows a preview of one past exam paper (its title, description, suggested time and one row per
 * part) and then opens the common examination screen. The data arrives in one of two ways. When
 * the launching intent marks the origin as FROM_AUTHENTICITY, the serialized Examination extra is
 * read directly. Otherwise a view model fetches the data and fills the same widgets when its
 * LiveData emits. Both paths set maxTestTime in minutes before wiring the start button, which
 * passes it on with year, month and part code.
 */
package com.cyvano.cet.ui.examination.authenticity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.cyvano.cet.MyLog
import com.cyvano.cet.R
import com.cyvano.cet.data.AuthenticityData
import com.cyvano.cet.model.LearningAuthenticityPreviewViewModel
import com.cyvano.cet.precondition.MyTimer
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.ui.examination.CommonExaminationActivity
import com.lantalio.common.util.utils.StringUtils

class PreviewActivity : AppCompatActivity() {

    /**
     * Lazy, so the intent is read only after the activity exists; null when the extra is absent,
     * which sends onCreate to getData.
     */
    private val whereFrom by lazy {
        intent.getStringExtra("EXAMINATION_WHERE_FROM")
    }

    /**
     * Read only on the FROM_AUTHENTICITY branch; the cast throws if the extra is missing or of
     * another type.
     */
    private val examinationPreviewData: AuthenticityData.Examination by lazy {
        intent.getSerializableExtra("EXAMINATION_AUTHENTICITY_DATA") as AuthenticityData.Examination
    }

    /**
     * Suggested time in minutes; 4 stays in place when the duration text is not an integer, and
     * both paths overwrite it before the button can be pressed.
     */
    var maxTestTime = 4

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activitiy_authenticity_preview)

        findViewById<ImageView>(R.id.go_back).setOnClickListener { finish() }
        if (whereFrom == "FROM_AUTHENTICITY") {
            // partCode must be numeric text here, since toInt is not guarded.
            val name = "${examinationPreviewData.examYear}年${examinationPreviewData.examMonth}月真题（${StringUtils.ToCH(examinationPreviewData.partCode.toInt())})"
            val description = "本套测试共${examinationPreviewData.infoNumber}道题，分为${examinationPreviewData.trainExamTypeResList.size}个部分"
            // Stays 0 when infoDuration cannot be parsed, so the formatter then gets zero
            // milliseconds.
            var time: Long = 0
            try {
                MyLog.e("------------zxf----"+ examinationPreviewData.infoDuration.toLong())
                // infoDuration is in seconds and the formatter takes milliseconds, e.g. "1800"
                // becomes 1800000.
                time = examinationPreviewData.infoDuration.toLong() * 1000
            } catch (e: NumberFormatException) {
            }
            var timeMinute = 4
            try {
                // Integer division truncates, e.g. "1830" gives 30 and "200" gives 3.
                timeMinute = examinationPreviewData.infoDuration.toInt() / 60
            }catch (e:NumberFormatException){

            }
            maxTestTime = timeMinute
            findViewById<TextView>(R.id.examination_name).text = name
            findViewById<TextView>(R.id.examination_description).text = description
            findViewById<TextView>(R.id.suggestion_time).text = MyTimer.getFormatTime(time)

            // One row per part of the paper, with the count taken from trainExamTypeResList.
            findViewById<RecyclerView>(R.id.examination_list).adapter =
                object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                    override fun onCreateViewHolder(
                        parent: ViewGroup,
                        viewType: Int
                    ): RecyclerView.ViewHolder {
                        return object : RecyclerView.ViewHolder(
                            LayoutInflater.from(this@PreviewActivity)
                                .inflate(R.layout.activitiy_authenticity_preview_ext, parent, false)
                        ) {}
                    }

                    override fun getItemCount(): Int {
                        return examinationPreviewData.trainExamTypeResList.size
                    }

                    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int) {
                        // Part codes "1" to "4" map to fixed headings; any other code shows an
                        // empty title.
                        val title = when(examinationPreviewData.trainExamTypeResList[position].examType){
                            "1" -> "Part I Writing"
                            "2" -> "Part II Listening Comprehension"
                            "3" -> "Part III Reading Comprehension"
                            "4" -> "Part IV Translation"
                            else -> ""
                        }
                        vh.itemView.findViewById<TextView>(R.id.examination_description)
                            .text = title
                        vh.itemView.findViewById<TextView>(R.id.examination_num)
                            .text = "共${examinationPreviewData.trainExamTypeResList[position].examTypeSumber}道题"
                    }
                }
            // maxTestTime is read when the click happens, not when the listener is set.
            findViewById<Button>(R.id.go_examination).setOnClickListener {
                goCommonExamination(
                    examinationPreviewData.examYear,
                    examinationPreviewData.examMonth,
                    examinationPreviewData.partCode,
                    maxTestTime
                )
            }
        } else {
            getData()
        }

    }

    private fun getData() {
        // The viewModels delegate scopes the view model to this activity, and the factory is given
        // a new DataInstrumentation.
        val viewModel: LearningAuthenticityPreviewViewModel by viewModels { LearningAuthenticityPreviewViewModel.Factory(
            DataInstrumentation()
        ) }
        // The lambda is the failure callback and shows a short toast; the "1" argument is passed
        // through as-is.
        viewModel.getData("1") {
            Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show()
        }.observe(this, Observer {
            val name = "${it.examYear}年${it.examMonth}月真题（${StringUtils.ToCH(it.partCode.toInt())})"
            findViewById<TextView>(R.id.examination_name).text = name
            findViewById<TextView>(R.id.examination_description).text = it.desc
            findViewById<TextView>(R.id.suggestion_time).text =
                MyTimer.getFormatTime(it.maxTestTime.toLong() * 1000)
            findViewById<RecyclerView>(R.id.examination_list).adapter =
                object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                    override fun onCreateViewHolder(
                        parent: ViewGroup,
                        viewType: Int
                    ): RecyclerView.ViewHolder {
                        return object : RecyclerView.ViewHolder(
                            LayoutInflater.from(this@PreviewActivity)
                                .inflate(R.layout.activitiy_authenticity_preview_ext, parent, false)
                        ) {}
                    }

                    override fun getItemCount(): Int {
                        // The adapter captures the emitted value `it`, so each emission gets its
                        // own adapter over its own list.
                        return it.list.size
                    }

                    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int) {
                        vh.itemView.findViewById<TextView>(R.id.examination_description)
                            .text = it.list[position].title
                        vh.itemView.findViewById<TextView>(R.id.examination_num)
                            .text = it.list[position].desc
                    }
                }
            // Same seconds-to-minutes truncation as the intent path, falling back to 4 on
            // unparsable text.
            maxTestTime = try {
                it.maxTestTime.toInt() / 60
            } catch (e: NumberFormatException) {
                4
            }
            // The click parameter is named `_` so that `it` still refers to the emitted data and
            // not the clicked View.
            findViewById<Button>(R.id.go_examination).setOnClickListener { _ ->
                goCommonExamination(it.examYear, it.examMonth, it.partCode, maxTestTime)
            }
        })
    }

    private fun goCommonExamination(
        examinationYear: String,
        examinationMonth: String,
        examinationPart: String,
        maxTestTime: Int
    ) {

        // Always marks the origin as FROM_SUIT and completeness as true, whichever path filled
        // this screen.
        val intent = Intent(this, CommonExaminationActivity::class.java)
        intent.putExtra("EXAMINATION_WHERE_FROM",
            "FROM_SUIT");
        intent.putExtra("EXAMINATION_KEY_POINT_RECOMMEND_TIME", maxTestTime)
        intent.putExtra("EXAMINATION_IS_COMPLETENESS", true)
        intent.putExtra("EXAMINATION_YEAR", examinationYear)
        intent.putExtra("EXAMINATION_MONTH", examinationMonth)
        intent.putExtra("EXAMINATION_PART", examinationPart)
        startActivity(intent)
        // Finishing removes this preview from the back stack, so leaving the exam does not return
        // here.
        finish()
    }
}
