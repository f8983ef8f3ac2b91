/*
 * Walks one signed-in user's word tab through three kinds of refresh, and each step builds on the
 * state the one before left behind. First a level-4 record goes through WordModel and an EventBus
 * "study_completed" post updates the counts. Then a level change is saved and "update_cet_level"
 * is posted. Last, a saved avatar URL and a REFRESH_USER_HEAD broadcast reload the head image.
 * Clicking that image must then start MineActivity from the main screen.
 */
package com.cyvano.cet.screens

import android.content.Intent
import android.graphics.drawable.TransitionDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable
import com.cyvano.cet.R
import com.cyvano.cet.screens.Screens.assertStarted
import com.cyvano.cet.server.StandInServer
import com.cyvano.cet.ui.mine.MineActivity
import com.cyvano.cet.utils.UserCacheUtil
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The word tab follows the server on the app's events and broadcast, and its avatar opens the profile. */
@RunWith(RobolectricTestRunner::class)
class WordTabTest {
    @Test
    fun wordTabRefreshesOnEventsAndBroadcastAndAvatarOpensProfile() {
        Words.signIn("13907000006")
        val main = Words.main()
        // Reads the number inside one card of the word tab, which is looked up by the card's id.
        val count = { id: Int -> Words.count(main, id) }

        // At level 4 the main screen starts at 12 unlearned, so one mastered word should leave 1
        // learned and 11 unlearned, and the progress view should read 1.
        Words.record("4", mastered = listOf("4001"))
        EventBus.getDefault().post("study_completed")
        val progress = main.findViewById<View>(R.id.learn_progress).findViewById<TextView>(R.id.snv_top)
        Screens.waitUntil("the tab to show the mastered word") {
            count(R.id.swv_learned) == "1" && count(R.id.swv_un_learned) == "11" && progress.text.toString() == "1"
        }

        // The record above was made at level 4, so the level-6 counts start from nothing: 0
        // learned and 25 unlearned.
        UserCacheUtil.saveLevel("6")
        EventBus.getDefault().post("update_cet_level")
        Screens.waitUntil("the level-6 counts") { count(R.id.swv_learned) == "0" && count(R.id.swv_un_learned) == "25" }

        val head = main.findViewById<ImageView>(R.id.iv_head)
        // Either drawable type counts as a loaded image; the placeholder is neither.
        val loaded = { head.drawable.let { it is GlideBitmapDrawable || it is TransitionDrawable } }
        assertFalse(loaded()) // the profile has no avatar yet
        // start() gives the server's base URL, so the avatar points at a file the server holds.
        UserCacheUtil.saveUserAvatar(StandInServer.start() + "/files/guide.png")
        RuntimeEnvironment.getApplication().sendBroadcast(Intent("REFRESH_USER_HEAD"))
        Screens.waitUntil("the new avatar", done = loaded)

        head.performClick()
        assertStarted(MineActivity::class.java, main)
    }
}
