/*
 * Context extensions that read the app's label, test whether the active network is Wi-Fi, and open
 * an APK file in the package installer.
 */
package com.cyvano.lib_upgrade.extension

import android.content.Context
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

/**
 * 获取应用程序名称
 */
fun Context.getAppName(): String {
    packageManager.run {
        val packageInfo: PackageInfo? = getPackageInfo(packageName, 0)
        // If the package info or label is null, toString gives the text "null" rather than
        // throwing.
        return packageInfo?.applicationInfo?.loadLabel(packageManager).toString()
    }
}

fun Context.isWifiConnected(): Boolean {
    val conMgr = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    val activeNetInfo = conMgr?.activeNetworkInfo
    // A missing connectivity service or no active network maps to -1, so the result is false.
    return (activeNetInfo?.type ?: -1) == ConnectivityManager.TYPE_WIFI
}

fun Context.installApk(apkPath: String?) {
    val path = apkPath.orEmpty()
    if (path.isEmpty()) return
    val intent = Intent(Intent.ACTION_VIEW)
    val file = File(path)
    if (Build.VERSION.SDK_INT >= 24) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(
            FileProvider.getUriForFile(this, "$packageName.fileprovider", file),
            "application/vnd.android.package-archive"
        )
    } else {
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
    }
    // Needed because the receiver may be a Context that is not an Activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}
