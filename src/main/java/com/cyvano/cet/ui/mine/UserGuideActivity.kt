/*
 * Plays one video, chosen by the intent's video_id extra, in an IjkPlayerVideoView, and switches
 * between a 196dp portrait strip and full-screen landscape when the configuration changes. The
 * activity listens for the player's UI events, so the player's back cover button routes into
 * onBackPressed. onBackPressed first leaves landscape through toggleScreen and only finishes on a
 * later press. onStop finishes the activity, and onDestroy releases the player.
 */
package com.cyvano.cet.ui.mine

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.cyvano.cet.Image.DisplayUtil
import com.cyvano.cet.R
import com.cyvano.lib_view.link.ScreenUtils

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_user_guide.*

import tv.danmaku.ijk.media.example.custom.IjkVideoViewKey
import tv.danmaku.ijk.media.example.custom.dataprovider.LineUrlConvert
import tv.danmaku.ijk.media.example.custom.ui.ControllerCover
import tv.danmaku.ijk.media.example.ui.UiEventListener
import tv.danmaku.ijk.media.example.util.Util
import tv.danmaku.ijk.media.example.widget.IjkPlayerVideoView

class UserGuideActivity : AppCompatActivity(), UiEventListener {
    private val mConvertProvider: LineUrlConvert = DecodeVideoUrlConvert

    var videoBackBtn: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_guide)
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // The configuration map is handed to startPlayByVideoId, and its Line_Convert entry
        // carries the URL decoder object.
        val params = HashMap<String, Any>()
        params["Line_Convert"] = mConvertProvider
        params["Client_Type"] = "android-zhidao"
        params["Uuid"] = ""
        params["Str_UserId"] = ""
        params["Sharpness_Type"] = "1"
        params["App_Version"] = "1.0.1"
        params["Change_Line_Enable_When_Error"] = true
        params["Str_Video_Type_ZDKY"] = true
        params["Str_Device_Num"] = "+5f5759c1953cac74"
        params["Str_Video_Type"] = "3"
        val bundle = intent
        // This is null if the activity was started without a video_id extra, and it is passed on
        // to the player unchanged.
        val videoId = bundle?.getStringExtra("video_id")
        video_view.startPlayByVideoId(videoId, "", params)
        video_view?.addUiEventListener(this)
        // Turns off the controller's video-list and next-item options, as only a single id is
        // given.
        video_view?.groupValue?.putBoolean("value_ui_controller_has_videolist", false)
        video_view?.groupValue?.putBoolean("value_ui_controller_has_next", false)
        // The cast throws if the cover_controller receiver is missing or is not a ControllerCover.
        val controllerCover = video_view.receiverGroup.getReceiver("cover_controller") as ControllerCover
        videoBackBtn = controllerCover.getCoverChildView(ControllerCover.ChildView.Back)
        // The back button is hidden at start-up, while the activity's own go_back header handles
        // exit; onConfigurationChanged shows it only in landscape.
        videoBackBtn?.visibility = View.GONE
        go_back.setOnClickListener{
            finish()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val context = this
        // In PC mode the layout is left unchanged for every orientation.
        if (Util.isPcMode(context)) {
            return
        }
        val lp = video_view?.layoutParams
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            //取消全屏
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            // Portrait restores a fixed 196dp-tall strip at full screen width and brings the
            // header back.
            lp?.height  = DisplayUtil.dip2px(context,196f)
            lp?.width   = ScreenUtils.getScreenW(context)
            relative_head?.visibility = View.VISIBLE
            videoBackBtn?.visibility = View.INVISIBLE
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            //全屏
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            //视频全屏
            lp?.height = ViewGroup.LayoutParams.MATCH_PARENT
            lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
            relative_head?.visibility = View.GONE
            videoBackBtn?.visibility = View.VISIBLE
        }
        // Reassigning layoutParams makes the view apply the changed size.
        video_view?.layoutParams = lp
    }

    override fun onStop() {
        super.onStop()
        // Going to the background always ends the activity, which then leads on to onDestroy.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Looks the view up by id again and releases the player.
        findViewById<IjkPlayerVideoView>(R.id.video_view).destroy()
    }

    override fun onUiEvent(eventCode: Int, bundle: Bundle?) {
        when (eventCode) {
            // The player's own back cover button behaves like the system back key.
            IjkVideoViewKey.UiEventKeyCode.Ui_Code_Cover_Back -> {
                onBackPressed()
            }
        }
    }

    override fun onBackPressed() {
        if (video_view != null && !Util.isPcMode(this)) {
            // In landscape, back only toggles to portrait; a second press then finishes.
            if (video_view?.isLandscape!!) {
                video_view?.toggleScreen()
                return
            }
        }
        finish()
    }
}
