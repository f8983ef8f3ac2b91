// Stand-in for the app's servers (cet-service, appcomm-user, appstudent, advertise, newbase): one loopback HTTP
// server in the same JVM that keeps users, SMS codes, push tokens and bury points in memory and answers in the
// envelopes the app reads. Seed data (adverts, profile defaults, later words and papers) come from seed.json here.
package com.cyvano.cet.server

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lantalio.net.LocalServerInterceptor
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.io.File
import java.net.InetAddress
import java.security.KeyFactory
import java.security.PrivateKey
import java.security.interfaces.RSAKey
import java.security.spec.PKCS8EncodedKeySpec
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.Properties
import java.util.Random
import javax.crypto.Cipher

object StandInServer {

    class User(val phone: String, val userId: String, val uuid: String) {
        var nickName = "用户$userId"
        var cetLevel = ""
        var imgUrl = ""
        val pushTokens = mutableSetOf<String>()
        /** VIP ("1") until [vipEndTime]; only a payment, or a test, makes a user VIP. */
        var hasVip = "0"
        var vipEndTime = ""
        var cetCard = ""
        var cetName = ""
        var address: JsonObject? = null
    }

    private val gson = Gson()
    private val random = Random()
    private var server: MockWebServer? = null
    private var port = 0
    private var holder: java.net.Socket? = null
    private lateinit var base: String
    /** The seed data the server answers from; a test may change its entries in place (an advert's time window). */
    internal lateinit var seed: JsonObject
    private val users = mutableListOf<User>()
    private val smsCodes = mutableMapOf<String, String>()
    private val files = mutableMapOf<String, ByteArray>()

    /** Bury points received, each the `data` object of the request. */
    val buryPoints = mutableListOf<JsonObject>()

    /** Starts the server once (seed file from the `cet.seed` setting or stubs/server/seed.json), points the app's
     * clients at it (the net library's `cet.server` setting) and returns its base URL. */
    @Synchronized
    fun start(): String {
        // Each Robolectric sandbox has its own copy of this object: one already running points the app back at itself.
        server?.let { System.setProperty(LocalServerInterceptor.PROPERTY, base); return base }
        val s = MockWebServer()
        s.dispatcher = object : Dispatcher() {
            // No kept-alive connections: a client that does not retry (the net library's) would find them dead after stop().
            override fun dispatch(request: RecordedRequest) = answer(request).setHeader("Connection", "close")
        }
        // Back up on the address it had, as a server that returns; clients that fixed it (the OSS SDK) reach it again.
        holder?.close()
        holder = null
        // A port named from the first start: MockWebServer binds a named port reusable, and the connections it accepts
        // inherit that, so one still closing after stop() (a client that has not closed its end) keeps no restart off it.
        if (port == 0) port = java.net.ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        s.start(InetAddress.getLoopbackAddress(), port)
        base = "http://127.0.0.1:$port"
        seed = JsonParser.parseString(File(System.getProperty("cet.seed", "stubs/server/seed.json")).readText()
            .replace("{base}", base)).asJsonObject
        server = s
        System.setProperty(LocalServerInterceptor.PROPERTY, base)
        return base
    }

