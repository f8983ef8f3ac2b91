/*
 * Builds an in-app update prompt in code, downloads the apk on a worker thread and gives the
 * finished file to the installer. The fluent setters fill fields of one process-wide object, and
 * update() and download() read them when they run, so each setting stays until it is replaced.
 * update() shows the dialog. Its button leads, sometimes through a WiFi prompt, to download().
 * download() streams into the file chosen by apkFile() and posts progress to the main thread for
 * the dialog, the Notifier and the listener. It then installs the file or deletes it.
 */
package com.cyvano.lib_upgrade.update

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.ProgressDialog
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.NotificationCompat
import com.cyvano.lib_upgrade.constant.UiType
import com.cyvano.lib_upgrade.extension.deleteFile
import com.cyvano.lib_upgrade.extension.getAppName
import com.cyvano.lib_upgrade.extension.installApk
import com.cyvano.lib_upgrade.extension.isWifiConnected
import com.cyvano.lib_upgrade.extension.log
import com.cyvano.lib_upgrade.extension.no
import com.cyvano.lib_upgrade.extension.yes
import com.cyvano.lib_upgrade.listener.UpdateDownloadListener
import com.cyvano.lib_upgrade.model.UiConfig
import com.cyvano.lib_upgrade.model.UpdateConfig
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest

/**
 * 应用内更新: shows the update dialog, downloads the apk (with progress dialog and notification as
 * configured) and opens the installer. init(context) must be called before getInstance().
 */
@SuppressLint("StaticFieldLeak")
object UpdateAppUtils {

    private const val NOTIFY_ID = 0x0B01
    private const val CHANNEL_ID = "app_update"

    private var context: Context? = null
    private var apkUrl = ""
    private var updateTitle = ""
    private var updateContent = ""
    private var updateConfig = UpdateConfig()
    private var uiConfig = UiConfig()
    private var listener: UpdateDownloadListener? = null
    /**
     * Dialog, notification and listener calls are posted through this handler, so they run on the
     * main thread even though the bytes are read on a background thread.
     */
    private val main = Handler(Looper.getMainLooper())

    @JvmStatic
    fun init(context: Context) {
        // Kept for later update() calls, which build their dialogs with it, so it needs to be an
        // Activity.
        this.context = context
    }

    @JvmStatic
    fun getInstance(): UpdateAppUtils = this

    fun apkUrl(apkUrl: String) = apply { this.apkUrl = apkUrl }

    fun updateTitle(title: String) = apply { updateTitle = title }

    fun updateContent(content: String) = apply { updateContent = content }

    fun updateConfig(config: UpdateConfig) = apply { updateConfig = config }

    fun uiConfig(config: UiConfig) = apply { uiConfig = config }

    fun setUpdateDownloadListener(listener: UpdateDownloadListener?) = apply { this.listener = listener }

