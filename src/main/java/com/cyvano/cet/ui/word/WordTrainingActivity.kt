/*
 * Shows a word-training screen: in training mode it asks CommendModel for a list of recommended
 * words and steps through them one by one with a progress bar, and in single-word mode it shows
 * one RecommendWord passed in the intent, with no progress bar or answer buttons. Each word's
 * meaning is hidden until the user taps to reveal it. The voice URL is fetched through
 * VideoViewModel, cached on the word and played with an IjkPlayer, whose events switch the laba
 * icon between a static image and a looping GIF. Answering the last word hands the whole list to
 * WordLinkToLinkActivity and finishes this screen.
 */
package com.cyvano.cet.ui.word

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.common.immersionbar.ImmersionBar
import com.quavalio.audio.callback.UrlCallback
import com.cyvano.cet.MyLog
import com.cyvano.cet.R
import com.cyvano.cet.activity.VideoUrlUtil
import com.cyvano.cet.data.CommendBean
import com.cyvano.cet.data.Example
import com.cyvano.cet.data.RecommendWord
import com.cyvano.cet.data.VideoData
import com.cyvano.cet.dialog.CetAlertDialog
import com.cyvano.cet.model.CommendModel
import com.cyvano.cet.model.VideoViewModel
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.ui.word.adapter.WordExampleAdapter
import com.cyvano.cet.ui.word.adapter.WordParaphraseAdapter
import com.cyvano.cet.utils.UserCacheUtil
import com.cyvano.cet.view.varyview.VaryControl
import com.lantalio.common.util.log.LogUtils
import com.lantalio.common.util.utils.DoubleUtils
import java.lang.ref.SoftReference
import kotlinx.android.synthetic.main.activity_word_training.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick
import pl.droidsonroids.gif.GifDrawable
import tv.danmaku.ijk.media.example.player.IPlayer
import tv.danmaku.ijk.media.example.player.playerImpl.IjkPlayer
import tv.danmaku.ijk.media.example.util.CollectionsUtil

/**
 * 单词详情页
 */
class WordTrainingActivity : AppCompatActivity() {

    /**
     * Wraps layout_content so its loading, error and empty states can be swapped in place of the
     * content while requestData runs.
     */
    val varyControl: VaryControl by lazy { VaryControl(findViewById<ConstraintLayout>(R.id.layout_content)) }

    /**
     * Supplies the recommended word list; requestData observes the LiveData it returns, tied to
     * this activity's lifecycle.
     */
    val model: CommendModel by viewModels { CommendModel.Factory(DataInstrumentation()) }

    /**
     * Held softly so the GIF can be reclaimed under memory pressure; playerGif rebuilds it when
     * the reference has been cleared.
     */
    private var mPlayerGif: SoftReference<GifDrawable>? = null

    companion object {
        /**
         * 开启页面
         */
        fun startRecommendActivity(context: Context, isShowProgressBar: Boolean, word: RecommendWord? = null) {
            // Passing false for isShowProgressBar puts the page in single-word mode, where getData
            // reads the word extra instead of requesting a list; in training mode the word extra
            // is not read by getData.
            context.startActivity(Intent(context, WordTrainingActivity::class.java).apply {
                putExtra("word", word)
                putExtra("isShowProgressBar", isShowProgressBar)
            })
        }
    }

