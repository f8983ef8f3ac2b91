// Stand-in server, study part: word mastery (counts, recommended groups, records, vocabulary lists, share card),
// the learning home and the past-paper home. Each user's word levels and unfinished paper are kept in memory;
// the word list, modules and papers come from study-seed.json beside this file; a key point's accuracy comes from
// the user's finished drills (ExamHandlers). StandInServer hands it the paths it does not answer itself.
package com.cyvano.cet.server

import com.cyvano.cet.server.StandInServer.packing
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.MockResponse
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object StudyHandlers {
    /** Word levels as the app's WordResult reads them. */
    const val MASTERED = 5
    const val UNCLEAR = 2
    const val NOT_KNOWN = 0

    /** A paper part the user left unfinished, shown on the past-paper home until finished or closed. */
    class Unfinished(val evaluationId: String, val title: String, val createdSeconds: Long,
                     val questions: Int, val notDone: Int, val examType: String)

    private class Learner {
        /** cetLevel -> wordId -> level; words never answered are not known. */
        val levels = mutableMapOf<String, MutableMap<String, Int>>()
        /** wordId -> the day it was last mastered (yyyy-MM-dd). */
        val masteredOn = mutableMapOf<String, String>()
        var unfinished: Unfinished? = null
    }

    private val learners = mutableMapOf<String, Learner>()
    private var seed: JsonObject? = null

    internal fun seed(): JsonObject = seed ?: JsonParser.parseString(
        File(System.getProperty("cet.study.seed", "stubs/server/study-seed.json")).readText()
            .replace("{base}", StandInServer.start())
    ).asJsonObject.also { seed = it }

    private fun learner(userId: String) = learners.getOrPut(userId) { Learner() }

    /** Records an unfinished paper part for [userId] (the examination calls' side); null clears the one of
     * [evaluationId]. */
    @Synchronized
    fun setUnfinished(userId: String, record: Unfinished?, evaluationId: String? = null) {
        if (record != null || evaluationId == null || learner(userId).unfinished?.evaluationId == evaluationId) {
            learner(userId).unfinished = record
        }
    }

    /** The papers of [level], newest first, the parts each has, and the learning home's modules. */
    fun papers(level: String): List<JsonObject> = seed().getAsJsonArray("papers").map { it.asJsonObject }.filter { it.str("cetLevel") == level }
    fun paperParts(): List<JsonObject> = seed().getAsJsonArray("paperParts").map { it.asJsonObject }
    fun modules(): List<JsonObject> = seed().getAsJsonArray("modules").map { it.asJsonObject }

    /** The answer for [path], or null when it is not a study path. [json] is the request body, [params] its
     * query, [user] the caller when the server knows it. */
    @Synchronized
    fun answer(path: String, params: Map<String, String>, json: JsonObject, user: StandInServer.User?): MockResponse? {
        val payload = json.getAsJsonObject("data") ?: JsonObject()
        val userId = payload.str("userId") ?: json.str("userId") ?: params["userId"]
        val level = payload.str("cetLevel")?.takeIf { it.isNotEmpty() } ?: user?.cetLevel?.takeIf { it.isNotEmpty() }
        return when (path) {
            "/word/selectWordDegreeCount" -> need(userId, level) { id, lv -> packing(wordHome(id, lv, user)) }
            "/word/recommendWord" -> need(userId, level) { id, lv -> packing(mapOf("recommendWord" to recommend(id, lv))) }
            "/word/insertWordRecord" -> need(userId, level) { id, lv ->
                val list = payload.getAsJsonArray("wordRecordReqList") ?: return@need bad()
                packing(record(id, lv, list))
            }
            "/word/selectUserWordSuface" -> need(userId, level) { id, lv ->
                val degree = payload.str("degree")?.toIntOrNull() ?: return@need bad()
                val page = payload.str("page")?.toIntOrNull() ?: 1
                val size = payload.str("size")?.toIntOrNull() ?: 20
                packing(mapOf("list" to vocabulary(id, lv, degree).drop((page - 1) * size).take(size)))
            }
            "/word/selectShare" -> need(userId, level) { id, lv -> packing(share(id, lv)) }
            "/study/index" -> need(userId, level) { id, lv -> packing(learningHome(id, lv, user)) }
            "/Home/trainHome" -> need(userId, level) { id, lv -> packing(paperHome(id, lv, user)) }
            "/Home/trainHomeCancel" -> need(userId, "-") { id, _ ->
                learner(id).unfinished = null
                packing(null)
            }
            else -> ProfileHandlers.answer(path, params, json, user)
                ?: PayHandlers.answer(path, params, json, user)
                ?: ExamHandlers.answer(path, params, json, user)
                ?: LibraryHandlers.answer(path, params, json, user)
        }
    }

    // ---- words

    private fun words(level: String): List<JsonObject> =
        seed().getAsJsonObject("words").getAsJsonArray(level)?.map { it.asJsonObject } ?: emptyList()

    private fun levelOf(id: String, level: String, wordId: String) = learner(id).levels[level]?.get(wordId) ?: NOT_KNOWN

    private fun wordHome(id: String, level: String, user: StandInServer.User?): Map<String, Any> {
        val all = words(level)
        val mastered = all.count { levelOf(id, level, it.str("wordId")!!) == MASTERED }
        val unclear = all.count { levelOf(id, level, it.str("wordId")!!) == UNCLEAR }
        return mapOf(
            "degreeCount" to mastered,
            "vagueCount" to unclear,
            "noDegreeCount" to all.size - mastered - unclear,
            "wordCount" to all.size,
            // groups of ten still needed for the words not yet mastered
            "studyNumber" to ((all.size - mastered + 9) / 10).toString(),
            "imgUrl" to (user?.imgUrl ?: ""),
            "hasVip" to 0
        )
    }

    /** The app's RecommendWord for a seed word. */
    private fun recommendWord(word: JsonObject): JsonObject {
        val example = word.getAsJsonArray("example")
        return JsonObject().apply {
            addProperty("wordId", word.str("wordId"))
            addProperty("wordName", word.str("wordName"))
            addProperty("pronunciation", word.str("pronunciation"))
            addProperty("translation", word.str("translation"))
            addProperty("voiceId", "voice-" + word.str("wordId"))
            addProperty("voiceUrl", "")
            addProperty("highLight", word.str("wordName"))
            addProperty("isExpand", false)
            addProperty("know", 0)
            addProperty("creator1", example[0].asString)
            addProperty("questionType1", example[1].asString)
            add("exampleList", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("creator", example[0].asString)
                    addProperty("questionType", example[1].asString)
                })
            })
        }
    }

    /** Up to ten words not yet mastered, those never known first, in random order. */
    private fun recommend(id: String, level: String): List<JsonObject> =
        words(level).filter { levelOf(id, level, it.str("wordId")!!) != MASTERED }
            .sortedBy { if (levelOf(id, level, it.str("wordId")!!) == UNCLEAR) 1 else 0 }
            .take(10).shuffled().map(::recommendWord)

    /** A group's answers: known and linked right is mastered, one of the two is unclear, neither is not known. */
    private fun record(id: String, level: String, list: JsonArray): Map<String, Any> {
        val all = words(level).associateBy { it.str("wordId")!! }
        val levels = learner(id).levels.getOrPut(level) { mutableMapOf() }
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
        var newlyMastered = 0
        val results = list.mapNotNull { e ->
            val r = e.asJsonObject
            val wordId = r.str("wordId") ?: return@mapNotNull null
            val word = all[wordId] ?: return@mapNotNull null
            val right = r.str("choiceWordId") == wordId
            val known = r.str("know") == "1"
            val now = when {
                right && known -> MASTERED
                right || known -> UNCLEAR
                else -> NOT_KNOWN
            }
            if (now == MASTERED && levels[wordId] != MASTERED) {
                newlyMastered++
                learner(id).masteredOn[wordId] = today
            }
            levels[wordId] = now
            mapOf(
                "wordId" to wordId,
                "wordName" to word.str("wordName"),
                "pronunciation" to word.str("pronunciation"),
                "translation" to word.str("translation"),
                "degreeLevel" to now,
                "wrongRight" to if (right) 1 else 0
            )
        }
        val home = wordHome(id, level, null)
        return mapOf(
            "countWord" to all.size,
            "degreeCount" to home.getValue("degreeCount"),
            "familiarCount" to results.count { it["degreeLevel"] == MASTERED },
            "vagueCount" to results.count { it["degreeLevel"] == UNCLEAR },
            "notMastered" to results.count { it["degreeLevel"] == NOT_KNOWN },
            "newCount" to newlyMastered,
            "percentage" to if (all.isEmpty()) 0f else Math.round(newlyMastered * 1000f / all.size) / 10f,
            "wordResult" to results
        )
    }

    /** Vocabulary pages: 1 mastered, 2 unclear, 3 not yet mastered (never known or not answered yet). */
    private fun vocabulary(id: String, level: String, degree: Int): List<JsonObject> = words(level).filter {
        val l = levelOf(id, level, it.str("wordId")!!)
        when (degree) {
            1 -> l == MASTERED
            2 -> l == UNCLEAR
            else -> l != MASTERED && l != UNCLEAR
        }
    }.map(::recommendWord)

    private fun share(id: String, level: String): Map<String, Any?> {
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
        val all = words(level)
        val mastered = all.filter { levelOf(id, level, it.str("wordId")!!) == MASTERED }
        val word = (mastered.ifEmpty { all }).randomOrNull()
        val links = seed().getAsJsonObject("share")
        return mapOf(
            "date" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date()),
            "todayDegreeWord" to mastered.count { learner(id).masteredOn[it.str("wordId")] == today },
            "degreeWord" to mastered.size,
            "wordName" to (word?.str("wordName") ?: ""),
            "pronunciation" to (word?.str("pronunciation") ?: ""),
            "translation" to (word?.str("translation") ?: ""),
            "baseUrl" to links.str("baseUrl"),
            "floatUrl" to links.str("floatUrl"),
            "qrcode" to links.str("qrcode")
        )
    }

    // ---- learning home

    private fun leftDay(): String {
        val exam = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(seed().str("examDate"))!!.time
        return maxOf(0L, (exam - System.currentTimeMillis()) / 86_400_000L).toString()
    }

    private fun learningHome(id: String, level: String, user: StandInServer.User?): JsonObject {
        val modules = seed().getAsJsonArray("modules").map { it.asJsonObject }
        val total = { type: String -> modules.first { it.str("moduleType") == type }.str("moduleTotalScore") }
        val home = wordHome(id, level, user)
        val top = JsonObject().apply {
            addProperty("imgUrl", user?.imgUrl ?: "")
            addProperty("cetLevel", level)
            addProperty("leftDay", leftDay())
            addProperty("lastDayDesc", "距离${level}级考试")
            addProperty("guideUrl", "guide-video-1")
            addProperty("guidePicUrl", "${StandInServer.start()}/files/guide.png")
            // no paper finished yet: no scores, so the radar shows "?" and no share button
            addProperty("writing", ""); addProperty("writingTotalScore", total("1"))
            addProperty("listening", ""); addProperty("listeningTotalScore", total("2"))
            addProperty("reading", ""); addProperty("readingTotalScore", total("3"))
            addProperty("translation", ""); addProperty("translationTotalScore", total("4"))
            addProperty("totalScore", "")
            addProperty("hasScore", "0")
            addProperty("aiDesc", "完成一套真题测试，获取你的预测分数")
            addProperty("hasAchieve", "0")
            addProperty("wordDesc", "已掌握${home["degreeCount"]}个单词")
            addProperty("wordSkilled", home["degreeCount"].toString())
            addProperty("wordTotal", home["wordCount"].toString())
            addProperty("hasVip", "0")
            addProperty("vipPrice", "99")
        }
        val list = JsonArray()
        modules.forEach { m ->
            list.add(JsonObject().apply {
                listOf("moduleName", "moduleNameDesc", "moduleType", "moduleTotalScore").forEach { addProperty(it, m.str(it)) }
                addProperty("moduleScore", "0")
                add("questionResps", JsonArray().apply {
                    m.getAsJsonArray("points").forEach { p ->
                        val point = p.asJsonObject
                        val type = point.str("questionType")!!
                        // the latest finished drill's right answers of its questions, and the drills' average text score
                        val done = ExamHandlers.pointProgress(id, type)
                        val text = type.startsWith("1") || type.startsWith("4")
                        add(JsonObject().apply {
                            addProperty("questionName", point.str("questionName"))
                            addProperty("questionType", type)
                            addProperty("questionTotalScore", if (text) point.str("questionTotalScore")
                                else (done?.second ?: ExamHandlers.questionCount(type))?.toString() ?: point.str("questionTotalScore"))
                            addProperty("questionRight", (done?.first ?: 0).toString())
                            addProperty("avgScore", (done?.third ?: 0).toString())
                            // VIP points stay locked for a user without VIP
                            addProperty("locked", if (point["free"].asBoolean) "0" else "1")
                            addProperty("buyVipUrl", "${StandInServer.start()}/pages/pay.html")
                        })
                    }
                })
            })
        }
        return JsonObject().apply {
            add("studyAiIndexResp", top)
            add("modules", list)
        }
    }

    // ---- past papers

    private fun examination(paper: JsonObject): JsonObject {
        val parts = seed().getAsJsonArray("paperParts").map { it.asJsonObject }
        return JsonObject().apply {
            listOf("examYear", "examMonth", "partCode", "cetLevel", "infoIntroduction").forEach { addProperty(it, paper.str(it)) }
            addProperty("infoNumber", parts.sumOf { ExamHandlers.partQuestions(paper, it.str("examType")!!) ?: 0 }.toString())
            addProperty("infoDuration", parts.sumOf { it.str("examTypeDuration")!!.toLong() }.toString())
            add("trainExamTypeResList", JsonArray().apply {
                parts.forEach { part ->
                    add(part.deepCopy().apply {
                        listOf("examYear", "examMonth", "partCode", "cetLevel").forEach { addProperty(it, paper.str(it)) }
                        addProperty("examTypeSumber", (ExamHandlers.partQuestions(paper, part.str("examType")!!) ?: 0).toString())
                    })
                }
            })
        }
    }

    private fun paperHome(id: String, level: String, user: StandInServer.User?): JsonObject {
        val papers = seed().getAsJsonArray("papers").map { it.asJsonObject }.filter { it.str("cetLevel") == level }
        val years = JsonArray()
        papers.groupBy { it.str("examYear")!! }.toSortedMap(reverseOrder()).forEach { (year, list) ->
            years.add(JsonObject().apply {
                addProperty("examYear", year)
                add("trainInfoResList", JsonArray().apply { list.forEach { add(examination(it)) } })
            })
        }
        val u = learner(id).unfinished
        val record = JsonObject().apply {
            addProperty("evaluationId", u?.evaluationId ?: "")
            addProperty("infoIntroduction", u?.title ?: "")
            addProperty("createTime", (u?.createdSeconds ?: 0L).toString())
            addProperty("notNumber", (u?.notDone ?: 0).toString())
            addProperty("questionNumber", (u?.questions ?: 0).toString())
            addProperty("sgon", if (u != null) "1" else "0")
            addProperty("examType", u?.examType ?: "")
        }
        return JsonObject().apply {
            addProperty("imgUrl", user?.imgUrl ?: "")
            addProperty("hasVip", "0")
            add("trainInfoYearRes", years)
            add("trainRecordRes", record)
            add("examination", papers.firstOrNull()?.let(::examination) ?: JsonObject())
        }
    }

    // ---- envelopes

    private fun need(userId: String?, level: String?, block: (String, String) -> MockResponse): MockResponse =
        if (userId.isNullOrEmpty() || level.isNullOrEmpty()) bad() else block(userId, level)
}
