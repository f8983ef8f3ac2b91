/*
 * Shows one listening section: its title and directions, a play/pause button for the recording,
 * and a tab strip linked to a ViewPager2 of its questions. The recording URL comes either from the
 * activity-shared VideoViewModel's lines for mediaId or straight from url, passes through
 * VideoUrlUtil.decodeVideoUrl and starts playing once prepared. mPlayer and mPrepared track one
 * player at a time; releasePlayer clears both, and onDestroyView calls it so no player outlives
 * the view. Answering a question moves the pager on and reports the answer to examinationClick.
 */
package com.cyvano.cet.ui.examination

import android.graphics.Color
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.cyvano.cet.MyLog
import com.cyvano.cet.R
import com.cyvano.cet.activity.VideoUrlUtil
import com.cyvano.cet.data.ExaminationData
import com.cyvano.cet.data.VideoData
import com.cyvano.cet.model.VideoViewModel
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.ui.examination.listener.OnExaminationClick
import github.xuqk.kdtablayout.KDTabAdapter
import github.xuqk.kdtablayout.KDTabLayout
import github.xuqk.kdtablayout.widget.KDTab
import github.xuqk.kdtablayout.widget.KDTabIndicator
import github.xuqk.kdtablayout.widget.indicator.KDRecIndicator
import github.xuqk.kdtablayout.widget.tab.KDColorMorphingTextTab

/**
 * A listening group: the recording (mediaId's default line, or url when there is no mediaId) plays
 * with MediaPlayer, and its questions page below like ReadingComprehensionFragment's.
 */
