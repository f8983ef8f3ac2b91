// Stand-in server, payment and share part: the pay service's VIP goods, its two order calls and the payment H5
// page, and the data of the share cards (point/getShareData, user/getPicUrl). An order's pay string is encrypted
// with this project's own stand-in pay key (BJPAY.private in stubs/keys/esafe-keys.properties), so the app's
// EnHelp.rd(..., 2) reads it as written. Billing is not rebuilt: no order is ever paid here, and nothing here makes
// a user VIP. Goods, the WeChat merchant and the card quotes come from pay-seed.json beside this file.
package com.cyvano.cet.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.MockResponse
import java.io.File
import java.net.URLEncoder
import java.security.MessageDigest
import java.security.interfaces.RSAKey
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.UUID
import javax.crypto.Cipher

object PayHandlers {
    /** An order the pay service signed; none is ever paid. */
    class Order(val orderNo: String, val userId: String, val goodsId: String, val payWay: String, val amount: String)

    /** The orders signed so far. */
    val orders = mutableListOf<Order>()

    private val gson = Gson()
    private var seed: JsonObject? = null

    private fun seed(): JsonObject = seed ?: JsonParser.parseString(
        File(System.getProperty("cet.pay.seed", "stubs/server/pay-seed.json")).readText()
            .replace("{base}", StandInServer.start())
    ).asJsonObject.also { seed = it }

    /** The answer for [path], or null when it is not a pay or share path. */
    @Synchronized
    fun answer(path: String, params: Map<String, String>, json: JsonObject, user: StandInServer.User?): MockResponse? {
        val payload = json.getAsJsonObject("data") ?: JsonObject()
        return when (path) {
            "/commservpay/pay/goods/info" -> goods(params["goodsId"], params["type"])?.let { StandInServer.shanghai(it) }
                ?: StandInServer.shanghai(null, status = "-1", msg = "商品不存在")
            "/commservpay/aliPay/postgraduate/app" -> order(params, "alipay") { order, goods ->
                mapOf("zhsOrderNo" to order.orderNo, "paySign" to encrypt(alipayOrder(order, goods)))
            }
            "/commservpay/wxPay/postgraduate/app" -> order(params, "wxpay") { order, _ ->
                mapOf("zhsOrderNo" to order.orderNo, "wxSignOpenDto" to encrypt(gson.toJson(wxOrder(order))))
            }
            "/pages/pay.html" -> goods(params["goodsId"], "11")?.let { MockResponse().setHeader("Content-Type", "text/html;charset=UTF-8").setBody(payPage(it)) }
                ?: MockResponse().setResponseCode(404)
            "/user/getPicUrl" -> user?.let {
                val links = StudyHandlers.seed().getAsJsonObject("share")
                StandInServer.packing(mapOf("baseUrl" to links["baseUrl"].asString, "floatUrl" to links["floatUrl"].asString,
                    "appUrl" to links["qrcode"].asString, "date" to today()))
            } ?: StandInServer.packing(null, state = "-1", code = "ERROR", message = "用户不存在")
            "/point/getShareData" -> user?.let { shareData(it, payload) }
                ?: StandInServer.packing(null, state = "-1", code = "ERROR", message = "用户不存在")
            else -> null
        }
    }

    // ---- pay

    /** The goods on sale with this id and type. */
    private fun goods(id: String?, type: String?): JsonObject? = seed().getAsJsonArray("goods").map { it.asJsonObject }
        .find { it["id"].asString == id && it["type"].asString == type && it["onShelf"].asString == "1" }

    /** Signs an order for a known user and goods on sale, when the request's secretStr holds what it covers. */
    private fun order(params: Map<String, String>, payWay: String, answer: (Order, JsonObject) -> Any): MockResponse {
        val user = StandInServer.find(params["uuid"]) ?: return StandInServer.shanghai(null, status = "-1", msg = "用户不存在")
        val goods = goods(params["itemId"], params["itemType"]) ?: return StandInServer.shanghai(null, status = "-1", msg = "商品不存在")
        val covered = params["itemId"] + params["itemType"] + "null" + "null" + params["platform"] + params["uuid"] +
            params["orderSource"] + "2018050888"
        if (params["secretStr"]?.let(::decrypt) != covered) return StandInServer.shanghai(null, status = "-1", msg = "签名校验失败")
        val order = Order("CET" + SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(Date()) + (orders.size + 1),
            user.userId, goods["id"].asString, payWay, goods["amount"].asString)
        orders += order
        return StandInServer.shanghai(answer(order, goods))
    }

