/*
 * Drives the profile's pages against StandInServer. Each test signs in its own phone, opens a page
 * with Robolectric, waits until the server's reply reaches the views, then enters data and checks
 * both the toast and the server's user record. Before each test, setUp signs out and caches level
 * "4". Pages that the profile starts are checked with assertStarted and then launched from that
 * same intent, so the navigation and the started screen are tested together. waitUntil covers
 * every step that depends on a reply arriving later.
 */
package com.cyvano.cet.screens

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.cyvano.cet.R
import com.cyvano.cet.model.UserInfoMineViewModel
import com.cyvano.cet.screens.Screens.assertStarted
import com.cyvano.cet.screens.Screens.fetch
import com.cyvano.cet.screens.Screens.waitUntil
import com.cyvano.cet.server.StandInServer
import com.cyvano.cet.ui.mine.AboutInformationActivity
import com.cyvano.cet.ui.mine.AdmissionActivity
import com.cyvano.cet.ui.mine.GraduateH5Activity
import com.cyvano.cet.ui.mine.HarvestActivity
import com.cyvano.cet.ui.mine.MineActivity
import com.cyvano.cet.ui.mine.ModifyNameActivity
import com.cyvano.cet.ui.mine.QueryAddressActivity
import com.cyvano.cet.ui.mine.QueryCardActivity
import com.cyvano.cet.ui.mine.UserInfoEditingActivity
import com.cyvano.cet.utils.BaseWebView
import com.cyvano.cet.utils.UserCacheUtil
import com.longer.verifyedittext.PhoneCode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream

/** The profile's own pages (nickname, exam ticket, the VIP gift's address, avatar) and the agreement pages. */
@RunWith(RobolectricTestRunner::class)
class ProfilePagesTest {
    @Before
    fun setUp() {
        Screens.signedOut()
        UserCacheUtil.saveLevel("4")
    }

    /** Each test signs in its own phone, so the server's record of it starts fresh. */
    private fun signIn(phone: String): StandInServer.User {
        Screens.signIn(phone)
        return StandInServer.user(phone)!!
    }

    /**
     * Clicks the view with [id] in this activity. The view must exist, or the call throws.
     */
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun nicknameMustBeOneToSixteenCharacters() {
        val user = signIn("13900000101")
        val page = Robolectric.buildActivity(ModifyNameActivity::class.java).setup().get()
        val field = page.findViewById<EditText>(R.id.et_nickname)
        // The field is filled from the server, so the test waits for it before editing.
        waitUntil("the server's nickname") { field.text.toString() == user.nickName }

        // An empty name and a 17-character name are each refused with their own toast.
        field.setText("")
        page.click(R.id.tv_save)
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast())
        field.setText("a".repeat(17))
        page.click(R.id.tv_save)
        assertEquals("昵称最多只能16个字符", ShadowToast.getTextOfLatestToast())