class ListeningFragment(
    private val examinationClick: OnExaminationClick,
    private val examination: ExaminationData.Examination,
    private val examinationShowAnylistic: Boolean,
    private val choosPosition: Int,
    private val chooseGroupId: Int,
    private val type: Int,
    /**
     * Invoked with 0 after the last question of the group has been answered.
     */
    private val skipToExaminationPosition: (Int) -> Int,
    private val onViewCreatedCallbackToTargetPosition: (() -> Unit)? = null
) : MyExaminationFragment() {

    /**
     * Scoped to the host activity, so every fragment of that activity shares one VideoViewModel.
     */
    private val videoViewModel: VideoViewModel by activityViewModels {
        VideoViewModel.Factory(DataInstrumentation())
    }

    /**
     * Null until the first play tap builds a player, and again after any release.
     */
    private var mPlayer: MediaPlayer? = null
    /**
     * playOrPause ignores taps while this is false, so a player still preparing is neither started
     * nor paused.
     */
    private var mPrepared = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_examination_listening, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.examination_part_description).text = examination.title
        view.findViewById<TextView>(R.id.examination_direction).text = examination.directions

        view.findViewById<TextView>(R.id.audio_play).setOnClickListener { playOrPause() }

        val tabLayout = view.findViewById<KDTabLayout>(R.id.tab_layout)
        val vp2 = view.findViewById<ViewPager2>(R.id.vp2)
        tabLayout.setContentAdapter(object : KDTabAdapter() {
            override fun createTab(position: Int): KDTab {
                return KDColorMorphingTextTab(
                    requireActivity(),
                    examination.questionResList[position].questionSerialId
                ).apply {
                    selectedTextColor = Color.WHITE
                    normalTextColor = -5000269
                    // Tab taps drive the pager; setViewPager2 below links swipes back to the tabs.
                    setOnClickListener { vp2.currentItem = position }
                }
            }

            override fun getTabCount(): Int = examination.questionResList.size

            override fun createIndicator(): KDTabIndicator {
                return KDRecIndicator(tabLayout).apply {
                    setIndicatorHeight(36f)
                    setColor(-14540254)
                    setMarginBottom(6f)
                    setCornerRadius(12f)
                    mode = 0
                }
            }
        })

        // The adapter calls this lambda with a page's position and question and gets back the
        // function to run when that question is answered.
        vp2.adapter = MyQuestionSampleAdapter(
            requireActivity(),
            MyQuestionSampleAdapter.QUESTION_TYPE_LISTENING,
            examination.questionResList,
            examinationShowAnylistic
        ) { position: Int, question: ExaminationData.Q ->
            fun(answer: ExaminationData.A) {
                // For 3 questions, answering page 2 tells the owner first; the pager is then moved
                // and the answer reported.
                if (position == examination.questionResList.size - 1) {
                    skipToExaminationPosition.invoke(0)
                }
                vp2.currentItem = position + 1
                examinationClick.onAnswerSubmitClick(question, answer)
            }
        }
        if (examination.questionResList.isNotEmpty()) {
            // Keeps every question page alive while paging; an empty list is skipped because
            // ViewPager2 rejects a limit of 0.
            vp2.offscreenPageLimit = examination.questionResList.size
        }

        // As in ReadingComprehensionFragment: type 1 passes an absolute serial id, other types a
        // page index.
        val start = if (type == 1 && examination.questionResList.isNotEmpty()) {
            // questionSerialId must be numeric or toInt throws; choosPosition 23 with a first
            // serial id of 21 gives 23 - 21 + 1 = 3.
            choosPosition - examination.questionResList[0].questionSerialId.toInt() + 1
        } else {
            choosPosition
        }
        vp2.currentItem = start
        tabLayout.currentItem = start
        // Linked after both current items are set, so tabs and pager start on the same page.
        tabLayout.setViewPager2(vp2)

        onViewCreatedCallbackToTargetPosition?.let {
            // Runs the owner's callback 300 ms after the view is set up.
            view.postDelayed({ it.invoke() }, 300L)
        }
    }

    private fun playOrPause() {
        val player = mPlayer
        // An existing player is only toggled, so the URL is resolved once per player.
        if (player != null) {
            if (!mPrepared) return
            if (player.isPlaying) player.pause() else player.start()
            updatePlayText()
            return
        }
        if (!TextUtils.isEmpty(examination.mediaId)) {
            // Observed with viewLifecycleOwner, so it stops with the view; the mPlayer check keeps
            // a later emission from starting a second player.
            videoViewModel.getData(examination.mediaId).observe(viewLifecycleOwner, Observer<VideoData> { data ->
                val line = data?.lines?.firstOrNull { it.lineDefault && !TextUtils.isEmpty(it.lineUrl) }
                if (line != null && mPlayer == null) {
                    startPlayer(VideoUrlUtil.decodeVideoUrl(line.lineUrl))
                }
            })
        } else if (!TextUtils.isEmpty(examination.url)) {
            startPlayer(VideoUrlUtil.decodeVideoUrl(examination.url))
        }
    }

    private fun startPlayer(url: String) {
        MyLog.i("听力音频 : $url")
        // mPlayer is set before preparing, so taps during preparation hit the mPrepared check
        // rather than starting a second load.
        val player = MediaPlayer()
        mPlayer = player
        player.setAudioAttributes(
            AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build()
        )
        player.setOnPreparedListener {
            mPrepared = true
            it.start()
            updatePlayText()
        }
        player.setOnCompletionListener { updatePlayText() }
        // Returning true marks the error handled, so MediaPlayer does not call the completion
        // listener afterwards.
        player.setOnErrorListener { _, what, extra ->
            MyLog.e("听力音频播放失败 what=$what extra=$extra")
            releasePlayer()
            true
        }
        // A bad URL or state makes these throw; the player is then released so the next tap starts
        // over.
        try {
            player.setDataSource(url)
            player.prepareAsync()
        } catch (e: Exception) {
            MyLog.e(e)
            releasePlayer()
        }
    }

    private fun updatePlayText() {
        // Reads the player's real state, so after completion or release the button shows the play
        // label.
        val playing = mPlayer?.isPlaying == true
        view?.findViewById<TextView>(R.id.audio_play)?.text = if (playing) "暂停" else "播放"
    }

    private fun releasePlayer() {
        mPlayer?.release()
        mPlayer = null
        mPrepared = false
        updatePlayText()
    }

    override fun onPause() {
        super.onPause()
        // Only pauses; returning to the fragment does not resume playback until the user taps.
        if (mPlayer?.isPlaying == true) {
            mPlayer?.pause()
            updatePlayText()
        }
    }

    override fun onDestroyView() {
        // Released before super so updatePlayText can still reach the view.
        releasePlayer()
        super.onDestroyView()
    }

    override fun skipTo(position: Int) {
        MyLog.i("position == $position")
        // requireView throws if this is called while the fragment has no view.
        requireView().findViewById<ViewPager2>(R.id.vp2).currentItem = position
    }
}
