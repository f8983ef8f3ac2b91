/*
 * Loads the learning home screen and refreshes it on demand. Data comes from an activity-scoped
 * view model and is requested on first view creation, on pull-to-refresh, on the retry action of
 * the state layout, and when a REFRESH_LEARNING_HOME_DATA broadcast arrives. Each result fills the
 * header (status image, guide video panel, avatar, days left, AI tip), the four-section radar
 * chart and the module list. onCreateView must set recyclerview and onViewCreated must create
 * mStateLayout before results arrive, because the observer uses both.
 */
package com.cyvano.cet.ui.learning

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.scwang.smart.refresh.header.ClassicsHeader
import com.cyvano.cet.R
import com.cyvano.cet.MyLog
import com.cyvano.cet.bean.RadarBean
import com.cyvano.cet.bean.StudyBean
import com.cyvano.cet.data.LearningData
import com.cyvano.cet.model.LearningViewModel
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.ui.examination.ExaminationKeyPointPreviewActivity
import com.cyvano.cet.ui.examination.authenticity.PreviewActivity
import com.cyvano.cet.ui.examination.authenticity.PreviewComponentActivity
import com.cyvano.cet.ui.mine.MineActivity
import com.cyvano.cet.ui.share.CommonShareActivity
import com.cyvano.cet.utils.ToastUtils
import com.cyvano.cet.utils.UserCacheUtil
import com.cyvano.lib_view.state.StateLayout
import java.io.Serializable
import java.util.regex.Pattern
import kotlinx.android.synthetic.main.fragment_learning.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class LearningFragment : Fragment() {

    private lateinit var recyclerview: RecyclerView
    private val list = mutableListOf<StudyBean>()
    /**
     * Each setAbilityData call appends four RadarBean entries to this list, in the order
     * listening, reading, translation, writing; getMaxList reads them back.
     */
    private val mList = mutableListOf<RadarBean>()
    private val leftDay: String = ""
    /**
     * Assigned in onViewCreated before the first request; the success and error paths of
     * getLearningHomeData both switch its layouts.
     */
    private lateinit var mStateLayout: StateLayout

    /**
     * Scoped to the host activity, so fragments of the same activity share one LearningViewModel
     * built by this factory around a new DataInstrumentation.
     */
    val viewModel by activityViewModels<LearningViewModel> {
        LearningViewModel.LearningViewModelFactory(DataInstrumentation())
    }
    companion object {
        /**
         * Broadcast action that makes this fragment request its data again; the other handled
         * action reloads only the avatar.
         */
        const val REFRESH_LEARNING_HOME_DATA = "REFRESH_LEARNING_HOME_DATA"
    }

    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                REFRESH_LEARNING_HOME_DATA -> {
                    MyLog.i("学习主页广播 ${REFRESH_LEARNING_HOME_DATA}")
                    getLearningHomeData()
                }
                "REFRESH_USER_HEAD" -> {
                    // The avatar comes from the user cache, not from the last server response, and
                    // falls back to the morentouxiang drawable if loading fails.
                    Glide.with(context).load(UserCacheUtil.getUserAvatar()).centerCrop().error(
                        R.drawable.morentouxiang
                    ).into(head)
                }
            }
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_learning, container, false)
        // Must run before any data arrives, since the observer sets an adapter on recyclerview.
        initView(view)


        return view
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registered on the activity, not the fragment, so the same activity must unregister it in
        // onDestroyView.
        requireActivity().registerReceiver(mReceiver, IntentFilter().apply {
            addAction(REFRESH_LEARNING_HOME_DATA)
            addAction("REFRESH_USER_HEAD")
        })

        head.setOnClickListener {
            startActivity(Intent(requireActivity(), MineActivity::class.java))

        }

        initData()

        // Opens the exam preview with FROM_SUIT as the origin extra.
        go_examination.setOnClickListener {
            startActivity(
                Intent(
                    requireActivity(),
                    PreviewActivity::class.java
                ).putExtra("EXAMINATION_WHERE_FROM", "FROM_SUIT")
            )
        }


        // Wraps learning_content_layout with loading, failure and empty layouts in that order; the
        // lambda runs as the retry action and simply requests the data again.
        mStateLayout = StateLayout(requireActivity())
            .config(
                R.layout.content_loading,
                R.layout.content_failure,
                R.layout.content_empty
            ) { getLearningHomeData() }
            .wrap(learning_content_layout)
        // Loading stays visible until the first success or error callback replaces it.
        mStateLayout.showLoading()

        getLearningHomeData()

        swipe_refresh.setRefreshHeader(ClassicsHeader(requireActivity()))
        // Both the success observer and the error callback call finishRefresh, so the
        // pull-to-refresh header stops either way.
        swipe_refresh.setOnRefreshListener {
            getLearningHomeData()
        }




    }


    private fun getLearningHomeData() {
        // The lambda is the view model's error callback; the returned LiveData is observed with
        // viewLifecycleOwner so updates stop once the view is destroyed.
        viewModel.getLearningHomeData {
            swipe_refresh.finishRefresh()
            mStateLayout.showFailure()
        }.observe(viewLifecycleOwner, Observer {

            swipe_refresh.finishRefresh()
            // The loading layout is swapped for content only when data arrives. Only the error
            // callback switches to the failure layout.
            mStateLayout.showContent()

            // A hasAchieve of exactly "1" shows biaoqing_xiao and hides the description and tv_s;
            // any other value, including null or empty, shows biaoqing_ku and both views.
            if (it.studyAiIndexResp.hasAchieve == "1") {
                test_image.setImageResource(R.drawable.biaoqing_xiao)
                learn_description.visibility = View.GONE
                tv_s.visibility = View.GONE
            } else {
                test_image.setImageResource(R.drawable.biaoqing_ku)
                learn_description.visibility = View.VISIBLE
                tv_s.visibility = View.VISIBLE
            }


            Glide.with(context).load(it.studyAiIndexResp.guidePicUrl).centerCrop()
                .into(video_view)


//        全新用户逻辑处理
            if (UserCacheUtil.isShowNewbieVideo() == "1") {
                video_view_layout.visibility = View.VISIBLE
                close_video_hint.onClick {
                    video_view_layout.visibility = View.GONE
                    //「全新用户视频」不再显示
                    UserCacheUtil.saveUserLearningHomeGuideVideoShow()
                }
                video_view_play.setOnClickListener { _ ->
                    if (TextUtils.isEmpty(it.studyAiIndexResp.guideUrl)) {
                        ToastUtils.showToast("视频转码中，请稍后再试")
                    } else {
                        startActivity(
                            Intent(
                                activity,
                                VideoPlayActivity::class.java
                            ).putExtra("video_id", it.studyAiIndexResp.guideUrl)
                        )
                        activity?.overridePendingTransition(R.anim.activity_alpha_in, 0)
                    }
                }
            }
            setAbilityData(it)
            val isVip = it.studyAiIndexResp.hasVip == "1"

            Glide.with(context).load(it.studyAiIndexResp.imgUrl).centerCrop().error(
                R.drawable.morentouxiang
            ).into(head)

            day.text = it.studyAiIndexResp.leftDay

            // An empty aiDesc leaves learn_tip and learn_description as they were. When aiDesc has
            // no digits, the whole text goes into learn_tip and tv_s is hidden, which overrides
            // the hasAchieve branch above.
            if (!TextUtils.isEmpty(it.studyAiIndexResp.aiDesc)) {
                keepDigital(it.studyAiIndexResp.aiDesc).let { digits ->
                    if (TextUtils.isEmpty(digits)) {
                        learn_tip.text = it.studyAiIndexResp.aiDesc
                        tv_s.visibility = View.GONE
                    } else {
                        // keepDigital joins every digit in aiDesc, and the tip keeps only the text
                        // before the first digit. For "还差12分", digits is "12",
                        // the first digit is at 2, so learn_tip is "还差" and learn_description is "12".
                        learn_description.text = digits
                        learn_tip.text =
                            it.studyAiIndexResp.aiDesc.substring(
                                0,
                                it.studyAiIndexResp.aiDesc.indexOfFirst { c -> c in '0'..'9' }
                            )
                    }

                }


            }
            // mAdapter is built lazily on first access. Because it holds mLearningComponentDatas
            // by reference, the list is cleared and refilled in place, then the whole adapter is
            // notified.
            recyclerview.adapter = mAdapter
            mLearningComponentDatas.clear()
            mLearningComponentDatas.addAll(it.modules)
            mAdapter.notifyDataSetChanged()
        })
    }
    /**
     * Backing list handed to LearningListAdapter; replace its contents, not the list, or the
     * adapter keeps showing stale rows.
     */
    internal val mLearningComponentDatas = ArrayList<LearningData.LearningListData>()
    internal val mAdapter by lazy {

        // Called with an exam type and opens PreviewComponentActivity with it as EXAMINATION_TYPE.
        val onExamItemClickListener: (String) -> Unit =
            { examType ->
                val intent = Intent(requireActivity(), PreviewComponentActivity::class.java)
                intent.putExtra("EXAMINATION_TYPE", examType)
                requireActivity().startActivity(intent)
            }

        // Curried: the adapter first supplies the exam type, then the key-point type, and both are
        // sent to ExaminationKeyPointPreviewActivity.
        val onKeyPointItemClickListener: (String) -> (String) -> Unit = { examType ->
            { pointType ->
                val intent = Intent(
                    requireActivity(),
                    ExaminationKeyPointPreviewActivity::class.java
                )
                intent.putExtra(
                    "EXAMINATION_TYPE", examType
                )
                intent.putExtra("EXAMINATION_KET_POINT_TYPE", pointType)
                startActivity(intent)
            }
        }


        LearningListAdapter(
            requireActivity(),
            mLearningComponentDatas,
            goExamination = onExamItemClickListener,
            goKeyPointExamination = onKeyPointItemClickListener
        )
    }


    /**
     * Writes the total score into the centre of ability_view ("?" when totalScore is empty) and
     * shows home_share only when a total exists. It then turns each section into a score/total
     * ratio: an empty total counts as 100 and an empty score as 0, so listening "120" of "150"
     * gives 0.8 and reading "30" with no total gives 0.3. toFloat throws NumberFormatException on
     * non-numeric text.
     */
    internal fun setAbilityData(studyAiIndexResp: LearningData) {
        var vertexNumerical = ""
        val leftDay=studyAiIndexResp.studyAiIndexResp.leftDay
        studyAiIndexResp.studyAiIndexResp.apply {
            vertexNumerical =
                if (TextUtils.isEmpty(totalScore)) {
                    "?"
                } else {
                    totalScore
                }
            ability_view.setCenterText(vertexNumerical, "")
            if (TextUtils.isEmpty(totalScore)) {
                home_share.visibility = View.GONE
            } else {
                home_share.visibility = View.VISIBLE
            }
            // The click handler captures vertexNumerical and leftDay as they were at this call and
            // sends the chart's current data to the share screen.
            home_share.setOnClickListener {

                requireActivity().startActivity(
                    Intent(requireActivity(), CommonShareActivity::class.java)
                        .putExtra(
                            "data",
                            ability_view.getDatas() as Serializable
                        )
                        .putExtra("leftDay", leftDay)
                        .putExtra("EXAMINATION_IS_AUTHENTIC", "2")
                        .putExtra("EXAMINATION_WHERE_FROM", "0x02")
                        .putExtra("centerText", vertexNumerical)
                )
            }

            val liAllString = if (TextUtils.isEmpty(listeningTotalScore)) 100f else
                listeningTotalScore.toFloat()
            val liString = if (TextUtils.isEmpty(listening)) 0f else
                listening.toFloat()
            mList.add(
                RadarBean(
                    liAllString,
                    liString,
                    "听力"
                )
            )
            val reaAllString = if (TextUtils.isEmpty(readingTotalScore)) 100f else
                readingTotalScore.toFloat()
            val reaString = if (TextUtils.isEmpty(reading)) 0f else
                reading.toFloat()
            mList.add(
                RadarBean(
                    reaAllString,
                    reaString,
                    "阅读理解"
                )
            )
            val traAllString =
                if (TextUtils.isEmpty(translationTotalScore)) 100f else
                    translationTotalScore.toFloat()
            val traString = if (TextUtils.isEmpty(translation)) 0f else
                translation.toFloat()
            mList.add(
                RadarBean(
                    traAllString,
                    traString,
                    "翻译"
                )
            )
            val wriAllString = if (TextUtils.isEmpty(writingTotalScore)) 100f else
                writingTotalScore.toFloat()
            val wriString = if (TextUtils.isEmpty(writing)) 0f else
                writing.toFloat()
            mList.add(
                RadarBean(
                    wriAllString,
                    wriString,
                    "写作"
                )
            )
            // The ratios must stay in the same order as the RadarBean entries added above:
            // listening, reading, translation, writing.
            ability_view.setRotationEnable(false)
            val dataList = arrayListOf(
                liString / liAllString, reaString / reaAllString,
                traString / traAllString, wriString / wriAllString
            )
            ability_view.setData(dataList)
            ability_view.initData(1)
            // Tapping the chart opens the same share screen with the same extras as home_share.
            ability_view.setOnClickListener {
                val datas = ability_view.getDatas()
                requireActivity().startActivity(
                    Intent(requireActivity(), CommonShareActivity::class.java)
                        .putExtra("data", (datas as Serializable))
                        .putExtra("leftDay", leftDay)
                        .putExtra("EXAMINATION_IS_AUTHENTIC", "2")
                        .putExtra("EXAMINATION_WHERE_FROM", "0x02")
                        .putExtra("centerText", vertexNumerical)
                )
            }
        }

    }

    /**
     * Returns each collected allScore in insertion order, so every setAbilityData call adds four
     * more values.
     */
    private fun getMaxList(): List<Float> {
        val maxList = mutableListOf<Float>()
        mList.forEach {
            maxList.add(it.allScore)
        }
        return maxList
    }


    /**
     * Fills list with four fixed StudyBean entries, one per section, each with score "0" and total
     * "/304.5".
     */
    private fun initData() {

        list.add(
            StudyBean(
                "Part1",
                "写作",
                "测一测",
                "0",
                "/304.5"
            )
        )
        list.add(
            StudyBean(
                "Part1",
                "听力",
                "测一测",
                "0",
                "/304.5"
            )
        )
        list.add(
            StudyBean(
                "Part1",
                "阅读理解",
                "测一测",
                "0",
                "/304.5"
            )
        )
        list.add(
            StudyBean(
                "Part1",
                "翻译",
                "测一测",
                "0",
                "/304.5"
            )
        )


    }



    private fun initView(view: View) {

        recyclerview = view.findViewById(R.id.recyclerview)
        // Vertical linear layout with the activity as context; the adapter is set later, when data
        // arrives.
        recyclerview.layoutManager = LinearLayoutManager(activity)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onViewCreated on the same activity, so each created view
        // registers and unregisters exactly once.
        requireActivity().unregisterReceiver(mReceiver)
    }

    /**
     * Concatenates every digit in oldString in order, dropping everything else: "a1b23" gives
     * "123" and an empty or digit-free string gives "". With default flags Java's \d matches only
     * 0–9, the same range the caller uses to find the first digit.
     */
    fun keepDigital(oldString: String): String {

        var buffer = StringBuffer()

        // 过滤掉所有的非数字
        val p = Pattern.compile("\\d")
        val m = p.matcher(oldString)
        while (m.find()) {
            buffer.append(m.group())
        }
        return buffer.toString()
    }


}
