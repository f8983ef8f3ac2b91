/*
 * Drives the app's share screens under Robolectric against StandInServer. Each test signs a
 * level-4 user in, opens a card through the screen that starts it, and waits for the server's data
 * to fill the views. It then taps a platform and waits for the toast, log line or dialog state
 * that the share's answer leaves. Screens provides sign-in, looper-driven waiting and activity
 * launching. A plain AppCompatActivity serves as the launcher wherever only the intent it starts
 * matters. Storage permissions are granted before each test, so sharing an image does not stop to
 * ask, except where a test denies them first.
 */
package com.cyvano.cet.screens

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.cyvano.cet.R
import com.cyvano.cet.data.RecommendWord
import com.cyvano.cet.dialog.share.ShareDialog
import com.cyvano.cet.server.StandInServer
import com.cyvano.cet.ui.learning.LearningFragment
import com.cyvano.cet.ui.mine.PaymentActivity
import com.cyvano.cet.ui.share.CommonShareActivity
import com.cyvano.cet.ui.word.WordTrainShareActivity
import com.cyvano.cet.utils.BaseWebView
import com.cyvano.cet.utils.UserCacheUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Share cards built from the server's share data, shared through Umeng as each platform answers. */
@RunWith(RobolectricTestRunner::class)
class ShareTest {
    /**
     * One fixed phone, so every test here acts as the same server user; signInAtLevel also sets
     * that user's level to 4 on the server.
     */
    private val phone = "13900000017"
    /**
     * A getter rather than a stored value, so each use reads the application of the test now
     * running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The level-4 choice is what the word card's title below reflects.
        Screens.signInAtLevel(phone)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * Registers a package with the shadow package manager, so a lookup of that package name by the
     * app finds it.
     */
    private fun installed(pkg: String) =
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = ApplicationInfo().apply { packageName = pkg } })

    @Test
    fun learningTabCardIsSharedAsThePlatformAnswers() {
        // A bare host activity that carries the fragment and records the activity the fragment
        // starts.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = LearningFragment()
        // commitNow attaches the fragment at once, so requireView below already has a view.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerview)
        // The home list fills only when the server answers; tapping before that would act on an
        // empty screen.
        Screens.waitUntil("the learning home") { (list.adapter?.itemCount ?: 0) > 0 }
        fragment.requireView().findViewById<View>(R.id.ability_view).performClick()
        // assertStarted checks the intent's target, and launch builds the activity from that same
        // intent, so its extras reach the share screen.
        val share = Screens.launch<CommonShareActivity>(Screens.assertStarted(CommonShareActivity::class.java, host))

        // The card shows the day of the month with two digits, for example 05 on the fifth; seeing
        // today's value marks the share data as loaded.
        val day = SimpleDateFormat("dd", Locale.CHINA).format(Date())
        Screens.waitUntil("the share data") { share.findViewById<TextView>(R.id.home_tv_day).text.toString() == day }
        // Taking the toast count first lets the wait detect a new toast rather than one left from
        // earlier.
        val toasts = ShadowToast.shownToastCount()
        share.findViewById<View>(R.id.iv_wx).performClick()
        Screens.waitUntil("WeChat's answer") { ShadowToast.shownToastCount() > toasts }
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast())
        // Comparing with != true also passes when no loading dialog was ever created.
        assertTrue(share.loadingDialog?.isShowing != true)

        installed("com.tencent.mobileqq")
        // Clearing the field means the wait below can only be met by a dialog that this tap
        // creates and then dismisses.
        share.loadingDialog = null
        share.findViewById<View>(R.id.iv_qq).performClick()
        // Holds once a loading dialog exists and is no longer showing, that is, once the platform
        // has answered.
        Screens.waitUntil("QQ's answer") { share.loadingDialog?.isShowing == false }
        // Exactly one toast overall, so this second share showed none.
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
    }

    /**
     * Starts the word card the way the app does, through its own startActivity with a
     * RecommendWord, then builds it from the recorded intent.
     */
    private fun wordCard(): WordTrainShareActivity {
        val outcomes = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        WordTrainShareActivity.startActivity(outcomes,
            RecommendWord(null, "", "放弃", "voice-4001", "", "4001", "abandon", "abandon", false, 0, null, "", "", null))
        val card = Screens.launch<WordTrainShareActivity>(shadowOf(outcomes).nextStartedActivity)
        // The word view reads - until the card's data arrives.
        Screens.waitUntil("the word card") { card.text(R.id.tv_word) != "-" }
        return card
    }

    @Test
    fun firstShareAsksForStorageAndGoesOnOnceGranted() {
        val storage = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Undoes the grant made in setUp, so the first share must ask.
        shadowOf(app).denyPermissions(*storage)
        val card = wordCard()
        // the system's permission screen answers the ask
        fun userAnswers(answer: Int) {
            // Lets the tap's permission request run, which Robolectric records as an activity
            // started for a result.
            Screens.idleFor(100)
            val ask = shadowOf(card).nextStartedActivityForResult.intent
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.action)
            val names = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
            // Compared as sets, so the order of the requested names does not matter.
            assertEquals(storage.toSet(), names.toSet())
            // Grants before delivering the result, so any later permission check agrees with the
            // answer.
            if (answer == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(*storage)
            // Delivers the answer as the system's permission screen would, with the same result
            // for every name asked.
            shadowOf(card).receiveResult(ask, Activity.RESULT_OK, Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(names.size) { answer }))
            Screens.idleFor(100)
        }
        card.findViewById<View>(R.id.iv_friends).performClick()
        userAnswers(PackageManager.PERMISSION_DENIED)
        assertEquals("分享图片需要文件读写权限，请允许相关权限", ShadowToast.getTextOfLatestToast())

        // Storage is still denied, so the second tap asks again; once granted, the share goes on
        // to the platform's failure answer.
        card.findViewById<View>(R.id.iv_friends).performClick()
        userAnswers(PackageManager.PERMISSION_GRANTED)
        Screens.waitUntil("Moments' answer") { ShadowToast.getTextOfLatestToast() == "分享失败" }
    }

    @Test
    fun wordCardIsSharedAsThePlatformAnswers() {
        val card = wordCard()
        assertEquals("四级高频词汇", card.findViewById<TextView>(R.id.tv_share_title).text.toString())
        // The card's total is the count the server returns for this user.
        assertEquals("0", card.findViewById<TextView>(R.id.tv_total_num).text.toString())
        val toasts = ShadowToast.shownToastCount()
        card.findViewById<View>(R.id.iv_friends).performClick()
        Screens.waitUntil("Moments' answer") { ShadowToast.shownToastCount() > toasts }
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun reportCardsShowTheServersCounts() {
        // a writing drill and a paper handed in, and a paper left unfinished
        val user = UserCacheUtil.getUserId()
        // Starts one writing drill (point type 11) and two papers, then keeps each reply's
        // evaluationId; the third paper is never saved, so it stays unfinished.
        val (drill, paper, _) = listOf("/point/getExamInfo" to "11", "/Home/getTrainInfo" to "", "/Home/getTrainInfo" to "").map { (path, point) ->
            Screens.post(user, path, """{"examLevel":"4","examYear":"2023","examMonth":"12","flag":"1","pointType":"$point"}""")
                .getAsJsonObject("data")["evaluationId"].asString
        }
        // Only the drill and the first paper are saved, which hands them in.
        listOf(drill, paper).forEach { Screens.post(user, "/point/saveExamProgress", """{"evaluationId":"$it","flag":2,"status":1,"sustainedTime":"60"}""") }
        val report = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        CommonShareActivity.startActivity(report, drill, "2", "11", CommonShareActivity.FROM_KEY_POINT)
        val point = Screens.launch<CommonShareActivity>(shadowOf(report).nextStartedActivity)
        Screens.waitUntil("the key point card") { point.findViewById<TextView>(R.id.tv_point_title).text.isNotEmpty() }
        assertEquals("议论文写作", point.findViewById<TextView>(R.id.tv_point_title).text.toString())
        // Today's count and the total count are both 1, from the single drill handed in.
        assertEquals("1", point.findViewById<TextView>(R.id.point_tv_today_num).text.toString())
        assertEquals("1", point.findViewById<TextView>(R.id.point_tv_total_num).text.toString())

        CommonShareActivity.startActivity(report, paper, "1", null, CommonShareActivity.FROM_AUTHENTIC_REPORTING)
        val card = Screens.launch<CommonShareActivity>(shadowOf(report).nextStartedActivity)
        val pages = card.findViewById<ViewPager2>(R.id.vp2)
        // The paper report has three pages; waiting on the adapter's count shows the report data
        // has arrived.
        Screens.waitUntil("the paper card's pages") { (pages.adapter?.itemCount ?: 0) == 3 }
        Screens.idleFor(500)
        // A ViewPager2's first child is its internal RecyclerView, so the first page's row is read
        // through it. The count of 1 shows that the unfinished paper is not counted.
        val page = (pages.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("1", page.findViewById<TextView>(R.id.tv_exam_num).text.toString())
    }

    @Test
    fun payPageShareDialogSharesToEachPlatform() {
        installed("com.tencent.mobileqq")
        val mine = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        PaymentActivity.startActivity(mine, "4", StandInServer.start() + "/pages/pay.html")
        // The controller is kept so the page can be destroyed at the end.
        val page = Robolectric.buildActivity(PaymentActivity::class.java, shadowOf(mine).nextStartedActivity).setup()
        val pay = page.get()
        val web = pay.findViewById<BaseWebView>(R.id.webView)
        // The page's script reaches the app through this object; calling goOpenShare directly acts
        // as the page would.
        val script = shadowOf(web).getJavascriptInterface("appBaseJSContextObj") as BaseWebView.androidJsBack
        // Each platform's name as the dialog lists it, mapped to the ending of the log line its
        // share answer writes.
        val answers = mapOf("微信" to "分享失败 微信", "朋友圈" to "分享失败 朋友圈", "QQ" to "取消分享 QQ", "QQ空间" to "取消分享 QQ空间")
        for ((name, answer) in answers) {
            script.goOpenShare()
            // Each pass reopens the dialog, because a finished share closes it.
            Screens.waitUntil("the share dialog") { (ShadowDialog.getLatestDialog() as? ShareDialog)?.isShowing == true }
            val dialog = ShadowDialog.getLatestDialog() as ShareDialog
            val platforms = dialog.findViewById<RecyclerView>(R.id.recycle_view)
            Screens.idleFor(100)
            // Finds the row by platform name rather than by a fixed position in the list.
            val row = dialog.platformList.indexOfFirst { it.expandName == name }
            platforms.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
            // the page's script answers with its share content
            assertEquals(if (name.startsWith("QQ")) "getQQShareData()" else "getWeChatShareData()", shadowOf(web).lastEvaluatedJavascript)
            // Answers the evaluated script with share content, as the page's own function would
            // return it.
            shadowOf(web).lastEvaluatedJavascriptCallback.onReceiveValue(
                """{"shareType":2,"url":"${StandInServer.start()}/pages/pay.html","title":"四级 VIP 训练营","content":"解锁","img":"${StandInServer.start()}/files/vip-cover-4.png"}""")
            Screens.waitUntil("$name's answer") { ShadowLog.getLogs().any { it.msg.endsWith(answer) } }
            // The dialog closes once the platform has answered.
            assertTrue(!dialog.isShowing)
        }
        // Destroys the payment page, so its web view does not outlive the test.
        page.destroy()
    }
}
