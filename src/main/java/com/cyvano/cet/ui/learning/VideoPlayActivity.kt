/*
 * Plays one video, named by the "video_id" intent extra, in an IJK player view and tears it down
 * as soon as the screen leaves the foreground. onCreate hands the player a settings map, including
 * a line converter that sends URLs through VideoUrlUtil.decodeVideoUrl, registers the activity for
 * player UI events and hides the cover's back button. Rotation switches the player between a 196dp
 * portrait strip and full screen, showing the back button only in landscape. The back key, the
 * cover's back event and the background tap all close the screen, but back first leaves landscape.
 */
package com.cyvano.cet.ui.learning

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.cyvano.cet.Image.DisplayUtil
import com.cyvano.cet.R
import com.cyvano.cet.activity.VideoUrlUtil
import com.cyvano.lib_view.link.ScreenUtils

import kotlinx.android.synthetic.main.activity_video_play_activity.*

import tv.danmaku.ijk.media.example.custom.IjkVideoViewKey
import tv.danmaku.ijk.media.example.custom.dataprovider.LineUrlConvert
import tv.danmaku.ijk.media.example.custom.ui.ControllerCover
import tv.danmaku.ijk.media.example.receiver.IReceiver
import tv.danmaku.ijk.media.example.ui.UiEventListener
import tv.danmaku.ijk.media.example.util.Util
import tv.danmaku.ijk.media.example.widget.IjkPlayerVideoView

class VideoPlayActivity : Activity(), UiEventListener {

    /**
     * Handed to the player under "Line_Convert"; every line URL it is given is mapped through
     * VideoUrlUtil.decodeVideoUrl.
     */
    private val mConvertProvider: LineUrlConvert =
        LineUrlConvert { url -> VideoUrlUtil.decodeVideoUrl(url) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_play_activity)
        //  防止锁屏
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Settings passed with the video id; the converter object sits beside plain strings and
        // booleans, hence the Any value type.
        val contentMap = HashMap<String, Any>().apply {
            put("Line_Convert", mConvertProvider)
            put("Client_Type", "android-zhidao")
            put("Uuid", "")
            put("Str_UserId", "")
            put("Sharpness_Type", "1")
            put("App_Version", "1.0.1")
            put("Change_Line_Enable_When_Error", true)
            put("Str_Video_Type_ZDKY", true)
            put("Str_Device_Num", "+5f5759c1953cac74")
            put("Str_Video_Type", "3")
        }
        // A null intent or missing extra gives a null id, which is passed on as is.
        val videoId = intent?.getStringExtra("video_id")
        video_view.startPlayByVideoId(videoId, "", contentMap)
        video_view?.addUiEventListener(this)
        // Both flags go into the player's shared group values as false, as this screen plays a
        // single video.
        video_view?.groupValue?.putBoolean("value_ui_controller_has_videolist", false)
        video_view?.groupValue?.putBoolean("value_ui_controller_has_next", false)
        // The cast assumes the receiver registered as "cover_controller" is a ControllerCover; any
        // other type throws here.
        val coverReceiver = video_view.receiverGroup.getReceiver<IReceiver>("cover_controller")
        var view = (coverReceiver as ControllerCover).getCoverChildView<View>(ControllerCover.ChildView.Back)
        // Kept in a field so onConfigurationChanged can toggle it; it starts hidden to match the
        // portrait layout.
        videoBackBtn = view
        videoBackBtn?.visibility = View.GONE
        // Tapping the background closes the screen with no enter animation and the alpha_out exit
        // animation.
        rl_video_bg.setOnClickListener {
            finish()
            overridePendingTransition(0, R.anim.activity_alpha_out)
        }
    }

    /**
     * Back is consumed here: onBackPressed chooses between leaving landscape and closing, the fade
     * applies either way, and returning true stops the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                onBackPressed()
                overridePendingTransition(0, R.anim.activity_alpha_out)
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Android calls this only for changes the activity declares it handles; in PC mode the size is
     * left alone.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (Util.isPcMode(this)) return

        val layoutParams: ViewGroup.LayoutParams? =
            video_view?.layoutParams

        // Portrait gives a 196dp-high strip across the screen width, brings the status bar back
        // and hides the back button.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            layoutParams?.height = DisplayUtil.dip2px(this, 196f)
            layoutParams?.width = ScreenUtils.getScreenW(this)
            videoBackBtn?.visibility = View.GONE

        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
            videoBackBtn?.visibility = View.VISIBLE
        }
        // Setting the same params object again makes the view lay itself out with the new size.
        video_view?.layoutParams = layoutParams
    }

    /**
     * Finishing on every stop means the screen never returns from the background; onDestroy then
     * releases the player.
     */
    override fun onStop() {
        super.onStop()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        video_view.destroy()
    }

    /**
     * Only the cover's back event is acted on; every other code is ignored.
     */
    override fun onUiEvent(eventCode: Int, bundle: Bundle?) {
        when (eventCode) {
            IjkVideoViewKey.UiEventKeyCode.Ui_Code_Cover_Back//返回退出
            -> onBackPressed()
            else -> {
            }
        }
    }

    /**
     * In landscape a back press only toggles the player to portrait and a second press closes;
     * with no view or in PC mode it closes at once.
     */
    override fun onBackPressed() {
        if (video_view==null||Util.isPcMode(this)) {
            finish()
        } else if (video_view?.isLandscape == true) {
            video_view?.toggleScreen()
        }else{
            finish()
        }
    }

    /**
     * Back button taken from the cover controller; null until onCreate sets it, so every use is
     * null-safe.
     */
    var videoBackBtn: View? = null
}