    /**
     * 播放语音
     */
    internal val voicePlayer: IjkPlayer by lazy {
        // Created on first use, so no player exists until a word is loaded or played.
        IjkPlayer(this).apply {
            setVideoEventListener(object : IPlayer.VideoEventListener {
                override fun onPlayerEvent(what: Int, extra: Bundle?) {
                    LogUtils.e("voicePlayer", what.toString())
                    run {
                        // Codes -200 and -191 put back the static icon and -194 starts the
                        // animated one; any other event code leaves the icon as it is.
                        when (what) {
                            -200, -191 -> {
                                updatePlayerImage(false)
                            }
                            -194 -> {
                                updatePlayerImage(true)
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * Backing list for paraphraseAdapter; it is cleared and refilled with a single translation on
     * each word change, so the adapter must be notified afterwards.
     */
    private val paraphraseData = arrayListOf<String>()
    private val paraphraseAdapter: WordParaphraseAdapter by lazy { WordParaphraseAdapter(paraphraseData) }
    private val exampleAdapter: WordExampleAdapter by lazy { WordExampleAdapter() }

    private val urlModel: VideoViewModel by viewModels { VideoViewModel.Factory(DataInstrumentation()) }


    /**
     * Read from the intent in initView, before getData, which picks the mode from it.
     */
    private var isShowProgressBar = true//是否显示进度

    /**
     * Defaults to 10 and is lowered to the list size when a shorter list arrives; the answer
     * buttons and loadVoiceUrl compare indexes against it.
     */
    internal var maxProgress = 10//最大进度

    internal var recommendWords: ArrayList<RecommendWord>? = null

    /**
     * 当前页面展示的单词
     */
    internal var currWord: RecommendWord? = null

    /**
     * Only assigned in requestData, so it is not initialised in single-word mode.
     */
    internal lateinit var gifDialog: GifLoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_word_training)

        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init()

        initView()
        findViewById<FrameLayout>(R.id.go_back).setOnClickListener {
            onBackPressed()
        }
        // Both answer buttons mark the current word and move the progress one step. Example with
        // maxProgress 10: at progress 9 a tap sets it to 10, which equals the maximum, so the list
        // goes to the next screen; at progress 3 it becomes 4 and word index 4 is shown.
        findViewById<TextView>(R.id.yes).setOnClickListener {
            // Drops a tap that follows the previous one too quickly, so one double tap cannot skip
            // a word.
            if (DoubleUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }

            currWord?.know = 1
            if (progress.progress < maxProgress) {
                progress.progress += 1
            }
            if (progress.progress == maxProgress) {
                recommendWords?.let { goLinkActivity(it) }
                return@setOnClickListener
            }
            if (progress.progress < maxProgress) {
                updateViewIndex(progress.progress)
            }
        }


        findViewById<TextView>(R.id.no).setOnClickListener {
            if (DoubleUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }

            currWord?.know = 0
            if (progress.progress < maxProgress) {
                progress.progress += 1
            }
            if (progress.progress == maxProgress) {
                recommendWords?.let { goLinkActivity(it) }
                return@setOnClickListener
            }
            if (progress.progress < maxProgress) {
                updateViewIndex(progress.progress)
            }
        }

        // Reveals the hidden meaning and, through lin's click handler, also plays the word's
        // voice.
        findViewById<TextView>(R.id.click_to_disappear).setOnClickListener {
            lin.performClick()
            click_to_disappear.visibility = View.GONE
            paraphrase.visibility = View.VISIBLE
        }

        // Plays the cached URL if there is one; otherwise it fetches it first and plays from the
        // callback. When the word has no voiceId, queryVoiceUrl returns without calling back, so
        // nothing plays.
        lin.onClick {
            currWord?.let {
                if (TextUtils.isEmpty(it.voiceUrl)) {
                    queryVoiceUrl(it, object : UrlCallback {
                        override fun onGetUrl(url: String?) {
                            voicePlayer.setDataSource(Uri.parse(url), false, false)
                            voicePlayer.start()
                        }
                    })
                } else {
                    voicePlayer.setDataSource(Uri.parse(it.voiceUrl), false, false)
                    voicePlayer.start()
                }
            }
        }

        // Runs after initView, so isShowProgressBar already holds the intent value when the mode
        // is chosen.
        getData()
    }

    /**
     * 标识是否标识了跳转
     */
    private var isGoing = false

    private fun goLinkActivity(words: ArrayList<RecommendWord>) {
        if (!isGoing) {
            WordLinkToLinkActivity.startActivity(this@WordTrainingActivity, words)
            isGoing = true
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        isGoing = false

    }

    private fun initView() {
        // Defaults to true, so an intent without the extra opens in training mode.
        isShowProgressBar = intent.getBooleanExtra("isShowProgressBar", true)

        tv_toolbar_title.visibility = View.GONE//设置不显示title
        progress.progress = 0
        rc_shiyi.isNestedScrollingEnabled = false
        rc_shiyi.layoutManager = LinearLayoutManager(this)
        rc_shiyi.adapter = paraphraseAdapter

        rc_example.isNestedScrollingEnabled = false
        rc_example.layoutManager = LinearLayoutManager(this)
        rc_example.adapter = exampleAdapter
    }

    private fun getData() {
        if (!isShowProgressBar) {
            // In single-word mode only this intent word is shown; recommendWords stays null.
            currWord = intent.getSerializableExtra("word") as RecommendWord?
            updateViewNoProgress()
            return
        }
        // A list already held is shown from its first word; otherwise a new one is requested.
        recommendWords.let {
            if (it.isNullOrEmpty()) {
                requestData()
            } else {
                updateViewIndex(0)
            }
        }
    }

    @SuppressLint("CheckResult")
    /**
     * 请求单词训练也的数据
     */
    internal fun requestData() {
        // The lambda only shows a toast; the request below still runs with whatever level
        // getEnLevel returns.
        UserCacheUtil.isSetCetLevel {
            Toast.makeText(this@WordTrainingActivity, "未设置四六级", Toast.LENGTH_SHORT).show()
        }
        val gifRes = R.mipmap.gif_generate_recommend_word
        val text = "正根据你的水平生成一组训练"
        gifDialog = GifLoadingDialog(this)
        gifDialog.setImageText(gifRes, text)
        gifDialog.show()
        varyControl.showLoading("")
        // On null the dialog closes and an error state is shown whose retry calls requestData
        // again; a non-null result with no words shows the empty state with the same retry.
        model.getData(UserCacheUtil.getEnLevel()).observe(this, Observer<CommendBean?> {
            gifDialog.dismiss()
            if (null == it) {
                Toast.makeText(this@WordTrainingActivity, "生成推荐单词失败", Toast.LENGTH_SHORT).show()
                varyControl.showError("生成推荐单词失败") {
                    requestData()
                }

            } else {
                if (!it.recommendWord.isNullOrEmpty()) {
                    varyControl.restore()
                    recommendWords = it.recommendWord
                    // Shrinks the progress bar to the real list length, e.g. 6 words give
                    // maxProgress 6, so the sixth answer ends the session.
                    if (it.recommendWord.size != 10) {
                        maxProgress = it.recommendWord.size
                        progress.max = maxProgress
                    }

                    updateViewIndex(0)
                } else {
                    varyControl.showEmpty("生成推荐单词失败") {
                        requestData()
                    }
                }

            }

        })
    }


    /**
     * 更新当前页面

     * @param index
     */
    internal fun updateViewIndex(index: Int) {
        // Stops audio left playing from the previous word before the next one is shown.
        if (voicePlayer.isPlaying) {
            voicePlayer.stop()
        }
        // Fetches voice URLs ahead of time, so a later tap on lin finds them already cached.
        loadVoiceUrl(index)
        updatePlayerImage(false)

        recommendWords?.get(index)?.run {
            currWord = this

            word.text = this.wordName
            soundmark.text = this.pronunciation
            // The laba icon only appears when a voiceId exists; lin is still shown if there is a
            // phonetic spelling to display.
            if (TextUtils.isEmpty(this.voiceId)) {
                laba.visibility = View.GONE
                if (TextUtils.isEmpty(this.pronunciation)) {
                    lin.visibility = View.GONE
                } else {
                    lin.visibility = View.VISIBLE
                }
            } else {
                lin.visibility = View.VISIBLE
                laba.visibility = View.VISIBLE
            }
            paraphraseData.apply {
                clear()
                add(this@run.translation)
            }
            paraphraseAdapter.notifyDataSetChanged()

            // In training mode this branch never runs, since updateViewIndex is only called there.
            if (!isShowProgressBar) {
                if (exampleList.isNullOrEmpty()) {//非推荐传进来的 例句有可能为空
                    val array = arrayListOf(Example(creator1, questionType1))
                    exampleList = array
                }
            }
            // Examples whose creator and questionType are both empty are dropped. If the list is
            // null or empty the adapter is not updated.
            exampleList?.let {
                if (!it.isNullOrEmpty()) {
                    exampleAdapter.highLight = this.highLight
                    exampleAdapter.setNewData(it.filter { li ->
                        !(TextUtils.isEmpty(li.creator) && TextUtils.isEmpty(li.questionType))
                    }.toMutableList())
                }
            }
            // Each new word starts with its meaning hidden behind click_to_disappear.
            paraphrase.visibility = View.GONE
            click_to_disappear.visibility = View.VISIBLE
        }
    }

    /**
     * Single-word counterpart of updateViewIndex: the meaning is shown at once and the bottom
     * buttons, their divider and the progress bar are hidden.
     */
    private fun updateViewNoProgress() {
        currWord?.run {
            word.text = this.wordName
            soundmark.text = this.pronunciation
            if (TextUtils.isEmpty(this.voiceId)) {
                laba.visibility = View.GONE
                if (TextUtils.isEmpty(this.pronunciation)) {
                    lin.visibility = View.GONE
                } else {
                    lin.visibility = View.VISIBLE
                }
            } else {
                lin.visibility = View.VISIBLE
                laba.visibility = View.VISIBLE
            }
            paraphraseData.apply {
                clear()
                add(this@run.translation)
            }
            paraphraseAdapter.notifyDataSetChanged()
            if (!isShowProgressBar) {
                if (exampleList.isNullOrEmpty()) {//非推荐传进来的 例句有可能为空
                    val array = arrayListOf(Example(creator1, questionType1))
                    exampleList = array
                }
            }
            exampleList?.let {
                if (!it.isNullOrEmpty()) {
                    exampleAdapter.highLight = this.highLight
                    exampleAdapter.setNewData(it.filter { li ->
                        !(TextUtils.isEmpty(li.creator) && TextUtils.isEmpty(li.questionType))
                    }.toMutableList())
                }
            }
            paraphrase.visibility = View.VISIBLE
            click_to_disappear.visibility = View.GONE

            layout_bottom.visibility = View.GONE
            line_bottom.visibility = View.GONE
            progress.visibility = View.GONE
        }
    }


    /**
     * Queries the word at index and the next one when their URLs are empty. With maxProgress 10,
     * index 9 gets no prefetch because 9 is not below 9.
     */
    private fun loadVoiceUrl(index: Int) {
        //查询并缓存当前单词和下一个单词的语音url
        recommendWords?.let {
            val targetWord = it[index]
            if (TextUtils.isEmpty(targetWord.voiceUrl)) {
                queryVoiceUrl(targetWord, null)
            }

            if (index < maxProgress - 1) {
                val targetWord1 = it[index + 1]
                if (TextUtils.isEmpty(targetWord1.voiceUrl)) {
                    queryVoiceUrl(targetWord1, null)
                }
            }
        }
    }


    /**
     * Each call observes a new LiveData; the first line marked as default with a non-empty URL is
     * decoded, stored on the word as voiceUrl and passed to the callback, and the loop stops
     * there.
     */
    internal fun queryVoiceUrl(targetWord: RecommendWord, callback: UrlCallback?) {
        if (TextUtils.isEmpty(targetWord.voiceId)) {
            return
        }
        urlModel.getData(targetWord.voiceId).observe(this, Observer<VideoData> { data ->
            data?.apply {
                if (!CollectionsUtil.isListEmpty(lines)) {
                    lines.run {
                        for (item in this) {
                            if (item.lineDefault && !TextUtils.isEmpty(item.lineUrl)) {
                                val decodeVideoUrl = VideoUrlUtil.decodeVideoUrl(item.lineUrl)
                                MyLog.i("播放地址 : $decodeVideoUrl")
                                targetWord.voiceUrl = decodeVideoUrl
                                callback?.onGetUrl(decodeVideoUrl)
                                return@Observer
                            }
                        }
                    }
                }

            }
        })
    }


    /**
     * Skipped while finishing, so late player events do not touch the views.
     */
    internal fun updatePlayerImage(isPlay: Boolean) {
        if (isFinishing) return
        if (isPlay) {
            laba.setImageDrawable(playerGif)
            mPlayerGif?.get()?.start()
        } else {
            laba.setImageResource(R.drawable.laba)
        }
    }

    private val playerGif: GifDrawable
        get() {
            mPlayerGif?.get()?.let {
                return it
            }
            val gif = GifDrawable(assets, "word_player.gif")
            // A loop count of 0 makes the GIF loop without end until the icon is replaced.
            gif.loopCount = 0
            mPlayerGif = SoftReference(gif)
            return gif
        }

    override fun onStop() {
        super.onStop()
        // Player and GIF are released only when the activity is really finishing, not when it
        // merely goes to the background.
        if (isFinishing) {
            voicePlayer.reset()
            mPlayerGif?.get()?.recycle()
        }
    }

    override fun onBackPressed() {
        // In training mode with a list loaded, back asks for confirmation; choosing exit leaves
        // the page and posts the "study_completed" event, while the other button only closes the
        // dialog.
        if (isShowProgressBar) {
            if (!recommendWords.isNullOrEmpty()) {
                CetAlertDialog(this, 0)
                        .setHintText("是否退出？退出将失去学习记录")
                        .setLeftString("退出")
                        .setLeftClickListener(object : CetAlertDialog.BtnClickListener {
                            override fun onClickBtn(dialog: CetAlertDialog) {
                                super@WordTrainingActivity.onBackPressed()
                                EventBus.getDefault().post("study_completed")
                            }
                        })
                        .setRightString("继续学习")
                        .show()
                return
            }
        }
        super.onBackPressed()
    }
}
