/*
 * Shows a preview of one exam key point: its score or accuracy, description, practice count,
 * suggested time and a video card, with buttons to watch the video or start practice. onCreate
 * reads the exam type and key-point type from the intent and passes them to getData. getData
 * observes KeyPointViewModel and fills the views on each emission. The same two type strings, with
 * the suggested time, are forwarded to CommonExaminationActivity.
 */
package com.cyvano.cet.ui.examination

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.common.encodelib.helper.RSAHelper
import com.common.immersionbar.ImmersionBar
import com.cyvano.cet.R
import com.cyvano.cet.model.KeyPointViewModel
import com.cyvano.cet.model.VideoViewModel
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.ui.learning.VideoPlayActivity
import com.cyvano.cet.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_examination_key_point_preview.*

class ExaminationKeyPointPreviewActivity : AppCompatActivity() {
    // Suggested minutes per exam type; getData picks one by type and passes it on to the practice
    // screen.
    companion object{
        const val LISTENING_TIME_MIN = 4//听力建议做题时间（分钟）
        const val READING_COMPREHENSION_TIME_MIN = 15//阅读建议做题时间（分钟）
        const val WRITING_TIME_MIN = 30//写作建议做题时间（分钟）
        const val TRANSLATING_TIME_MIN = 30//翻译建议做题时间（分钟）
    }
    var videoBackBtn: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_examination_key_point_preview)
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val videoViewModel: VideoViewModel by viewModels {
            VideoViewModel.Factory(DataInstrumentation())
        }
        // If either extra is missing, getData is never called and the views keep their layout
        // defaults.
        val examinationType = intent.getStringExtra("EXAMINATION_TYPE")
        val keyPointType = intent.getStringExtra("EXAMINATION_KET_POINT_TYPE")


            go_back.setOnClickListener {
                finish()
            }
            if (examinationType != null && keyPointType != null) {
                getData(examinationType, keyPointType)
            }
            ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();

    }

    private fun decodeVideoUrl(videoUrl: String): String {
        var result = videoUrl
        if (!TextUtils.isEmpty(videoUrl) && !videoUrl.startsWith("http://") &&
            !videoUrl.startsWith("https://")
        ) {
            result = try {
                RSAHelper.decryptType(videoUrl, 3)
            } catch (e: Exception) {
                e.printStackTrace()
                videoUrl
            }
        }
        return result
    }

    private fun getData(examinationType: String, keyPointType: String) {

        // The viewModels delegate creates the model lazily, scoped to this activity, through a
        // factory built on DataInstrumentation.
        val viewModel: KeyPointViewModel by viewModels {
            KeyPointViewModel.Factory(DataInstrumentation())
        }
        // Each emission rewrites every view and sets the click listeners again, replacing the
        // earlier ones, so the latest data always drives navigation.
        viewModel.getData(examinationType, keyPointType).observe(this, Observer {
            // Types "1" and "4" show an average score. All other types show an accuracy
            // percentage.
            if (examinationType == "1" || examinationType == "4") {
                tv_score_name.text = "平均得分"
                tv_score_unit.text = "分"
                tv_score_num.text = it.avgScore
            } else {
                tv_score_name.text = "正确率"
                if (!TextUtils.isEmpty(it.examAccuracy)) {
                    // "85%" becomes "85", and the unit view adds the % sign. A value without % is
                    // kept whole.
                    tv_score_num.text =
                        it.examAccuracy.substringBefore("%")
                }
                tv_score_unit.text = "%"
            }
            key_point_name.text = "${it.modelName}-${it.pointName}"
            examination_description.text = it.pointDesc
            tv_pratice_num.text = it.examCount
            // Only the first entry of examPointSilkList feeds the video card. ?. only guards
            // against a null element.
            video_description.text = it.examPointSilkList[0]?.silkBagName
            // For example, type "3" gives 15 and type "2" gives 4. Any unknown type gives 0.
            val keyPointRecommendTime = when (examinationType) {
                "1" -> {
                    WRITING_TIME_MIN
                }
                "2" -> {
                    LISTENING_TIME_MIN
                }
                "3" -> {
                    READING_COMPREHENSION_TIME_MIN
                }
                "4" -> {
                    TRANSLATING_TIME_MIN
                }
                else -> {
                    0
                }
            }
            key_point_recommend_time.text = keyPointRecommendTime.toString()
            Glide.with(this).load(it.examPointSilkList[0]?.imgUrl).centerCrop().into(iv_video_bg)
            // The lambda keeps the data from this emission. When videoId is empty, a toast saying
            // the video is still transcoding is shown and no screen opens.
            cl_video.setOnClickListener { _ ->
                if (TextUtils.isEmpty(it.examPointSilkList[0]?.videoId)) {
                    ToastUtils.showToast("视频转码中，请稍后再试")
                } else {
                    startActivity(
                        Intent(this, VideoPlayActivity::class.java)
                            .putExtra(
                                "video_id",
                                it.examPointSilkList[0]?.videoId
                            )
                    )
                    // Fade-in on entry, with no exit animation for this screen.
                    overridePendingTransition(R.anim.activity_alpha_in, 0)
                }
            }
            // Only the string "0" hides the brief and the start button. Any other value, including
            // null, shows them.
            if (it.isHaveQuestion == "0") {
                ll_brief.visibility = View.GONE
                go_examination.visibility = View.GONE
            } else {
                ll_brief.visibility = View.VISIBLE
                go_examination.visibility = View.VISIBLE
            }
            // Forwards the same type strings and the suggested minutes, with analysis turned off
            // and a source marker. Finishing means Back from the exam does not return here.
            go_examination.setOnClickListener {
                val intent =
                    Intent(this, CommonExaminationActivity::class.java)
                intent.putExtra("EXAMINATION_TYPE", examinationType)
                intent.putExtra("EXAMINATION_KET_POINT_TYPE", keyPointType)
                intent.putExtra("EXAMINATION_KEY_POINT_RECOMMEND_TIME", keyPointRecommendTime)
                intent.putExtra("EXAMINATION_SHOW_ANALAYSTIC", false)
                intent.putExtra("EXAMINATION_WHERE_FROM", "FROM_KEY_POINT")
                startActivity(intent)
                finish()
            }
        })
    }

    // Back only finishes this screen, the same as the go_back button.
    override fun onBackPressed() {
        finish()
    }
}
