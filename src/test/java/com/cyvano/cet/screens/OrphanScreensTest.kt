/*
 * Runs screens and classes that no app code starts, each the way Android or its caller would run
 * them. Activities start from explicit intents checked against the manifest, fragments are hosted
 * in SampleFragmentActivity, adapters are bound to a measured RecyclerView, and views are driven
 * directly. The private helpers start, host, keyboard and bind set up that context so each test
 * can act on views and assert on them. keyboard shrinks the shadow display by subtracting from
 * fullHeight, which is read lazily before any shrink, so every call works from the original
 * height. Before each test, setUp resets the app to the signed-out state.
 */
package com.cyvano.cet.screens

import android.animation.ValueAnimator
import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.SystemClock
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baidu.speech.asr.SpeechConstant
import com.cyvano.cet.R
import com.cyvano.cet.activity.DialogActivity
import com.cyvano.cet.activity.SampleActivity
import com.cyvano.cet.activity.SampleFragmentActivity
import com.cyvano.cet.data.FeedbackData
import com.cyvano.cet.data.RecommendWord
import com.cyvano.cet.screens.Screens.assertStarted
import com.cyvano.cet.screens.Screens.idleFor
import com.cyvano.cet.ui.adapter.AnylisticWritingCommentMessageAdapter
import com.cyvano.cet.ui.examination.scan.ShareActivity
import com.cyvano.cet.ui.examination.scan.WriteFragment
import com.cyvano.cet.ui.learning.NewbieVideoPopWindow
import com.cyvano.cet.ui.learning.UserInfoChageActivity
import com.cyvano.cet.ui.mine.ReceiverTestActivity
import com.cyvano.cet.ui.word.GradeFragment
import com.cyvano.cet.ui.word.MyRecyclerviewAdapter2
import com.cyvano.cet.ui.word.MyRecyclerviewAdapter3
import com.cyvano.cet.ui.word.VocabularyFragment2
import com.cyvano.cet.ui.word.VocabularyFragment3
import com.cyvano.cet.ui.word.WordDetailsActivity
import com.cyvano.cet.utils.UserCacheUtil
import com.cyvano.cet.view.CetWebView
import com.cyvano.cet.view.MyKeyboardExt
import com.cyvano.cet.view.loading.text.TextBuilder
import com.igexin.sdk.PushManager
import com.lantalio.net.IpUtil
import com.lxj.xpopup.XPopup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDisplay
import org.robolectric.shadows.ShadowToast
import tv.danmaku.ijk.media.example.widget.IjkPlayerVideoView

