/*
 * Shows the yearly past-paper home screen: the content area is wrapped in a StateLayout, home data
 * is requested from the activity-scoped view model, and the result fills the avatar, an optional
 * card for resuming an unfinished practice, and a row of year tabs bound to a ViewPager2. A
 * broadcast receiver, registered when the view is created and unregistered in onDestroy, either
 * reloads everything or refreshes just the avatar. mStateLayout must be assigned before the first
 * fetch, because both the failure callback and the observer use it.
 */
package com.cyvano.cet.ui.authenticity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.cyvano.cet.Image.BorderImageView
import com.cyvano.cet.MyLog
import com.cyvano.cet.R
import com.cyvano.cet.model.AuthenticityViewModel
import com.cyvano.cet.precondition.MyTimer
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.ui.examination.CommonExaminationActivity
import com.cyvano.cet.ui.mine.MineActivity
import com.cyvano.cet.utils.UserCacheUtil
import com.cyvano.lib_view.architecture.Architecture
import com.cyvano.lib_view.architecture.InstructionAdapter
import com.cyvano.lib_view.architecture.MyArchitectureText
import com.cyvano.lib_view.architecture.widget.ArchitectureIndicator
import com.cyvano.lib_view.architecture.widget.KDTab
import com.cyvano.lib_view.state.StateLayout

/**
 * 真题主页
 *
 * 展示年度真题
 */
class AuthenticityFragment : Fragment() {

    /**
     * Assigned in onViewCreated before the first fetch; its retry callback re-runs
     * getAuthenticHomeData.
     */
    private lateinit var mStateLayout: StateLayout

    /**
     * Scoped to the hosting activity, so other fragments of that activity get the same instance;
     * the factory is given a new DataInstrumentation.
     */
    val viewModel: AuthenticityViewModel by activityViewModels {
        AuthenticityViewModel.Factory(DataInstrumentation())
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_authenticity, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listens for two actions, the companion constant and "REFRESH_USER_HEAD"; onReceive
        // dispatches on exactly these strings.
        val intentFilter = IntentFilter(REFRESH_AUTHENTIC_HOME_DATA)
        intentFilter.addAction("REFRESH_USER_HEAD")
        requireActivity().registerReceiver(mReceiver, intentFilter)
        // Closing tells the view model to cancel the home record and hides the card locally
        // without reloading data.
        requireView().findViewById<ImageView>(R.id.examination_resume_close).setOnClickListener {
            viewModel.cancelHomeRecord()
            requireView().findViewById<CardView>(R.id.examination_resume_layout).visibility =
                View.GONE
        }
        // Loading, failure and empty layouts replace the view with id content; a retry from the
        // failure state fetches again.
        mStateLayout = StateLayout(requireActivity()).config(
            loadingId = R.layout.content_loading,
            failureId = R.layout.content_failure,
            emptyId = R.layout.content_empty,
            onRetryRequest = { getAuthenticHomeData() },
        ).wrap(requireView().findViewById<ConstraintLayout>(R.id.content))
        // Loading stays visible until the observer calls showContent or the failure callback calls
        // showFailure.
        mStateLayout.showLoading()
        getAuthenticHomeData()
    }