    /** The order string the Alipay SDK takes: URL-encoded fields joined with '&'. */
    private fun alipayOrder(order: Order, goods: JsonObject): String = linkedMapOf(
        "out_trade_no" to order.orderNo,
        "subject" to goods["orderSubject"].asString,
        "body" to goods["orderBody"].asString,
        "total_amount" to order.amount,
        "timestamp" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date())
    ).entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }

    /** The app's WxPayEntity: a prepay id for the order and the MD5 sign over the fields and the merchant key. */
    private fun wxOrder(order: Order): Map<String, String> {
        val merchant = seed().getAsJsonObject("wxPay")
        val fields = sortedMapOf(
            "appid" to merchant["appid"].asString,
            "partnerid" to merchant["partnerid"].asString,
            "prepayid" to "wx" + order.orderNo,
            "package" to "Sign=WXPay",
            "noncestr" to UUID.randomUUID().toString().replace("-", ""),
            "timestamp" to (System.currentTimeMillis() / 1000).toString()
        )
        val text = fields.entries.joinToString("&") { it.key + "=" + it.value } + "&key=" + merchant["key"].asString
        val sign = MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02X".format(it) }
        return fields.mapKeys { if (it.key == "package") "packagevalue" else it.key } + ("sign" to sign)
    }

    private fun payPage(goods: JsonObject) = """
        <!DOCTYPE html>
        <html><head><meta charset="utf-8"><title>${goods["orderSubject"].asString}</title>
        <script>
        var query = new URLSearchParams(location.search);
        function buy() { appBaseJSContextObj.payVipGoodsId(query.get("goodsId"), query.get("month")); }
        function shareData() {
            return {shareType: 2, url: location.href.split("?")[0], title: "${goods["orderSubject"].asString}",
                content: "${goods["describe"].asString}", img: "${goods["coverImg"].asString}"};
        }
        function getWeChatShareData() { return shareData(); }
        function getQQShareData() { return shareData(); }
        function backCallback() {}
        </script></head>
        <body><img src="${goods["coverImg"].asString}" width="100%">
        <h2>${goods["orderSubject"].asString}</h2><p>${goods["describe"].asString}</p>
        <p>¥${goods["amount"].asString} <s>¥${goods["vipPrice"].asString}</s></p>
        <button onclick="buy()">立即开通</button> <button onclick="appBaseJSContextObj.goOpenShare()">分享</button>
        </body></html>
    """.trimIndent()

    /** The stand-in pay key's private half (the app holds the public one as BJPAY). */
    private val payKey by lazy { StandInServer.privateKey("BJPAY") }

    /** RSA blocks with the private key, as the app's EnHelp.rd(..., 2) decrypts them with the public one. */
    private fun encrypt(text: String): String {
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.ENCRYPT_MODE, payKey) }
        val block = ((payKey as RSAKey).modulus.bitLength() + 7) / 8 - 11
        val data = text.toByteArray(Charsets.UTF_8)
        return Base64.getEncoder().encodeToString((data.indices step block)
            .map { cipher.doFinal(data, it, minOf(block, data.size - it)) }.reduce(ByteArray::plus))
    }

    /** What the app's EnHelp.re(..., 2) encrypted with the public pay key, or null when it does not decrypt. */
    private fun decrypt(secret: String): String? = try {
        String(StandInServer.rsaDecrypt(payKey, secret))
    } catch (e: Exception) {
        null
    }

    // ---- share cards

    private fun today(at: Long = System.currentTimeMillis()) = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(at))

    /** ReportingShareData for a finished evaluation: the key point's name and practice counts (type "2"), or the
     * number of papers done, with the date and a quote of the day, counted from the user's finished evaluations. */
    private fun shareData(user: StandInServer.User, payload: JsonObject): MockResponse {
        payload["evaluationId"]?.asString?.takeIf { it.isNotEmpty() }
            ?: return StandInServer.packing(null, state = "-1", code = "ERROR", message = "缺少测评")
        val pointType = if (payload["type"]?.asString == "2") payload["pointType"]?.asString ?: "" else ""
        val same = ExamHandlers.evaluations(user.userId).filter { it.finished && it.pointType == pointType }
        val point = StudyHandlers.seed().getAsJsonArray("modules").flatMap { it.asJsonObject.getAsJsonArray("points") }
            .map { it.asJsonObject }.find { it["questionType"].asString == pointType }
        val links = StudyHandlers.seed().getAsJsonObject("share")
        val quotes = seed().getAsJsonArray("quotes")
        val quote = quotes[(System.currentTimeMillis() / 86_400_000L % quotes.size()).toInt()].asJsonObject
        val (year, month, day) = today().split("-")
        return StandInServer.packing(mapOf(
            "subjects" to (point?.get("questionName")?.asString ?: ""),
            "testCount" to if (pointType.isEmpty()) same.size else same.count { today(it.finishedAt) == today() },
            "inNumber" to same.size,
            "year" to year, "month" to month, "day" to day,
            "zcount" to quote["zh"].asString, "ecount" to quote["en"].asString,
            "baseUrl" to links["baseUrl"].asString, "floatUrl" to links["floatUrl"].asString,
            "qrCodeUrl" to links["qrcode"].asString
        ))
    }
}
