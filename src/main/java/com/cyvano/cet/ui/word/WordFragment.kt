/*
 * Shows the word-study home screen for the user's cached CET level: a title, three word-count
 * cards, an estimate of remaining study sessions, a progress bar and the avatar.
 * getWordStudyStatus reads the cached level, sizes the cards and observes SelectModel's LiveData
 * for that level. It fills every widget when a non-null WordHomeData arrives. It runs again on
 * pull-to-refresh and on the EventBus strings "update_cet_level" or "study_completed". A broadcast
 * receiver reloads the avatar from the user cache, and clicks on the cards open GlossaryActivity
 * with a tab index.
 */
package com.cyvano.cet.ui.word

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.cyvano.cet.Image.BorderImageView
import com.cyvano.cet.R
import com.cyvano.cet.data.WordHomeData
import com.cyvano.cet.model.SelectModel
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.ui.mine.MineActivity
import com.cyvano.cet.utils.ScreenUtil
import com.cyvano.cet.utils.UserCacheUtil
import com.cyvano.cet.utils.UserUtil
import com.cyvano.cet.view.ShaderWordView
import com.cyvano.cet.view.WordScrollingView
import com.lantalio.common.util.utils.FastClickUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WordFragment : Fragment() {
    /**
     * True only while the latest reload came from a "study_completed" event. Pull-to-refresh sets
     * it back to false, and the value is passed on to WordScrollingView.setValues.
     */
    private var isFromLearningOutcomes = false
    private val repository = DataInstrumentation()
    private val model: SelectModel by viewModels {
        SelectModel.Factory(repository)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // updateCetLevel only receives posts after this registration; onDestroyView undoes it.
        EventBus.getDefault().register(this)
        // The receiver stays registered until onDestroy, so it can fire while the fragment has no
        // view; onReceive checks for that.
        requireActivity().registerReceiver(mReceiver, IntentFilter("REFRESH_USER_HEAD"))
        return inflater.inflate(R.layout.fragment_word, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getWordStudyStatus()
        initView()

        click()
    }

    private fun initView() {
        // A placeholder count of 0 stays here until the model delivers studyNumber.
        requireView().findViewById<TextView>(R.id.tv_learn_remain).text = Html.fromHtml(
            "根据当前掌握情况预计还需学习<font color='#FF3F00'>" + 0 + "</font>次"
        )
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener {
            isFromLearningOutcomes = false
            getWordStudyStatus()
        }
    }

    /**
     * 加载当前四六级的单词学习情况
     */
    @SuppressLint("SetTextI18n")
    private fun getWordStudyStatus() {
        val wordTitle = UserCacheUtil.getEnLevel()
        requireView().findViewById<TextView>(R.id.tv_title).text =
            UserUtil.getWordPageTitleByCetLevel(wordTitle)
        requireView().findViewById<ShaderWordView>(R.id.swv_learned).also { view ->
            setCardDimens(view)
        }
        requireView().findViewById<ShaderWordView>(R.id.swv_fuzzy).also { view ->
            setCardDimens(view)
        }
        requireView().findViewById<ShaderWordView>(R.id.swv_un_learned).also { view ->
            setCardDimens(view)
        }

        // The title and card sizes above are still applied first. With no cached level there is
        // nothing to query, so the spinner is stopped and a "CET level not set" toast is shown
        // instead of calling the model.
        if (wordTitle.isEmpty()) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
            Toast.makeText(requireActivity(), "未设置四六级", Toast.LENGTH_SHORT).show()
            return
        }
        // The observer is tied to viewLifecycleOwner, so delivery stops when the view is
        // destroyed. Each call observes the LiveData that the model returns for the current level.
        model.getData(wordTitle).observe(viewLifecycleOwner, object : Observer<WordHomeData> {
            override fun onChanged(data: WordHomeData?) {
                // The spinner is cleared before the null check, so a null result still ends a
                // pull-to-refresh.
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing =
                    false
                if (data == null) {
                    return
                }
                // 加载头像
                context?.let { context ->
                    Glide.with(context)
                        .load(data.imgUrl)
                        .fallback(R.drawable.morentouxiang)
                        .error(R.drawable.morentouxiang)
                        .into(requireView().findViewById<BorderImageView>(R.id.iv_head))
                }
                // Learned, fuzzy and unlearned counts map to the three cards in the same order
                // used by gotoVocabulary.
                requireView().findViewById<ShaderWordView>(R.id.swv_learned)
                    .setWords(data.degreeCount)
                requireView().findViewById<ShaderWordView>(R.id.swv_fuzzy)
                    .setWords(data.vagueCount)
                requireView().findViewById<ShaderWordView>(R.id.swv_un_learned)
                    .setWords(data.noDegreeCount)

                requireView().findViewById<TextView>(R.id.tv_learn_remain).text =
                    Html.fromHtml(
                        "根据当前掌握情况预计还需学习<font color='#FF3F00'><b>" +
                                data.studyNumber + "</b></font>次"
                    )
                requireView().findViewById<WordScrollingView>(R.id.learn_progress).setValues(
                    data.degreeCount, data.wordCount, isFromLearningOutcomes
                )
                // The learned-word count is written to UserCacheUtil after the views are filled.
                UserCacheUtil.saveDegreeWords(data.degreeCount)
            }
        })
    }

    private fun setCardDimens(view: ShaderWordView) {
        view.post {
            // Integer division runs first. On a 1080 px wide screen, 1080 / 25 = 43 and 43 * 7 =
            // 301 px, giving a square card about 28% of the screen width. Inside post, the size is
            // set when the view's message queue runs this block.
            val itemWidth = ScreenUtil.getScreenWidth(requireContext()) / 25 * 7
            view.layoutParams = LinearLayout.LayoutParams(itemWidth, itemWidth)
        }
    }

    private fun click() {
        requireView().findViewById<TextView>(R.id.go_word_training).setOnClickListener {
            // A tap is ignored when FastClickUtils reports it as a fast click.
            if (FastClickUtils.getInstance().isFastClick) return@setOnClickListener
            WordTrainingActivity.startRecommendActivity(requireContext(), true)
        }

        requireView().findViewById<TextView>(R.id.vocabulary).setOnClickListener {
            startActivity(Intent(requireContext(), GlossaryActivity::class.java))
        }

        requireView().findViewById<BorderImageView>(R.id.iv_head).setOnClickListener {
            startActivity(Intent(requireContext(), MineActivity::class.java))
        }

        requireView().findViewById<ShaderWordView>(R.id.swv_learned).setOnClickListener {
            gotoVocabulary(0)
        }

        requireView().findViewById<ShaderWordView>(R.id.swv_fuzzy).setOnClickListener {
            gotoVocabulary(1)
        }

        requireView().findViewById<ShaderWordView>(R.id.swv_un_learned).setOnClickListener {
            gotoVocabulary(2)
        }
    }

    /**
     * Index 0, 1 and 2 come from the learned, fuzzy and unlearned cards and reach GlossaryActivity
     * as the "index" extra. The vocabulary button starts the activity without this extra.
     */
    private fun gotoVocabulary(index: Int) {
        startActivity(Intent(requireContext(), GlossaryActivity::class.java).apply {
            putExtra("index", index)
        })
    }

    /**
     * 四六级变更或学习完成后，重新加载学习情况
     */
    @Subscribe(threadMode = ThreadMode.MAIN) //在UI线程执行
    fun updateCetLevel(cetLevel: String) {
        // Any other string posted on EventBus is ignored. "update_cet_level" reloads with
        // isFromLearningOutcomes false, and "study_completed" reloads with it true.
        when (cetLevel) {
            "update_cet_level", "study_completed" -> {
                isFromLearningOutcomes = cetLevel == "study_completed"
                getWordStudyStatus()
            }
        }
    }

    private val mReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // view is null between onDestroyView and onDestroy, and requireView below would throw
            // in that window.
            if (view == null) return
            when (intent.action) {
                "REFRESH_USER_HEAD" -> {
                    Glide.with(context)
                        .load(UserCacheUtil.getUserAvatar())
                        .centerCrop()
                        .error(R.drawable.morentouxiang)
                        .into(requireView().findViewById<BorderImageView>(R.id.iv_head))
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This undoes the registerReceiver call made in onCreateView.
        requireActivity().unregisterReceiver(mReceiver)
    }
}