/** The screens and classes nothing in the app starts, run as Android or their caller would run them. */
@RunWith(RobolectricTestRunner::class)
class OrphanScreensTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = Screens.signedOut()

    /** Starts [type] from an explicit intent, as `am start -n` would: the manifest must declare it. */
    private fun <T : Activity> start(type: Class<T>): T {
        val intent = Intent(app, type)
        // resolveActivity gives null for a class the manifest does not declare, so this assertion
        // fails before any launch is tried.
        assertEquals(type.name, app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name)
        return Screens.launch(intent)
    }

    private fun host(fragment: Fragment): FragmentActivity = start(SampleFragmentActivity::class.java).also {
        // commitNow attaches the fragment synchronously, so its view exists as soon as host
        // returns.
        it.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    /** Shows (or hides) a soft keyboard of [px] pixels: the window's visible frame shrinks by that much. */
    private fun keyboard(activity: Activity, px: Int) {
        // The visible height becomes fullHeight minus px, and px 0 restores it. For example, with
        // fullHeight 800 and px 400 the display is set to 400.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(fullHeight - px)
        // A new layout lets the screen see the changed frame. idleFor then runs the work queued by
        // that layout.
        activity.window.decorView.requestLayout()
        idleFor(100)
    }

    /**
     * Lazy, so the height is read at first use, before any keyboard call has shrunk the display.
     * Each test instance reads it afresh.
     */
    private val fullHeight by lazy { ShadowDisplay.getDefaultDisplay().height }

    /**
     * Converts dp to pixels with the app's display density and drops the fraction.
     */
    private fun dp(dp: Float) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, app.resources.displayMetrics).toInt()

    @Test
    fun emptyScreensStartFromTheirExplicitIntents() {
        // These three screens are only required to start and stay open.
        for (type in listOf(DialogActivity::class.java, WordDetailsActivity::class.java, SampleFragmentActivity::class.java)) {
            assertFalse(start(type).isFinishing)
        }
    }

    @Test
    fun sampleScreenShowsTheKeyboardBarWhileTheKeyboardIsUp() {
        val a = start(SampleActivity::class.java)
        val bar = a.findViewById<View>(R.id.keyboard_ext)
        // Half the display height stands for the keyboard being up. A later call with 0 puts it
        // away.
        keyboard(a, fullHeight / 2)
        assertEquals(View.VISIBLE, bar.visibility)
        keyboard(a, 0)
        assertEquals(View.GONE, bar.visibility)
    }

    @Test
    fun userInfoFieldOpensFocusedWithTheKeyboard() {
        val a = start(UserInfoChageActivity::class.java)
        assertTrue(a.findViewById<EditText>(R.id.userInfo_editText).hasFocus())
        val imm = app.getSystemService(InputMethodManager::class.java)
        // The keyboard comes up after the screen opens, so the test polls the InputMethodManager
        // shadow for it.
        Screens.waitUntil("the keyboard") { shadowOf(imm).isSoftInputVisible }
    }

    @Test
    fun tappedPushNotificationOpensTheReceiverScreen() {
        // The pushed text must come back as the body of the only notification posted.
        assertTrue(PushManager.getInstance().deliverTransmitMessage(app, "今晚八点模考"))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals("今晚八点模考", notifications.single().extras.getCharSequence("android.text").toString())

        // Sending the content intent records the started activity on the shadow application. The
        // test reads that intent and launches it itself.
        notifications.single().contentIntent.send()
        idleFor(100)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(ReceiverTestActivity::class.java.name, started.component!!.className)
        assertFalse(Screens.launch<ReceiverTestActivity>(started).isFinishing)
    }

    @Test
    fun writingBoxTakesTypedTextSharesAndReportsTheUnreachableBaiduServices() {
        val fragment = WriteFragment()
        val a = host(fragment)
        val v = fragment.requireView()
        val box = v.findViewById<EditText>(R.id.answer_box)

        // the permissions go out from the fragment and come back to it; the OCR token then fails (no licence)
        val request = shadowOf(a).lastRequestedPermission
        // The fragment's permission request shows up as a started activity with
        // ACTION_REQUEST_PERMISSIONS. The test grants the permissions and passes the result back
        // through the host activity.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(a).nextStartedActivity.action)
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        // Reports every requested permission as granted, with one entry per requested name.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        idleFor(100)
        assertEquals("licence方式获取token失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString())

        // a photo needs the token, so the camera does not open
        v.findViewById<View>(R.id.link).performClick()
        // The link click shows the photo panel. Its photograph button is then tried without a
        // token.
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.soft_photograph).visibility)
        v.findViewById<View>(R.id.photograph).performClick()
        assertEquals("token还未成功获取", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(a).nextStartedActivity)

        // speech: holding the record button starts recognition, which ends with a network error and adds nothing
        box.setText("I think ")
        box.setSelection(box.length())
        v.findViewById<View>(R.id.mic).performClick()
        val record = v.findViewById<View>(R.id.record)
        // Both events share one down time. The up event comes 500 ms later, so the button counts
        // as held.
        val now = SystemClock.uptimeMillis()
        record.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        // R.id.one is visible only while the record button is held down.
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.one).visibility)
        idleFor(100)
        record.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 1f, 1f, 0))
        assertEquals(View.GONE, v.findViewById<View>(R.id.one).visibility)
        assertEquals("I think ", box.text.toString())

        // a final result goes in at the cursor, its full-width commas made spaces
        fragment.onEvent(SpeechConstant.CALLBACK_EVENT_ASR_PARTIAL,
            """{"result_type":"final_result","best_result":"it works，mostly"}""", null, 0, 0)
        assertEquals("I think it works mostly", box.text.toString())

        // tapping the background closes the panels and keeps the typed answer; share opens the share screen
        v.findViewById<View>(R.id.coord).performClick()
        assertEquals(View.GONE, v.findViewById<View>(R.id.soft_top).visibility)
        assertEquals("I think it works mostly", box.text.toString())
        v.findViewById<View>(R.id.bn).performClick()
        // assertStarted returns the intent the fragment started. Launching it runs ShareActivity,
        // which starts a chooser and finishes.
        val share = Screens.launch<ShareActivity>(assertStarted(ShareActivity::class.java, a))
        val chooser = shadowOf(share).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the send intent, and the app name is that intent's text.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(app.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_TEXT))
        assertTrue(share.isFinishing)
    }

    /**
     * Every word built here has the same pronunciation and translation text. Only the name and the
     * "w-" string made from it differ.
     */
    private fun word(name: String) = RecommendWord(null, "/wɜːd/", "n. 单词", "v1", "", "w-$name", name, "",
        false, 0, null, "", "", null)

    private fun <VH : RecyclerView.ViewHolder> bind(list: RecyclerView, adapter: RecyclerView.Adapter<VH>) {
        // A layout manager plus an exact 720×1280 measure and layout make the list create and bind
        // its rows without a window. childCount and getChildAt then work right away.
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = adapter
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 1280)
    }

    @Test
    fun vocabularyPagesListWordsThroughTheirAdapters() {
        val page2 = VocabularyFragment2()
        val a = host(page2)
        val list2 = page2.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        val words = arrayListOf(word("abandon"), word("ability"))
        bind(list2, MyRecyclerviewAdapter2(a, words))
        // Both rows fit in 1280 px, so both are laid out as children.
        assertEquals(2, list2.childCount)
        val row = list2.getChildAt(1)
        assertEquals("ability", row.findViewById<TextView>(R.id.tv_word_name).text.toString())
        assertEquals("/wɜːd/", row.findViewById<TextView>(R.id.tv_pronunciation).text.toString())
        assertEquals("n. 单词", row.findViewById<TextView>(R.id.tv_translation).text.toString())
        // Clicking the second row's state icon flips isExpand on that word only.
        row.findViewById<View>(R.id.iv_state).performClick()
        assertEquals(listOf(false, true), words.map { it.isExpand })

        for (page in listOf(VocabularyFragment3(), GradeFragment())) {
            // replace removes the previous page, so each page's list is looked up in that page's
            // own view.
            a.supportFragmentManager.beginTransaction().replace(android.R.id.content, page).commitNow()
            val list = page.requireView().findViewById<RecyclerView>(R.id.recycler_view)
            // Both pages get MyRecyclerviewAdapter3 with a single word.
            bind(list, MyRecyclerviewAdapter3(a, arrayListOf(word("able"))))
            assertEquals(1, list.childCount)
        }
    }

    @Test
    fun writingCommentAdapterShowsEachSentenceItsCorrectionAndTheReason() {
        val a = start(SampleFragmentActivity::class.java)
        val list = RecyclerView(a)
        val adapter = AnylisticWritingCommentMessageAdapter()
        // The row shows the third FeedbackData value as the sentence, the first as the correction
        // and the fifth as the reason.
        adapter.setList(listOf(FeedbackData("He goes.", "", "He go.", "", "主谓不一致", "")))
        bind(list, adapter)
        val row = list.getChildAt(0)
        assertEquals("He go.", row.findViewById<TextView>(R.id.tv_setence_content).text.toString())
        assertEquals("He goes.", row.findViewById<TextView>(R.id.tv_update_result).text.toString())
        assertEquals("主谓不一致", row.findViewById<TextView>(R.id.tv_wrong_reason).text.toString())
    }

    @Test
    fun newbieVideoPopupPlaysTheGuideVideoOnTheDefaultLine() {
        val popup = NewbieVideoPopWindow(start(SampleFragmentActivity::class.java), "guide-video-1")
        // The popup is shown through an XPopup builder on its own context, the way a caller would
        // show it.
        XPopup.Builder(popup.context).asCustom(popup).show()
        assertTrue(popup.isShow)
        val video = popup.findViewById<IjkPlayerVideoView>(R.id.video_view)
        // The line list arrives later, so the test waits for it in the video view's group values
        // before checking that index 0 is selected.
        Screens.waitUntil("the line list") { video.groupValue.get("value_service_line_list_info") != null }
        assertEquals(0, video.groupValue.getInt("value_service_line_select_index"))
    }

    @Test
    fun cetWebViewAnswersThePageAndLoadsLinksWithTheUsersCookies() {
        // The cached uuid is what the page's base interface must hand back.
        UserCacheUtil.saveUuid("uuid-orphan")
        val a = start(SampleFragmentActivity::class.java)
        val web = CetWebView(a)
        var vip: Pair<String, String>? = null
        // The listener records the goods id and month that the page's pay call passes.
        web.setListener { id, month -> vip = id to month }

        // The shadow keeps each interface object under the name the view registered, so the test
        // calls it the way the page's script would.
        val jsObj = shadowOf(web).getJavascriptInterface("jsObj") as CetWebView.JsObject
        jsObj.payVipGoodsId("2", "12")
        assertEquals("2" to "12", vip)
        val base = shadowOf(web).getJavascriptInterface("appBaseJSContextObj") as CetWebView.AndroidJsBack
        assertEquals("uuid-orphan", base.getappUserUUID())

        val client = shadowOf(web).webViewClient
        // A weixin scheme link is claimed by the client (true), and nothing is loaded.
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://dl/business"))
        assertNull(shadowOf(web).lastLoadedUrl)
        // After a first page load, an http link is claimed and loaded again by the view. The
        // reload carries a Referer of IpUtil.SERVER_APP_WEB_PAY_NET and a cookie holding baseUuid.
        web.loadUrl("http://127.0.0.1/home")
        assertTrue(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/vip"))
        assertEquals("http://127.0.0.1/vip", shadowOf(web).lastLoadedUrl)
        assertEquals(IpUtil.SERVER_APP_WEB_PAY_NET, shadowOf(web).lastAdditionalHttpHeaders["Referer"])
        assertTrue(CookieManager.getInstance().getCookie("http://127.0.0.1/vip").contains("baseUuid=uuid-orphan"))

        // The page's close call finishes the host activity only after queued work runs, hence the
        // short idle.
        base.goFinishActivity()
        idleFor(10)
        assertTrue(a.isFinishing)
    }

    @Test
    fun textLoadingRevealsOneMoreCharacterEachCycle() {
        val builder = TextBuilder()
        builder.init(app)
        builder.setBounds(Rect(0, 0, 200, 200))
        builder.setText("CET")
        var drawnUpTo = -1
        // This canvas keeps only the end index of the last drawText call, so each draw reports how
        // many characters of "CET" are revealed.
        val canvas = object : Canvas() {
            override fun drawText(text: String, start: Int, end: Int, x: Float, y: Float, paint: Paint) {
                drawnUpTo = end // the faint backdrop comes first, the revealed part last
            }
        }
        val seen = ArrayList<Int>()
        repeat(5) {
            builder.draw(canvas)
            seen += drawnUpTo
            // Each repeat reveals one more character, and after all three the count wraps to 0,
            // giving 0, 1, 2, 3, 0.
            builder.onAnimationRepeat(ValueAnimator()) // as the endless animator does at the end of each cycle
        }
        assertEquals(listOf(0, 1, 2, 3, 0), seen)
    }

    @Test
    fun keyboardBarLaysItselfOutAboveTheToolbarLineOfTheGivenDisplay() {
        val bar = MyKeyboardExt(app)
        // A 40×20 child lets the test check that the bar also lays out its keys.
        val key = View(app).also { bar.addView(it, ConstraintLayout.LayoutParams(40, 20)) }
        bar.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(dp(55f), View.MeasureSpec.EXACTLY))
        // Given a frame 10..330 wide with bottom 470, a height of 470 and 0, the bar's bottom sits
        // dp(50) above 470 - 0 and its top dp(55) above that. At density 1 that makes the bottom
        // 420 and the top 365.
        bar.requireLayout(Rect(10, 0, 330, 470), 470, 0)
        val bottom = 470 - 0 - dp(50f)
        assertEquals(Rect(10, bottom - dp(55f), 330, bottom), Rect(bar.left, bar.top, bar.right, bar.bottom))
        // its keys are placed on the first layout too
        assertEquals(40, key.width)
    }
}