    /**
     * 获取主页数据
     */
    private fun getAuthenticHomeData() {
        // getHomeData takes a failure lambda and returns an observable; observing with
        // viewLifecycleOwner stops updates once the view is destroyed.
        viewModel.getHomeData {
            mStateLayout.showFailure()
        }.observe(viewLifecycleOwner) { data ->
            Glide.with(context).load(data.imgUrl).centerCrop().error(R.drawable.morentouxiang)
                .into(requireView().findViewById<BorderImageView>(R.id.head))
            // Tapping the avatar opens MineActivity.
            requireView().findViewById<BorderImageView>(R.id.head).setOnClickListener {
                startActivity(Intent(requireContext(), MineActivity::class.java))
            }
            // The resume card is shown only when sgon equals "1"; any other value hides it in the
            // else branch.
            if (data.trainRecordRes.sgon == "1") {
                requireView().findViewById<CardView>(R.id.examination_resume_layout).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.examination_name).text =
                    data.trainRecordRes.infoIntroduction
                // createTime is formatted as year.month.day hour:minute for display.
                val finishTime = MyTimer.timestampToDate(
                    data.trainRecordRes.createTime,
                    "yyyy.MM.dd HH:mm"
                )
                requireView().findViewById<TextView>(R.id.examination_finish_time).text = finishTime
                // Progress uses integer math: 40 questions with 10 undone gives (40-10)*100/40 =
                // 75, while 3 questions with 1 undone gives 200/3 = 66, truncated.
                requireView().findViewById<TextView>(R.id.examination_undone_num).text =
                    "${data.trainRecordRes.notNumber}道题未完成"
                // 已完成题目所占百分比
                requireView().findViewById<ProgressBar>(R.id.examination_progress).setProgress(
                    (data.trainRecordRes.questionNumber.toInt() - data.trainRecordRes.notNumber.toInt()) * 100 / data.trainRecordRes.questionNumber.toInt()
                )
                // Resuming passes the record's evaluationId, a go-on flag and the "FROM_SUIT"
                // source to CommonExaminationActivity.
                requireView().findViewById<Button>(R.id.bt_go_examination).setOnClickListener {
                    val intent =
                        Intent(requireActivity(), CommonExaminationActivity::class.java).apply {
                            putExtra(
                                "EXAMINATION_KEY_POINT_RECOMMEND_TIME",
                                125
                            )
                            putExtra("EXAMINATION_GO_ON_TEST", true)
                            putExtra("EXAMINATION_EVALUATION_ID", data.trainRecordRes.evaluationId)
                            putExtra("EXAMINATION_WHERE_FROM", "FROM_SUIT")
                            // Exactly one of the two extras is sent: the exam type when non-blank,
                            // otherwise the completeness flag.
                            if (data.trainRecordRes.examType.isNotBlank()) {
                                putExtra("EXAMINATION_TYPE", data.trainRecordRes.examType)
                            } else {
                                putExtra("EXAMINATION_IS_COMPLETENESS", true)
                            }
                        }
                    startActivity(intent)
                }
            } else {
                requireView().findViewById<CardView>(R.id.examination_resume_layout).visibility =
                    View.GONE
            }
            // Swiping is disabled, so pages change only through tab clicks.
            requireView().findViewById<ViewPager2>(R.id.vp2).isUserInputEnabled = false
            // The adapter is replaced only for a non-empty year list; null or empty leaves any
            // earlier adapter in place.
            if (!data.trainInfoYearRes.isNullOrEmpty()) {
                requireView().findViewById<ViewPager2>(R.id.vp2).adapter =
                    AuthenticityHomeAdapter(requireActivity(), data.trainInfoYearRes)
            }
            requireView().findViewById<Architecture>(R.id.architecture).setViewPager2(
                requireView().findViewById<ViewPager2>(
                    R.id.vp2
                )!!
            )
            // No indicator is drawn; each year in trainInfoYearRes becomes one text tab.
            requireView().findViewById<Architecture>(R.id.architecture).setContentAdapter(object :
                InstructionAdapter() {
                override fun createIndicator(): ArchitectureIndicator? {
                    return null
                }

                // The tab label is that year's examYear, indexed by the same position the pager
                // uses.
                override fun createTab(position: Int): KDTab {
                    val simpleYearCardTab =
                        MyArchitectureText(
                            requireActivity(),
                            data.trainInfoYearRes[position].examYear
                        )
                    simpleYearCardTab.setHorizontalPadding(16f)
                    simpleYearCardTab.setSelectedTextColor(Color.WHITE)
                    simpleYearCardTab.setNormalTextColor(Color.parseColor("#222222"))
                    // The tab selection is moved first, with false passed as the second argument,
                    // and then the pager is moved to the same page.
                    simpleYearCardTab.setOnClickListener {
                        requireView().findViewById<Architecture>(
                            R.id.architecture
                        ).setCurrentItem(position, false)
                        requireView().findViewById<ViewPager2>(
                            R.id.vp2
                        ).setCurrentItem(position)
                    }
                    return simpleYearCardTab
                }

                override fun getTabCount(): Int {
                    return data.trainInfoYearRes.size
                }
            })
            // Content is revealed only after all bindings above are done.
            mStateLayout.showContent()
        }
    }

    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts that arrive while no view exists are ignored, since both branches call
            // requireView.
            if (view == null) return
            // A null action becomes the string "null" and matches neither branch.
            when (intent.action.toString()) {
                REFRESH_AUTHENTIC_HOME_DATA -> {
                    MyLog.i("真题主页广播 REFRESH_AUTHENTIC_HOME_DATA")
                    getAuthenticHomeData()
                }

                "REFRESH_USER_HEAD" -> {
                    // Reloads only the cached avatar from UserCacheUtil instead of fetching the
                    // whole home data.
                    Glide.with(context).load(UserCacheUtil.getUserAvatar()).centerCrop()
                        .error(R.drawable.morentouxiang)
                        .into(requireView().findViewById<BorderImageView>(R.id.head))
                }
            }
        }
    }

    companion object {
        /**
         * Shared action name, so other code can broadcast it to make this screen reload.
         */
        const val REFRESH_AUTHENTIC_HOME_DATA = "REFRESH_AUTHENTIC_HOME_DATA"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onViewCreated.
        requireActivity().unregisterReceiver(mReceiver)
    }
}