    /**
     * Shows the update dialog. Needs an Activity context (init).
     */
    fun update() {
        val ctx = context ?: throw IllegalStateException("UpdateAppUtils.init(context) first")
        // A dialog cannot be attached to an Activity that is finishing or destroyed, so the call
        // does nothing then.
        if (ctx is Activity && (ctx.isFinishing || ctx.isDestroyed)) return
        val root = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            val pad = dp(ctx, 20f)
            setPadding(pad, pad, pad, pad)
        }
        // The logo appears only in PLENTIFUL mode with a non-zero resource id; otherwise the
        // dialog has only the title, the content and the buttons.
        if (uiConfig.uiType == UiType.PLENTIFUL && uiConfig.updateLogoImgRes != 0) {
            root.addView(ImageView(ctx).apply { setImageResource(uiConfig.updateLogoImgRes) },
                LinearLayout.LayoutParams(dp(ctx, 64f), dp(ctx, 64f)).apply { gravity = Gravity.CENTER_HORIZONTAL })
        }
        root.addView(TextView(ctx).apply {
            text = updateTitle
            uiConfig.titleTextColor?.let { setTextColor(it) }
            uiConfig.titleTextSize?.let { textSize = it }
        })
        root.addView(TextView(ctx).apply {
            text = updateContent
            uiConfig.contentTextColor?.let { setTextColor(it) }
            setPadding(0, dp(ctx, 10f), 0, dp(ctx, 16f))
        })
        val updateBtn = TextView(ctx).apply {
            text = "立即更新"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            if (uiConfig.updateBtnBgRes != 0) setBackgroundResource(uiConfig.updateBtnBgRes) else setBackgroundColor(Color.DKGRAY)
            val pad = dp(ctx, 10f)
            setPadding(pad, pad, pad, pad)
        }
        root.addView(updateBtn)
        val cancelBtn = TextView(ctx).apply {
            text = uiConfig.cancelBtnText
            gravity = Gravity.CENTER
            setPadding(0, dp(ctx, 12f), 0, 0)
        }
        updateConfig.isForce.no { root.addView(cancelBtn) }
        // In force mode setCancelable(false) blocks back and outside taps, and the update button
        // below keeps the dialog open.
        val dialog = AlertDialog.Builder(ctx).setView(root).setCancelable(!updateConfig.isForce).create()
        updateBtn.setOnClickListener {
            if (!updateConfig.isForce) dialog.dismiss()
            // With checkWifi set and no WiFi, a second dialog asks first. Its negative button only
            // closes it, so outside force mode nothing more happens until update() is called
            // again.
            if (updateConfig.checkWifi && !ctx.isWifiConnected()) {
                AlertDialog.Builder(ctx).setMessage("当前不是WiFi网络，确定用移动数据下载更新吗？")
                    .setPositiveButton("下载") { _, _ -> download(ctx) }
                    .setNegativeButton("取消", null).show()
            } else {
                download(ctx)
            }
        }
        cancelBtn.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    private fun apkFile(ctx: Context): File {
        // Falls back to the app's external files directory, then to internal storage when
        // getExternalFilesDir returns null because external storage is unavailable.
        val dir = updateConfig.apkSavePath.ifEmpty { ctx.getExternalFilesDir(null)?.absolutePath ?: ctx.filesDir.absolutePath }
        val name = updateConfig.apkSaveName.ifEmpty { ctx.getAppName() }
        return File(dir, "$name.apk")
    }

