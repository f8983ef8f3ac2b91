/*
 * Starts the common library's consent screen and image viewer with Robolectric. The intent that
 * one activity started is passed to the next by hand, because Robolectric does not launch started
 * activities itself. The consent test checks the privacy link, the permission choices saved to
 * MMKV, and that agreeing finishes the screen. The viewer test deletes an image and checks the
 * list handed back as the result.
 */
package com.lantalio.common.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import com.lantalio.common.util.R
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The common library's screens, started as Android starts them. */
@RunWith(RobolectricTestRunner::class)
class CommonActivitiesTest {
    @Test
    fun consentOpensThePrivacyPolicyAndKeepsTheChosenPermissions() {
        val scheme = Robolectric.buildActivity(SchemeShowActivity::class.java,
            Intent().putExtra("index", 0)).setup().get()
        scheme.findViewById<android.view.View>(R.id.tvPrivacyAgreement).performClick()
        // The intent started by the privacy link is taken from the shadow and used to build the
        // agreement activity.
        val agreement = Robolectric.buildActivity(RegisterAgreementActivity::class.java,
            shadowOf(scheme).nextStartedActivity).setup().get()
        assertTrue(shadowOf(agreement.findViewById<WebView>(R.id.activity_pay_agreement_wv_view)).lastLoadedUrl
            .endsWith("/UserPrivacyProtocol/PrivacyPolicy.html"))

        scheme.findViewById<android.view.View>(R.id.btn_phone_status).performClick()
        scheme.findViewById<android.view.View>(R.id.btn_calendar).performClick()
        scheme.findViewById<android.view.View>(R.id.btn_aggree).performClick()
        // Only the toggled buttons count: phone state adds one permission and calendar adds both
        // read and write, joined with commas in that order.
        assertEquals(listOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
            .joinToString(","), MMKV.defaultMMKV().decodeString("permission_types"))
        assertTrue(scheme.isFinishing)
    }

    @Test
    fun deletingAnImageHandsTheRestBack() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ImgShowActivity.startActivityForResult(caller, 1, 7, arrayListOf("file:///a.png", "file:///b.png", "file:///c.png"))
        val viewer = Robolectric.buildActivity(ImgShowActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        viewer.findViewById<android.view.View>(R.id.imgDel).performClick()
        // The result below shows that b was removed, which leaves a and c with c on screen as 2/2.
        assertEquals("2/2", viewer.findViewById<android.widget.TextView>(R.id.imgCount).text.toString())
        // Tapping the background closes the viewer and sets RESULT_OK with the paths that remain.
        viewer.findViewById<android.view.View>(R.id.rl_allbackground).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).resultCode)
        assertEquals(listOf("file:///a.png", "file:///c.png"), ImgShowActivity.getResultFromIntent(shadowOf(viewer).resultIntent))
    }
}
