/*
 * Shows the results of one study session from a WordBean passed in the intent: a header with a
 * progress view, a "newly mastered" sentence and three count items, above a list of the session's
 * wordResult entries. onCreate inflates the header, reads the extra and fills the header, then
 * attaches it to the adapter. Pull-to-refresh redraws from the held wordBean, while the empty
 * view's retry re-reads the intent first. Back and the word-training button post "study_completed"
 * on EventBus and open MainActivity. The learn-again button saves degreeCount, opens
 * WordTrainingActivity and closes this screen.
 */
package com.cyvano.cet.ui.word

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.common.immersionbar.ImmersionBar
import com.cyvano.cet.MainActivity
import com.cyvano.cet.R
import com.cyvano.cet.data.RecommendWord
import com.cyvano.cet.data.WordBean
import com.cyvano.cet.utils.UserCacheUtil
import com.cyvano.cet.view.LearnOutcomeItemView
import com.cyvano.cet.view.WordScrollingView
import com.lantalio.common.util.utils.FastClickUtils

import org.greenrobot.eventbus.EventBus

/** 学习成果页 */
class LearningOutcomesActivity : AppCompatActivity() {

    /**
     * Stays null until getWordBean finds a "wordBean" extra; while null, refreshView only resets
     * the empty view and leaves the header and list unfilled.
     */
    private var wordBean: WordBean? = null

    private val adapter by lazy { LearnOutcomeAdapter() }

    private lateinit var headerView: View
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_learning_outcomes)
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .init()
        findViewById<RecyclerView>(R.id.recycler_view).run {
            layoutManager = LinearLayoutManager(this@LearningOutcomesActivity)
        }
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        // Must be inflated before getWordBean on the next line, because refreshView writes into
        // this header and the lateinit field would throw if it were still unset.
        headerView = View.inflate(this, R.layout.header_learning_outcome, null)
        getWordBean()
        initClick()
        // The header is attached only after refreshView has already filled its views.
        adapter.addHeaderView(headerView)

        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        swipeRefreshLayout.setOnRefreshListener {
            // refreshView runs synchronously, so the spinner is cleared at once rather than after
            // a load.
            findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
            refreshView()
        }


    }

    private fun initClick() {
        findViewById<ImageView>(R.id.fin).setOnClickListener {
            onBackPressed()
        }

        findViewById<ImageView>(R.id.iv_share).setOnClickListener {
            // Relies on the "recommendBean" extra that startOutcomesActivity always sets; the
            // non-null cast throws if the extra is absent.
            val recommendWord = intent.getSerializableExtra("recommendBean") as RecommendWord
            WordTrainShareActivity.startActivity(this, recommendWord)

        }
        findViewById<TextView>(R.id.go_word_training).setOnClickListener {
            learnCompletedBack()
        }
        findViewById<TextView>(R.id.tv_learn_again).setOnClickListener {
            if (FastClickUtils.getInstance().isFastClick()) {  // 如果是快速点击，返回方法
                return@setOnClickListener  // 并且也是lambda表达式的返回关键字，返回点击方法体
            }
            // The degree count is saved only when a wordBean was received; WordTrainingActivity is
            // started either way.
            val degreeCount = wordBean?.degreeCount
            if (degreeCount != null) {
                UserCacheUtil.saveDegreeWords(degreeCount)
            }
            WordTrainingActivity.startRecommendActivity(this, true)
            finish()
        }

    }

    private fun learnCompletedBack() {
        // The event is a plain string, so only subscribers that accept String and compare this
        // exact text react to it.
        EventBus.getDefault().post("study_completed")
        startActivity(Intent(this, MainActivity::class.java))
    }

    private fun getWordBean() {
        // The null check keeps the cast from failing on a missing extra; in that case any earlier
        // wordBean is kept and refreshView still runs.
        if (intent.getSerializableExtra("wordBean") != null) {
            wordBean = intent.getSerializableExtra("wordBean") as WordBean
        }
        refreshView()

    }


    @SuppressLint("SetTextI18n")
    private fun refreshView() {
        // The empty view is rebuilt on every refresh, and its retry callback re-runs getWordBean,
        // which reads the intent again and then calls back into this method.
        adapter.setEmptyView(getEmptyView(this, 0) { getWordBean() })

        wordBean?.run {
            // setNewInstance replaces the whole list with wordResult instead of appending to it.
            adapter.setNewInstance(wordResult)

            headerView.findViewById<WordScrollingView>(R.id.learn_progress).setValues(
                degreeCount,
                countWord,
                true
            )

            // With newCount 12 and percentage 3, this shows "新掌握了12个单词，进度增加3%", with both numbers
            // drawn in the orange font.
            headerView.findViewById<TextView>(R.id.tv_learn_new_progress).text =
                Html.fromHtml("新掌握了<font color='#FF3F00' size='80px'>${newCount}</font>个单词，进度增加<font color='#FF3F00' size='80px'>${percentage}</font>%")

            headerView.findViewById<LearnOutcomeItemView>(R.id.loiv_learned).setViews(familiarCount)
            headerView.findViewById<LearnOutcomeItemView>(R.id.loiv_fuzzy).setViews(vagueCount)
            headerView.findViewById<LearnOutcomeItemView>(R.id.loiv_un_learned)
                .setViews(notMastered)
        }
    }

    /**
     * super.onBackPressed is not called, so back does not use the default behaviour; it posts the
     * event and opens MainActivity instead.
     */
    override fun onBackPressed() {
        finished()
    }

    private fun finished() {
        learnCompletedBack()
    }


    companion object {
        /**
         * Stores both extras under the keys that getWordBean and the share click read back.
         */
        fun startOutcomesActivity(
            context: Context,
            wordBean: WordBean,
            recommendWord: RecommendWord
        ) {
            context.startActivity(
                    Intent(context, LearningOutcomesActivity::class.java)
                        .putExtra("wordBean", wordBean)
                        .putExtra("recommendBean", recommendWord)
            )
        }
    }
}
