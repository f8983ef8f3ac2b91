// Stand-in server, profile part: the exam ticket (user/cetCard, user/selectCard) and the VIP gift's delivery address
// (user/cetAddr, user/getAddr) that each user enters, the app's version record (findNewVersionV2) with the APK file it
// points at, and the plain web pages that the app opens (agreements, privacy policy, the seed's campaign pages; the
// payment page /pages/pay.html belongs to the purchase part). StandInServer hands it the paths it does not answer.
package com.cyvano.cet.server

import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object ProfileHandlers {
    /** The newest release the server knows. The app forces an update when [latestUpdateVersion] is above its own 2. */
    class Release(var latestUpdateVersion: Int, var verName: String, var updateContent: String)

    val release = Release(2, "2.0.0", "修复已知问题，提升稳定性")

    /** Titles of the agreement pages the app names; the other pages are those a seed file names, titled by the advert
     * that links them. */
    private val agreements = mapOf(
        "UserPrivacyProtocol.html" to "用户服务协议",
        "PrivacyPolicyForCet.html" to "隐私政策",
        "PrivacyPolicy.html" to "隐私政策",
        "cardProtocal.html" to "证件信息使用协议",
        "payProtocal.html" to "付费服务协议",
    )

    /** The answer for [path], or null when it is not a profile path. */
    @Synchronized
    fun answer(path: String, params: Map<String, String>, json: JsonObject, user: StandInServer.User?): MockResponse? {
        val payload = json.getAsJsonObject("data") ?: JsonObject()
        return when {
            path == "/user/cetCard" -> withUser(user) {
                val card = payload.str("cetCard")
                val name = payload.str("cetName")
                if (card.isNullOrBlank() || name.isNullOrBlank()) return@withUser StandInServer.packing(null, "-1", "ERROR", "准考证号或姓名为空")
                it.cetCard = card
                it.cetName = name
                StandInServer.packing(mapOf("emptyMessage" to ""))
            }
            path == "/user/selectCard" -> withUser(user) {
                StandInServer.packing(mapOf("userId" to it.userId, "list" to listOfNotNull(it.cetCard.takeIf(String::isNotEmpty)?.let { card ->
                    mapOf("cetCard" to card, "cetLevel" to it.cetLevel, "cetName" to it.cetName, "cetScore" to "",
                        "id" to it.userId, "status" to "1", "userId" to it.userId)
                })))
            }
            // The gift is a VIP's: others are refused.
            path == "/user/cetAddr" -> withUser(user) {
                val fields = listOf("receiveName", "receiveMobile", "receiveAddr").map { name -> payload.str(name) }
                when {
                    it.hasVip != "1" -> StandInServer.packing(null, "-1", "ERROR", "您还不是训练营学员")
                    fields.any { f -> f.isNullOrBlank() } -> StandInServer.packing(null, "-1", "ERROR", "信息填写不完整")
                    else -> {
                        it.address = JsonObject().apply {
                            addProperty("cetLevel", it.cetLevel)
                            addProperty("endTime", it.vipEndTime)
                            addProperty("createTime", java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(java.util.Date()))
                            addProperty("receiveName", fields[0])
                            addProperty("receiveMobile", fields[1])
                            addProperty("receiveAddr", fields[2])
                            addProperty("logsiticsNum", "")
                            addProperty("sendTime", "")
                            addProperty("url", "")
                        }
                        StandInServer.packing(mapOf("emptyMessage" to ""))
                    }
                }
            }
            path == "/user/getAddr" -> withUser(user) {
                it.address?.let(StandInServer::packing) ?: StandInServer.packing(null, "-1", "ERROR", "未填写收货地址")
            }
            path.endsWith("/appserver/admin/findNewVersionV2") -> StandInServer.shanghai(mapOf(
                "apkMD5" to "", "update" to if (release.latestUpdateVersion > (params["oldVersion"]?.toIntOrNull() ?: 0)) "Yes" else "No",
                "verName" to release.verName, "updateTime" to "", "verCode" to release.latestUpdateVersion,
                "latestUpdateVersion" to release.latestUpdateVersion, "patchSize" to 0,
                "apkUrl" to "${StandInServer.start()}/apk/cet${release.verName}.apk", "updateMode" to 1,
                "apkSize" to apk().size, "updateContent" to release.updateContent))
            path == "/apk/cet${release.verName}.apk" -> MockResponse()
                .setHeader("Content-Type", "application/vnd.android.package-archive").setBody(Buffer().write(apk()))
            path.startsWith("/columnsapp/") && agreements.containsKey(path.substringAfterLast('/')) ->
                page(agreements.getValue(path.substringAfterLast('/')))
            path.startsWith("/pages/") && path != "/pages/pay.html" && StandInServer.seedNames(path) -> page(
                StandInServer.seed.getAsJsonArray("adverts").map { it.asJsonObject }
                    .firstOrNull { it.str("skipActivityUrl")?.endsWith(path) == true }?.str("title")
                    ?: path.substringAfterLast('/').substringBefore('.'))
            else -> null
        }
    }

    private fun withUser(user: StandInServer.User?, block: (StandInServer.User) -> MockResponse) =
        user?.let(block) ?: StandInServer.packing(null, "-1", "ERROR", "用户不存在")

    /** A small archive standing for the release's APK: one text entry that names the version. */
    private fun apk(): ByteArray = ByteArrayOutputStream().also { out ->
        ZipOutputStream(out).use { zip ->
            zip.putNextEntry(ZipEntry("release.txt"))
            zip.write("CET-4/6 ${release.verName}".toByteArray())
        }
    }.toByteArray()

    private fun page(title: String) = MockResponse().setHeader("Content-Type", "text/html;charset=UTF-8").setBody(
        "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h1>$title</h1></body></html>")
}
