/*
 * Shows a centered popup that inflates a video layout and plays the video for the given id. It
 * extends the XPopup library's CenterPopupView.
 */
package com.cyvano.cet.ui.learning

import android.content.Context
import com.lxj.xpopup.animator.PopupAnimator
import com.lxj.xpopup.core.CenterPopupView
import com.cyvano.cet.R
import com.cyvano.cet.utils.VideoPlayUtils
import tv.danmaku.ijk.media.example.widget.IjkPlayerVideoView

class NewbieVideoPopWindow(
    private val mContext: Context,
    private val videoId : String
): CenterPopupView(mContext) {
    override fun getImplLayoutId(): Int {
        return R.layout.fragment_learning_newbie_video
    }

    override fun onCreate() {
        super.onCreate()
        // Playback starts in onCreate, after the implementation layout has been inflated, so
        // findViewById can resolve video_view here.
        VideoPlayUtils.startPlay(findViewById<IjkPlayerVideoView>(R.id.video_view),videoId)
    }

    override fun getMaxWidth(): Int {
        return 0
    }

    override fun getMaxHeight(): Int {
        return super.getMaxHeight()
    }

    override fun getPopupAnimator(): PopupAnimator {
        return  super.getPopupAnimator()
    }

    override fun getPopupHeight(): Int {
        return 0
    }

    override fun getPopupWidth(): Int {
        return 0
    }
}
