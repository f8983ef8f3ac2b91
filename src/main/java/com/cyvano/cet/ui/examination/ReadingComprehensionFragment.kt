/*
 * Shows one reading-comprehension passage with its questions: header text views are filled from
 * mExamination, a tab strip shows each question's serial id, and a ViewPager2 pages through the
 * questions with the tabs bound to it. Answering a question moves the pager forward, reports the
 * answer through mAnsClick, and on the last question first calls onVpChange with 0. The starting
 * page comes from choosePostion, shifted by the first question's serial id when mType is 1. The
 * fragment registers with EventBus in onViewCreated and unregisters in onDestroyView, so those two
 * calls must stay paired.
 */
package com.cyvano.cet.ui.examination

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvano.cet.MyLog
import com.cyvano.cet.R
import com.cyvano.cet.data.ExaminationData
import com.cyvano.cet.ui.examination.listener.OnExaminationClick
import com.cyvano.cet.view.SampleIndicator
import github.xuqk.kdtablayout.KDTabAdapter
import github.xuqk.kdtablayout.KDTabLayout
import github.xuqk.kdtablayout.widget.KDTab
import github.xuqk.kdtablayout.widget.KDTabIndicator
import github.xuqk.kdtablayout.widget.indicator.KDRecIndicator
import github.xuqk.kdtablayout.widget.tab.KDColorMorphingTextTab
import androidx.viewpager2.widget.ViewPager2
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ReadingComprehensionFragment(
    val mExamination: ExaminationData.Examination,
    private val examinationShowAnylistic: Boolean,
    private val choosePostion: Int,
    val mAnsClick: OnExaminationClick,
    private val mType: Int,
    private val chooseGroupId: Int,
    /**
     * Invoked with 0 after the last question of the group has been answered.
     */
    val onVpChange: ((Int) -> Int),
    private val onViewCreatedCallback: (() -> Unit)? = null
) : MyExaminationFragment() {

    private var currentPosition = 0
    private var mChooseGroupId = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_examination_reading_comprehension, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        EventBus.getDefault().register(this)

        val title = mExamination.titleContent
        val paperTitle = mExamination.title
        val direction = mExamination.directions
        val content = mExamination.examContent
        val sampleIndicator = requireView().findViewById<SampleIndicator>(R.id.indicator)

        sampleIndicator.setLinkageBottomLayout(
            requireView().findViewById<LinearLayout>(R.id.ll_content_bottom_sheet),
            requireView().findViewById<LinearLayout>(R.id.ll_examination_content)
        )
        requireView().findViewById<TextView>(R.id.examination_description).text = title
        requireView().findViewById<TextView>(R.id.examination_part_description).text = paperTitle
        requireView().findViewById<TextView>(R.id.examination_direction).text = direction
        requireView().findViewById<TextView>(R.id.examination_content).text = content

        requireView().findViewById<KDTabLayout>(R.id.tab_layout).apply {
            setContentAdapter(object : KDTabAdapter() {
                // Builds one tab per question, labelled with its serial id; tapping a tab sends
                // the pager to the same index, so tab and page indices must stay aligned.
                override fun createTab(position: Int): KDTab {
                    return KDColorMorphingTextTab(
                        activity!!,
                        mExamination.questionResList[position].questionSerialId
                    ).apply {
                        selectedTextColor = Color.WHITE
                        normalTextColor = -5000269
                        setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                requireView().findViewById<ViewPager2>(R.id.vp2).currentItem = position
                            }
                        })
                    }
                }

                // The tab count equals the question count, the same list the pager adapter pages
                // over.
                override fun getTabCount(): Int {
                    return mExamination.questionResList.size
                }

                override fun createIndicator(): KDTabIndicator {
                    return KDRecIndicator(requireView().findViewById<KDTabLayout>(R.id.tab_layout)).apply {
                        setIndicatorHeight(36f)
                        setColor(-14540254)
                        setMarginBottom(6f)
                        setCornerRadius(12f)
                        mode = 0
                    }


                }
            })

        }

        // The last constructor argument is a factory: for each page position and question it
        // returns the callback that runs when that question is answered.
        requireView().findViewById<ViewPager2>(R.id.vp2).adapter =
            MyQuestionSampleAdapter(
                requireActivity(),
                2,
                mExamination.questionResList,
                examinationShowAnylistic
            ) { position: Int, mQuestion: ExaminationData.Q ->
                fun(mAnswer: ExaminationData.A) {

                    // With 5 questions, answering at position 4 calls onVpChange(0), then asks for
                    // page 5, which ViewPager2 clamps to the last page, 4.
                    if (position == (mExamination.questionResList.size - 1)) {
                        onVpChange.invoke(0)
                    }
                    requireView().findViewById<ViewPager2>(R.id.vp2).currentItem = position + 1

                    // The answer is reported only after the page change has been requested.
                    mAnsClick.onAnswerSubmitClick(mQuestion, mAnswer)
                }
            }


        // Keeps every question page alive offscreen. ViewPager2 rejects a limit of 0, so an empty
        // list is raised to 1.
        requireView().findViewById<ViewPager2>(R.id.vp2).offscreenPageLimit =
            mExamination.questionResList.size.coerceAtLeast(1)

        // Here choosePostion is taken as a serial number and is rebased on the first question's
        // serial id. Example: first serial "21" and choosePostion 23 give 23 - 21 + 1 = 3. A
        // non-numeric serial id makes toInt throw, and an empty list makes index 0 throw.
        if (mType == 1) {
            val id = mExamination.questionResList[0].questionSerialId.toInt()
            val newChoosePostion = choosePostion - id + 1
            requireView().findViewById<ViewPager2>(R.id.vp2).currentItem =
                newChoosePostion
            requireView().findViewById<KDTabLayout>(R.id.tab_layout).currentItem =
                newChoosePostion

        } else {
            // In other modes choosePostion is used directly as the index. Both branches set the
            // starting page before the tab layout is bound to the pager.
            requireView().findViewById<KDTabLayout>(R.id.tab_layout).setCurrentItem(choosePostion)
            requireView().findViewById<ViewPager2>(R.id.vp2).currentItem = choosePostion
        }
        //viewPager2 绑定 tabLayout
        requireView().findViewById<KDTabLayout>(R.id.tab_layout).setViewPager2(requireView().findViewById(R.id.vp2))

        // The optional callback runs on the main thread 300 ms after the view is set up, not at
        // once.
        onViewCreatedCallback?.let {
            view.postDelayed({ it.invoke() }, 300L)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateAnsPosition(event: Any) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Jumps the pager to a page index. requireView throws if the view has not been created yet or
     * has already been destroyed.
     */
    override fun skipTo(position: Int) {
        MyLog.i("position == $position")
        requireView().findViewById<ViewPager2>(R.id.vp2).currentItem = position
    }
}