    private fun download(ctx: Context) {
        val file = apkFile(ctx)
        // The dialog runs from 0 to 100 to match the percent values computed below, and it can be
        // cancelled only outside force mode.
        val progressDialog = if (updateConfig.alwaysShowDownLoadDialog) ProgressDialog(ctx).apply {
            setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            setMessage("正在下载更新")
            max = 100
            setCancelable(!updateConfig.isForce)
            show()
        } else null
        val notifier = if (updateConfig.isShowNotification) Notifier(ctx) else null
        listener?.onStart()
        Thread {
            try {
                // mkdirs creates any missing directories; outputStream() below truncates, so the
                // file is written from the start.
                file.parentFile?.mkdirs()
                file.absolutePath.deleteFile()
                val connection = URL(apkUrl).openConnection() as HttpURLConnection
                connection.connectTimeout = 15_000
                connection.readTimeout = 30_000
                // contentLength is -1 when the server sends no length; total is then not positive,
                // and progress stays at 0 until the download ends.
                val total = connection.contentLength.toLong()
                var done = 0L
                var last = -1
                connection.inputStream.use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            done += n
                            // Multiplying as a Long before dividing avoids overflow. With
                            // 2,000,000 bytes in total and 500,000 done, 50,000,000 / 2,000,000
                            // gives 25.
                            val progress = if (total > 0) (done * 100 / total).toInt() else 0
                            // Only a change of whole percent is posted, so the main thread gets
                            // one update per percent step rather than one per 8 KB read.
                            if (progress != last) {
                                last = progress
                                main.post {
                                    progressDialog?.progress = progress
                                    notifier?.progress(progress)
                                    listener?.onDownload(progress)
                                }
                            }
                        }
                    }
                }
                connection.disconnect()
                // On the main thread the progress UI closes and onFinish runs. Then install runs
                // if no check was asked for or the signatures match; otherwise the branch that
                // logs and deletes the file runs, both passed through the yes and no helpers.
                main.post {
                    progressDialog?.dismiss()
                    notifier?.done()
                    listener?.onFinish()
                    (!updateConfig.needCheckMd5 || sameSignature(ctx, file)).yes {
                        ctx.installApk(file.absolutePath)
                    }.no {
                        log("apk signature differs from the installed app's; not installed")
                        file.absolutePath.deleteFile()
                    }
                }
            } catch (e: Throwable) {
                // Any failure here, such as a bad URL, a timeout or a write error, dismisses the
                // dialog, removes the notification and reaches onError on the main thread.
                log(e.message)
                main.post {
                    progressDialog?.dismiss()
                    notifier?.cancel()
                    listener?.onError(e)
                }
            }
        }.start()
    }

    /** True if the downloaded apk is signed like the installed app (MD5 of the first certificate). */
    @Suppress("DEPRECATION")
    private fun sameSignature(ctx: Context, file: File): Boolean {
        val pm = ctx.packageManager
        // getPackageArchiveInfo returns null for a file that does not parse as an apk, and that
        // case leads to false below.
        val apk = pm.getPackageArchiveInfo(file.absolutePath, PackageManager.GET_SIGNATURES)?.signatures
        val app = pm.getPackageInfo(ctx.packageName, PackageManager.GET_SIGNATURES).signatures
        if (apk.isNullOrEmpty() || app.isNullOrEmpty()) return false
        // Each digest byte becomes two lower-case hex digits, so a byte of -1 gives ff and the
        // 16-byte MD5 becomes a 32-character string.
        fun md5(bytes: ByteArray) = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
        return md5(apk[0].toByteArray()) == md5(app[0].toByteArray())
    }

    /**
     * Rounds to the nearest pixel: 10dp at density 2.75 is 27.5, plus 0.5 gives 28.
     */
    private fun dp(ctx: Context, dp: Float) = (dp * ctx.resources.displayMetrics.density + 0.5f).toInt()

    /** The download notification. */
    private class Notifier(private val ctx: Context) {
        private val manager = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        private val builder: NotificationCompat.Builder

        init {
            // Notification channels exist from API 26, and without a registered channel the
            // notification would not be shown there.
            if (Build.VERSION.SDK_INT >= 26) {
                manager.createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, "应用更新", NotificationManager.IMPORTANCE_LOW))
            }
            builder = NotificationCompat.Builder(ctx, CHANNEL_ID)
                .setSmallIcon(if (updateConfig.notifyImgRes != 0) updateConfig.notifyImgRes else ctx.applicationInfo.icon)
                .setContentTitle(ctx.getAppName())
                .setContentText("正在下载更新")
                .setOnlyAlertOnce(true)
                .setProgress(100, 0, false)
            // Posted once at the start with an empty bar. Later calls reuse NOTIFY_ID, so they
            // replace this notification, and setOnlyAlertOnce keeps those updates silent.
            manager.notify(NOTIFY_ID, builder.build())
        }

        fun progress(progress: Int) {
            manager.notify(NOTIFY_ID, builder.setProgress(100, progress, false).setContentText("正在下载更新 $progress%").build())
        }

        fun done() {
            // A max of 0 removes the progress bar, so only the completion text remains.
            manager.notify(NOTIFY_ID, builder.setProgress(0, 0, false).setContentText("下载完成").build())
        }

        fun cancel() = manager.cancel(NOTIFY_ID)
    }
}
