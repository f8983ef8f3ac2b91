/*
 * Drives one permission request through a Robolectric AppCompatActivity. PermissionUtil asks for
 * camera and microphone, and the test answers both as denied. The assertions then follow the
 * outcome into the callback, the setting-dialog filter and the dialog. Idling the main looper
 * after each step runs the work posted in between. Clicking the dialog's positive button must open
 * this app's details page in system settings.
 */
package com.common.permission

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** PRequest over the host's answer: permissions denied for good (no rationale left) get the setting dialog. */
@RunWith(RobolectricTestRunner::class)
class PermissionUtilTest {
    @Test
    fun deniedForGoodOffersTheSettingsPage() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val asked = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        var filtered: Map<String, Boolean>? = null
        var result: Pair<Boolean, Map<String, Boolean>>? = null
        // Both lambdas store copies of the maps they get, so any later change to PermissionUtil's
        // own maps cannot alter what is compared.
        PermissionUtil.with(activity, *asked)
            .setIsShowSettingDialog(true) { filtered = HashMap(it); true }
            .setCallback { granted, map -> result = granted to HashMap(map) }
            .run()
        // Runs the posted request so the shadow activity records it as lastRequestedPermission.
        shadowOf(Looper.getMainLooper()).idle()
        // the user refuses both and asks not to be asked again
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(asked.toList(), request.requestedPermissions.toList())
        // Answers with the same request code the shadow recorded, with one denied result for each
        // permission.
        activity.onRequestPermissionsResult(request.requestCode, asked, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()

        val states = mapOf(Manifest.permission.CAMERA to false, Manifest.permission.RECORD_AUDIO to false)
        assertEquals(false to states, result)
        assertEquals(states, filtered)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val message = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        // Checks that the message names both refused permissions, camera (相机) and microphone
        // (麦克风), after its fixed opening.
        assertTrue(message, message.startsWith("当前操作需要") && "相机" in message && "麦克风" in message)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val settings = shadowOf(activity).nextStartedActivity
        // The intent must point at this app through a package: URI.
        assertEquals(listOf(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "package:${activity.packageName}"),
            listOf(settings.action, settings.dataString))
    }
}
