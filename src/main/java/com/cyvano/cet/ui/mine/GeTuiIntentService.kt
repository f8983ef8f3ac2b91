/*
 * Receives pass-through messages from the push SDK and turns them into app actions.
 * onReceiveMessageData decodes the payload bytes as UTF-8 text and hands them to handlerMessage,
 * which reads param.fromType from the JSON. Type "29" is checked against this device and the
 * current user. On a match it records the other login's time and platform in RemoteLoginManager
 * and calls RemoteLoginActivity.makeIntent. Every other message, including text that is not JSON,
 * becomes a system notification through sendNotification. The service caches its AudioManager and
 * NotificationManager and remembers when it last allowed sound or vibration.
 */
package com.cyvano.cet.ui.mine

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Build
import android.text.TextUtils
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.cyvano.cet.MainApplication
import com.cyvano.cet.MyLog
import com.cyvano.cet.R
import com.cyvano.cet.utils.TimeUtils
import com.lantalio.common.util.utils.DeviceUtils
import org.json.JSONException
import org.json.JSONObject

class GeTuiIntentService : GTIntentService() {
    private var audioManager: AudioManager? = null
    private var manager: NotificationManager? = null
    /**
     * Time in milliseconds when a notification was last given sound or vibration; it is zero
     * before the first one.
     */
    private var lastNotifiyTime: Long = 0//上次通知时间
    override fun onReceiveClientId(context: Context?, clientId: String?) {
        MyLog.d("GTIntentService", "onReceiveClientId +{$clientId}")
    }

    override fun onReceiveMessageData(context: Context?, msg: GTTransmitMessage?) {
        // A null msg throws here, while a null payload is skipped.
        msg!!.payload?.let { handlerMessage(String(it), context) }
    }

    override fun onReceiveOnlineState(p0: Context?, p1: Boolean) {
        MyLog.d("GTIntentService", "onReceiveOnlineState online = $p1")
    }

    override fun onReceiveCommandResult(p0: Context?, p1: GTCmdMessage?) {
        MyLog.d("GTIntentService", "onReceiveCommandResult")
    }

    override fun onNotificationMessageArrived(p0: Context?, p1: GTNotificationMessage?) {
        MyLog.d("GTIntentService", "onNotificationMessageArrived")
    }

    override fun onNotificationMessageClicked(p0: Context?, p1: GTNotificationMessage?) {
        MyLog.d("GTIntentService", "onNotificationMessageClicked")
    }

        /**
         * 处理透传消息
         * 29-其他设备登录通知
         * @param msg
         * @param context
         */
    private fun handlerMessage(msg: String, context: Context?) {
        // param stays null when the text is not JSON or has no param object. fromType then stays
        // null and the message falls to the notification branch.
        var param: JSONObject? = null

        try {
            val jsonObject = JSONObject(msg)
            if (!jsonObject.isNull("param")) {
                param = jsonObject.getJSONObject("param")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        var fromType: String? = null
        if (param != null) {
            try {
                if (!param.isNull("fromType")) {
                    fromType = param.getString("fromType")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        // Inside the "29" branch param is non-null, because fromType can only be set from it, so
        // the param!! calls below cannot throw.
        when (fromType) {
            "29" -> {
                // Each field is read in its own try block, so a bad or missing field leaves only
                // that value empty while the rest are still read.
                var deviceId = ""
                try {
                    if (!param!!.isNull("deviceId")) {
                        deviceId = param.getString("deviceId")
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                var platform = ""
                try {
                    if (!param!!.isNull("platform")) {
                        platform = param.getString("platform")
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                var updateTime = ""
                try {
                    if (!param!!.isNull("updateTime")) {
                        updateTime = param.getString("updateTime")
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                var uid = ""
                try {
                    if (!param!!.isNull("uid")) {
                        val string = param.getString("uid")
                        if (string != null) {
                            uid = string
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // The notice applies only when it names this device's IMEI and either names the
                // current user or gives no uid.
                if (TextUtils.equals(deviceId, DeviceUtils.getIMEI())
                        && (TextUtils.equals(MainApplication.userId, uid)
                               || TextUtils.isEmpty(uid))) {

                    // updateTime is read as epoch milliseconds; a non-numeric value such as "abc"
                    // gives an empty date string.
                    val date = updateTime.toLongOrNull()?.let { TimeUtils.timeFormat(it, "yyyy/MM/dd HH:mm") } ?: ""
                    RemoteLoginManager.LAST_LOGIN_TIME = date
                    RemoteLoginManager.LAST_LOGIN_TYPE = platform

                    RemoteLoginActivity.makeIntent(this, date, platform, "other")
                }}

            else -> {
                // The raw message text becomes the notification body and also rides in the
                // "content" extra of the broadcast fired when the notification is tapped.
                val intent = Intent(context, NotificationReceiver::class.java)
                intent.putExtra("content", msg)
                sendNotification(this, msg, intent)
            }
        }

            }

    /**
     * 发送通知
     */
    private fun sendNotification(context: Context, msg: String, intent: Intent) {

        if (audioManager == null) {
            audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        }

        // The request code is the hash of the current millisecond count as a string, so
        // notifications from different milliseconds usually get separate PendingIntents.
        // FLAG_CANCEL_CURRENT replaces any existing one with the same code.
        val mpushRequestCode = ("" + System.currentTimeMillis()).hashCode()
        val pendingIntent =
            PendingIntent.getBroadcast(context, mpushRequestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT)
        val notification =
            NotificationUtil.getInstance().createNotification(context,
                    context.resources.getString(R.string.app_name), msg, true)
        notification.icon = R.mipmap.ic_launcher
        notification.`when` = System.currentTimeMillis()
        notification.contentIntent = pendingIntent

        // Sound or vibration is added at most once per 2000 ms. With messages at 0, 1500 and 2500
        // ms, the first alerts, the second stays quiet because 1500 - 0 is not over 2000, and the
        // third alerts.
        if (System.currentTimeMillis() - lastNotifiyTime > 2000) {
            lastNotifiyTime = System.currentTimeMillis()
            // Normal ringer mode gets the default sound, vibrate mode the default vibration, and
            // silent mode neither.
            if (audioManager!!.ringerMode != AudioManager.RINGER_MODE_SILENT) {
                if (audioManager!!.ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                    notification.defaults = Notification.DEFAULT_SOUND
                } else if (audioManager!!.ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                    notification.defaults = Notification.DEFAULT_VIBRATE
                }
            }
        }

        if (manager == null) {
            manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }

        //android8.0 必须要写
        if (Build.VERSION.SDK_INT == 26) {
            val channel_id = "知到ID"
            val channel_name = "知到考研"
            val importance = NotificationManager.IMPORTANCE_HIGH
            var channel: NotificationChannel? = null
            channel = NotificationChannel(channel_id, channel_name, importance)
            channel.description = channel_name
            channel.enableLights(true)
            manager?.createNotificationChannel(channel)
        }

        // The id uses the same time-hash scheme, so each message adds a new notification unless
        // two hashes match.
        manager?.notify(("" + System.currentTimeMillis()).hashCode(), notification)

    }

    override fun onReceiveServicePid(context: Context?, pid: Int) {
    }
}