        // Two characters repeated 8 times make 16, the upper limit, which must be accepted.
        val name = "考拉".repeat(8)
        field.setText(name)
        page.click(R.id.tv_save)
        waitUntil("the saved nickname") { ShadowToast.getTextOfLatestToast() == "修改成功" }
        // Both the server record and UserCacheUtil must hold the new name.
        assertEquals(name, user.nickName)
        assertEquals(name, UserCacheUtil.getNickname())
    }

    @Test
    fun examTicketIsCheckedEnteredAndShown() {
        val user = signIn("13900000102")
        val controller = Robolectric.buildActivity(MineActivity::class.java).setup()
        val mine = controller.get()
        val look = mine.findViewById<TextView>(R.id.look)
        // A user with no ticket sees the entry label on the card, and a non-VIP user sees the buy
        // button.
        waitUntil("the ticket card") { look.text.toString() == "待录入" }
        assertEquals("not VIP: the buy button shows", View.VISIBLE, mine.findViewById<View>(R.id.kaitong).visibility)
        mine.click(R.id.cardview)
        val entry = Screens.launch<AdmissionActivity>(assertStarted(AdmissionActivity::class.java, mine))
        val code = entry.findViewById<PhoneCode>(R.id.codeCard)
        val name = entry.findViewById<EditText>(R.id.name_edit)

        // A 14-digit number is refused first. Then a 15-digit number with a blank name is refused
        // for the name, and the entry page stays open.
        code.setText("12345678901234")
        name.setText("张三")
        entry.click(R.id.ofcouse)
        assertEquals("您输入的准考证号不正确", ShadowToast.getTextOfLatestToast())
        code.setText("123456789012345")
        name.setText(" ")
        entry.click(R.id.ofcouse)
        assertEquals("您输入的姓名为空", ShadowToast.getTextOfLatestToast())
        assertFalse(entry.isFinishing)

        name.setText("张三")
        entry.click(R.id.ofcouse)
        // The valid entry finishes the page once the server has saved it.
        waitUntil("the ticket to be saved") { entry.isFinishing }
        assertEquals("录入成功", ShadowToast.getTextOfLatestToast())
        assertEquals("123456789012345", user.cetCard)

        // Pausing and resuming the profile is how the test gets the card label refreshed after the
        // ticket is saved.
        controller.pause().resume()
        waitUntil("the entered ticket card") { look.text.toString() == "查看" }
        mine.click(R.id.cardview)
        val card = Screens.launch<QueryCardActivity>(assertStarted(QueryCardActivity::class.java, mine))
        // The ticket page fills the code field from the server, so the test polls the field.
        waitUntil("the ticket shown") { card.findViewById<PhoneCode>(R.id.codeCard).editText.text.toString() == "123456789012345" }
        assertEquals("张三", card.findViewById<EditText>(R.id.name_edit).text.toString())
    }

    @Test
    fun ticketPageWithNoTicketStaysEmpty() {
        signIn("13900000107")
        val card = Robolectric.buildActivity(QueryCardActivity::class.java).setup().get()
        // The test reads the same view model the page uses, since it uses the same owner. It waits
        // for that reply before checking that both fields stay empty.
        val selected = ViewModelProvider(card).get(UserInfoMineViewModel::class.java).getSelected()
        waitUntil("the ticket reply") { selected.value != null }
        assertEquals("", card.findViewById<PhoneCode>(R.id.codeCard).editText.text.toString())
        assertEquals("", card.findViewById<EditText>(R.id.name_edit).text.toString())
    }

    @Test
    fun vipEntersTheGiftAddressAndSeesIt() {
        // Setting the VIP fields on the server record before the profile opens makes the profile
        // show the VIP state.
        val user = signIn("13900000103").apply {
            hasVip = "1"
            vipEndTime = "2027-06-30"
        }
        val controller = Robolectric.buildActivity(MineActivity::class.java).setup()
        val mine = controller.get()
        waitUntil("the VIP end date") { mine.findViewById<TextView>(R.id.vip_end).text.toString() == "2027-06-30日到期" }
        // A VIP user does not see the buy button.
        assertEquals(View.GONE, mine.findViewById<View>(R.id.kaitong).visibility)
        mine.click(R.id.ljlq)
        val started = assertStarted(HarvestActivity::class.java, mine)
        assertTrue(started.getStringExtra("qqurl")!!.endsWith("/files/qq-group.png"))
        val harvest = Screens.launch<HarvestActivity>(started)

        // Saving with every field blank is refused with the incomplete-info toast.
        harvest.click(R.id.tv_true)
        assertEquals("您的信息填写不完整", ShadowToast.getTextOfLatestToast())
        harvest.findViewById<EditText>(R.id.name).setText("李四")
        harvest.findViewById<EditText>(R.id.phone).setText("13800000000")
        harvest.findViewById<EditText>(R.id.et_address).setText("北京市海淀区学院路1号")
        harvest.click(R.id.tv_true)
        waitUntil("the address to be saved") { ShadowToast.getTextOfLatestToast() == "录入成功" }
        // The address is stored on the server record under receiveAddr.
        assertEquals("北京市海淀区学院路1号", user.address!!["receiveAddr"].asString)

        controller.pause().resume()
        val seeAddress = mine.findViewById<View>(R.id.see_add)
        // After the resume, the see-address entry appears once the saved address has come back.
        waitUntil("the address entry") { seeAddress.visibility == View.VISIBLE }
        seeAddress.performClick()
        val query = Screens.launch<QueryAddressActivity>(assertStarted(QueryAddressActivity::class.java, mine))
        waitUntil("the address shown") { query.findViewById<EditText>(R.id.name).text.toString() == "李四" }
        assertEquals("13800000000", query.findViewById<EditText>(R.id.phone).text.toString())
    }

    @Test
    fun avatarFromTheGalleryIsUploadedAndSaved() {
        val user = signIn("13900000104")
        val editing = Robolectric.buildActivity(UserInfoEditingActivity::class.java).setup().get()
        editing.click(R.id.click_change_head)
        // The avatar button opens a dialog with a list of choices, and position 1 leads to the
        // gallery.
        val choices = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycle_view)
        waitUntil("the choices") { choices.findViewHolderForAdapterPosition(1) != null }
        choices.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        // The pick is started for a result, so the test polls the shadow's result-request queue.
        waitUntil("the gallery") { shadowOf(editing).peekNextStartedActivityForResult() != null }
        val pick = shadowOf(editing).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, pick.action)
        val picture = Uri.parse("content://media/external/images/media/7")
        // An 80×60 PNG is encoded with the JVM's ImageIO and registered for the picked content
        // URI, so the screen reads a real image when the result arrives.
        val png = java.io.ByteArrayOutputStream().also {
            javax.imageio.ImageIO.write(java.awt.image.BufferedImage(80, 60, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", it)
        }.toByteArray()
        shadowOf(editing.contentResolver).registerInputStream(picture, ByteArrayInputStream(png))
        // receiveResult delivers RESULT_OK with the picked URI to the activity.
        shadowOf(editing).receiveResult(pick, Activity.RESULT_OK, Intent().setData(picture))

        // imgUrl starts empty and is set once the upload reaches the server.
        waitUntil("the avatar to be saved") { user.imgUrl.isNotEmpty() }
        assertEquals(user.imgUrl, UserCacheUtil.getUserAvatar())
        // The new avatar is announced with a REFRESH_USER_HEAD broadcast.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.any { it.action == "REFRESH_USER_HEAD" })
        val served = fetch(user.imgUrl)
        assertEquals(200, served.code)
    }

    @Test
    fun agreementPageIsServedAndItsScriptCanCloseIt() {
        signIn("13900000106")
        val about = Robolectric.buildActivity(AboutInformationActivity::class.java).setup().get()
        about.click(R.id.privacy)
        val page = Screens.launch<GraduateH5Activity>(assertStarted(GraduateH5Activity::class.java, about))
        val web = shadowOf(page.findViewById<BaseWebView>(R.id.web_view))
        val url = web.lastLoadedUrl
        // The loaded URL is fetched over HTTP, and its body must contain the privacy-policy
        // heading.
        val body = fetch(url).body!!.string()
        assertTrue(body, body.contains("隐私政策"))

        // The page's script: open the service agreement in place, then close the page.
        val script = web.getJavascriptInterface("appBaseJSContextObj") as BaseWebView.androidJsBack
        val terms = "https://www.study-center.example/columnsapp/student/UserPrivacyProtocol/UserPrivacyProtocol.html?appType=5"
        // openNewInterface loads the given URL in the same web view and leaves the page open.
        // goBackClass then finishes the page.
        script.openNewInterface(terms)
        assertEquals(terms, web.lastLoadedUrl)
        assertFalse(page.isFinishing)
        script.goBackClass()
        assertTrue(page.isFinishing)
    }
}