    /** Stops answering, as a server that goes down: the app keeps calling the same address. */
    @Synchronized
    fun stop() {
        if (server == null) return
        // The socket closes first; a client that still holds a kept-alive connection only makes the wait give up.
        try {
            server?.shutdown()
        } catch (e: java.io.IOException) {
        }
        server = null
        // Bound but not listening: calls are refused, and no other socket takes the port before start() returns to it.
        holder = try {
            java.net.Socket().apply { reuseAddress = true; bind(java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), port)) }
        } catch (e: java.io.IOException) {
            null
        }
    }

    /** The last SMS code "sent" to a phone. */
    @Synchronized
    fun smsCode(phone: String): String? = smsCodes[phone]

    /** The user signed in with a phone (the screen tests check what login stored there). */
    @Synchronized
    fun user(phone: String): User? = users.find { it.phone == phone }

    @Synchronized
    private fun answer(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return bad()
        val raw = request.body.readByteArray()
        val body = String(raw)
        val params = url.queryParameterNames.associateWith { url.queryParameter(it) ?: "" }.toMutableMap()
        if (request.getHeader("Content-Type")?.startsWith("application/x-www-form-urlencoded") == true) {
            "http://form/?$body".toHttpUrl().let { f -> f.queryParameterNames.forEach { params[it] = f.queryParameter(it) ?: "" } }
        }
        val json = if (body.startsWith("{")) JsonParser.parseString(body).asJsonObject else JsonObject()
        val payload = json.getAsJsonObject("data") ?: JsonObject()
        // A request without what its call needs (a missing parameter, a ciphertext that does not decrypt) is a 400.
        return try {
            when {
                url.encodedPath == "/upload/commonUploadFile" -> upload(request.getHeader("Content-Type")!!, raw)
                url.pathSegments[0] in LibraryHandlers.BUCKETS -> LibraryHandlers.oss(request.method!!, url, raw)
                url.encodedPath.startsWith("/files/") -> (files[url.pathSegments.last()] ?: placeholder(url.pathSegments.last()))
                    ?.let { MockResponse().setBody(Buffer().write(it)) } ?: MockResponse().setResponseCode(404)
                else -> route(url.encodedPath, params, json, payload)
            }
        } catch (e: Exception) {
            MockResponse().setResponseCode(400).setBody(e.toString())
        }
    }

    private fun route(path: String, params: Map<String, String>, json: JsonObject, payload: JsonObject): MockResponse {
        return when (path) {
            "/advertise/advertiseList" -> shanghai(seed.getAsJsonArray("adverts").filter {
                it.asJsonObject["advertiseLocation"].asString == params.getValue("advertiseLocation")
            })
            "/app-commserv-user/kaoyan/sendCodeNew" -> {
                val phone = decrypt(params)["mobile"].asString
                smsCodes[phone] = String.format("%04d", random.nextInt(10000))
                shanghai(loginData("1", "验证码已发送", null))
            }
            "/app-commserv-user/kaoyan/checkCode" -> {
                val p = decrypt(params)
                val phone = p["mobile"].asString
                if (smsCodes[phone] == p["mcode"].asString) {
                    smsCodes.remove(phone)
                    shanghai(loginData("1", "登录成功", findOrCreate(phone)))
                } else shanghai(loginData("0", "验证码错误", null))
            }
            // The carrier token names the phone the carrier vouches for.
            "/app-commserv-user/kaoyan/oneClickLogin" -> {
                val token = decrypt(params)["token"].asString
                shanghai(loginData("1", "登录成功", findOrCreate(token)))
            }
            "/app-commserv-user/userInfo/getKaoyanUserInfoAndAuthenticationByUUID" -> {
                withUser(decrypt(params)["uuid"].asString) {
                    shanghai(mapOf("authInfo" to "", "userInfo" to gson.toJson(profile(it))))
                }
            }
            "/appstudent/appserver/base/addAppToken" -> withUser(params["userId"]) {
                it.pushTokens += params["token"] ?: ""
                shanghai(it.pushTokens.size)
            }
            "/appstudent/appserver/base/delAppTokenByUserId" -> withUser(params["userId"]) {
                val n = it.pushTokens.size
                it.pushTokens.clear()
                shanghai(n)
            }
            "/user/info" -> find(params["userId"])?.let { packing(profile(it)) } ?: packing(null, state = "-1", code = "ERROR", message = "用户不存在")
            "/user/updateUserHead" -> find(json["userId"]?.asString)?.let { user ->
                payload["nickName"]?.let { user.nickName = it.asString }
                payload["cetLevel"]?.let { user.cetLevel = it.asString }
                payload["imgUrl"]?.let { user.imgUrl = it.asString }
                packing(profile(user))
            } ?: packing(null, state = "-1", code = "ERROR", message = "用户不存在")
            "/log/writeCetPayLog" -> {
                buryPoints += payload
                packing(mapOf("emptyMessage" to ""))
            }
            else -> MediaHandlers.answer(path, params)
                ?: StudyHandlers.answer(path, params, json, find(json["userId"]?.asString ?: params["userId"]))
                ?: MockResponse().setResponseCode(404)
        }
    }

    /** Keeps the multipart's file and answers PushData with the URL it is served at. */
    private fun upload(contentType: String, raw: ByteArray): MockResponse =
        MultipartReader(Buffer().write(raw), contentType.substringAfter("boundary=").trim('"')).use { reader ->
            val part = reader.nextPart() ?: throw IllegalArgumentException("no file part")
            val name = part.headers["Content-Disposition"]!!.substringAfter("filename=\"").substringBefore('"')
            val id = "${files.size + 1}-$name"
            files[id] = part.body.readByteArray()
            shanghai(mapOf("fileName" to name, "code" to 200, "type" to 1, "message" to "上传成功",
                "url" to "$base/files/$id", "fileId" to id))
        }

    /** A plain 64x64 PNG of one colour (told apart by its name) for an image that a seed file names. */
    private fun placeholder(name: String): ByteArray? {
        if (!seedNames("/files/$name") || !name.endsWith(".png")) return null
        val image = java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { color = java.awt.Color(name.hashCode() and 0x7f7f7f or 0x404040); fillRect(0, 0, 64, 64) }
        return java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(image, "png", it) }.toByteArray()
    }

    /** Whether a seed file beside seed.json names [path] on this server. */
    internal fun seedNames(path: String) = File(System.getProperty("cet.seed", "stubs/server/seed.json")).parentFile.listFiles()!!
        .any { it.name.endsWith(".json") && it.readText().contains("$path\"") }

    private fun findOrCreate(phone: String) = users.find { it.phone == phone }
        ?: User(phone, (100001 + users.size).toString(), java.util.UUID.randomUUID().toString().replace("-", ""))
            .also { users += it }

    /** The app names a user by uuid in some calls and by userId in others. */
    internal fun find(id: String?) = users.find { it.uuid == id || it.userId == id }

    private fun withUser(id: String?, block: (User) -> MockResponse) = find(id)?.let(block) ?: shanghai(null, status = "-1", msg = "用户不存在")

    private fun loginData(status: String, msg: String, user: User?) =
        mapOf("status" to status, "msg" to msg, "uuid" to (user?.uuid ?: ""), "userId" to (user?.userId ?: ""))

    /** UserInfoData: the user's own fields over the seed's profile defaults. */
    private fun profile(user: User): JsonObject = seed.getAsJsonObject("profile").deepCopy().apply {
        addProperty("userId", user.userId)
        addProperty("nickName", user.nickName)
        addProperty("cetLevel", user.cetLevel)
        addProperty("imgUrl", user.imgUrl)
        addProperty("hasVip", user.hasVip)
        addProperty("vipEndTime", user.vipEndTime)
        addProperty("vipState", if (user.hasVip != "1") "0" else if (user.address == null) "1" else "2")
        addProperty("hasCetCard", if (user.cetCard.isEmpty()) "0" else "1")
        addProperty("cetCard", user.cetCard)
        val exam = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(seed["examDate"].asString)!!.time
        addProperty("leftDay", maxOf(0L, (exam - System.currentTimeMillis()) / 86_400_000L).toString())
    }

    /** The plain JSON of `paramJsonStr`: Base64 of RSA blocks the app encrypted with the stand-in login key
     * (ZDKAOYAN in stubs/keys/esafe-keys.properties, whose private half is kept there for this server). */
    private val loginKey by lazy { privateKey("ZDKAOYAN") }

    private fun decrypt(params: Map<String, String>): JsonObject =
        JsonParser.parseString(String(rsaDecrypt(loginKey, params["paramJsonStr"] ?: ""))).asJsonObject

    /** The private half of the stand-in key [name] kept in stubs/keys/esafe-keys.properties for this server. */
    internal fun privateKey(name: String): PrivateKey {
        val keys = Properties().apply { File(System.getProperty("cet.keys", "stubs/keys/esafe-keys.properties")).reader().use(::load) }
        return KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(Base64.getDecoder().decode(keys.getProperty("$name.private"))))
    }

    /** The plain bytes of Base64 RSA blocks that the app encrypted with the public half of [key]. */
    internal fun rsaDecrypt(key: PrivateKey, base64: String): ByteArray {
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, key) }
        val block = ((key as RSAKey).modulus.bitLength() + 7) / 8
        val data = Base64.getMimeDecoder().decode(base64)
        return (data.indices step block).map { cipher.doFinal(data, it, minOf(block, data.size - it)) }.reduce(ByteArray::plus)
    }

    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date())

    private fun json(body: Any) = MockResponse().setHeader("Content-Type", "application/json;charset=UTF-8")
        .setBody(if (body is JsonElement) body.toString() else gson.toJson(body))

    /** PackingData: reads fail on state "-1", writes need code "OK". */
    internal fun packing(data: Any?, state: String = "1", code: String = "OK", message: String = "success") =
        json(JsonObject().apply {
            addProperty("server_current_time", now())
            addProperty("code", code)
            addProperty("message", message)
            addProperty("state", state)
            add("data", gson.toJsonTree(data))
        })

    /** ShanghaiPackingData (and the net library's DefaultJson): fails on status "-1". */
    internal fun shanghai(rt: Any?, status: String = "200", msg: String = "success") = json(JsonObject().apply {
        addProperty("currentTime", now())
        addProperty("msg", msg)
        add("rt", gson.toJsonTree(rt))
        addProperty("status", status)
    })
}

/** A string field of a request's JSON; null when it is missing or null. */
internal fun JsonObject.str(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.asString

/** The answer to a request without what its call needs. */
internal fun bad(): MockResponse = MockResponse().setResponseCode(400)
