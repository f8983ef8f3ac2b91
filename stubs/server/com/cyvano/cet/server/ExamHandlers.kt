// Stand-in server, exam part: key-point drills (point/*), the past papers' mock exams and single parts (Home/*), the
// reports and the test history. Each test the app starts is an evaluation kept in memory per user (its questions
// from exam-seed.json beside this file, the answers given, the time used, finished or not); the answer sheet, the
// reports and scores, the history, the past-paper tab's resume card and the learning home's accuracy are computed
// from those answers. Writing and translation answers are scored by their length and the key words of the seed
// question they contain. StudyHandlers hands it the paths it does not answer itself.
package com.cyvano.cet.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.MockResponse
import java.io.File

object ExamHandlers {
    /** One test the user started: its parts (seed examination objects) and what the user did with them. */
    class Evaluation(val id: String, val userId: String, val pointType: String, val title: String,
                     val parts: List<JsonObject>, val maxTestSeconds: Long,
                     /** "1" a whole paper, "2" one part of it, "3" a key-point drill; [examType] is the part's ("" for a paper). */
                     val recordType: String = "3", val examType: String = "", val key: String = pointType) {
        /**
         * The creation time in ms: records groups the history by its day, and saveExamProgress
         * divides it by 1000 for the resume card's time in seconds.
         */
        val created = System.currentTimeMillis()
        /** questionId -> the user's answer. */
        val answers = linkedMapOf<String, String>()
        /**
         * Kept as the string the client sends. It is replaced only by a non-empty sustainedTime,
         * so a save without one keeps the last value.
         */
        var sustainedTime = "0"
        /**
         * Set once, by saveExamProgress with status "1". From then on the question, sheet and
         * report views show isCorrect, and pointHome and pointProgress count the drill.
         */
        var finished = false
        /**
         * The time of the first hand-in. pointProgress takes the drill with the largest value as
         * the latest.
         */
        var finishedAt = 0L
    }

    /** A seed question as it stands in an evaluation. */
    class Question(val id: String, val number: Int, val part: JsonObject, val seed: JsonObject)

    /**
     * The parsed seed, read from disk on the first seed() call and kept for the life of the
     * process.
     */
    private var seed: JsonObject? = null
    /**
     * A counter that gives ids "E1", "E2" and so on. It is shared by all users, so no two
     * evaluations get the same id even though the store is split per user.
     */
    private var next = 1
    /** userId -> evaluationId -> evaluation. */
    private val store = mutableMapOf<String, MutableMap<String, Evaluation>>()

    /**
     * Reads the file named by the system property cet.exam.seed, or the default path relative to
     * the working directory. Before parsing, every "{base}" in the text is replaced by what
     * StandInServer.start() returns, so seed URLs point at the running server. A missing or
     * malformed file throws here on the first call.
     */
    private fun seed(): JsonObject = seed ?: JsonParser.parseString(
        File(System.getProperty("cet.exam.seed", "stubs/server/exam-seed.json")).readText()
            .replace("{base}", StandInServer.start())
    ).asJsonObject.also { seed = it }

    /**
     * A null type gives null, and so does a type the seed's "points" object lacks, since Gson's
     * getAsJsonObject returns null for a missing member.
     */
    private fun point(type: String?): JsonObject? = type?.let { seed().getAsJsonObject("points").getAsJsonObject(it) }

    /** The evaluations of [userId], oldest first. */
    @Synchronized
    fun evaluations(userId: String): List<Evaluation> = store[userId]?.values?.toList() ?: emptyList()

    /**
     * Numbers run on across the parts, 1 to N, while each id restarts per part. For example, with
     * key "2019-12", the third question of a part with examType "2" gets id "2019-12-2-3" and a
     * number that counts the earlier parts' questions too. Ids are rebuilt on every call, so they
     * stay stable only while the evaluation's parts stay the same.
     */
    fun questions(e: Evaluation): List<Question> {
        var n = 0
        return e.parts.flatMap { part ->
            part.getAsJsonArray("questions").mapIndexed { j, q -> Question("${e.key}-${part.str("examType")}-${j + 1}", ++n, part, q.asJsonObject) }
        }
    }

    /**
     * A seed question without "options" counts as a writing or translation answer. Everywhere
     * below, it is scored by textScore instead of by matching "answer".
     */
    private fun isText(q: Question) = !q.seed.has("options")

    /** A text answer's score out of the question's: 40% for reaching the word count, 60% for the key words used. */
    fun textScore(q: Question, answer: String?): Int {
        if (answer.isNullOrBlank()) return 0
        val words = answer.split(Regex("[^A-Za-z']+")).filter { it.isNotEmpty() }.map { it.lowercase() }
        val keys = q.seed.getAsJsonArray("keywords").map { it.asString.lowercase() }
        val length = minOf(1.0, words.size / q.seed["words"].asDouble)
        val matched = keys.count { it in words }.toDouble() / keys.size
        return Math.round(q.seed["score"].asInt * (0.4 * length + 0.6 * matched)).toInt()
    }

    /** "1" right, "0" wrong, "" not answered; a text answer is right from 60% of its score. */
    fun correctness(e: Evaluation, q: Question): String {
        val answer = e.answers[q.id]
        return when {
            answer.isNullOrEmpty() -> ""
            isText(q) -> if (textScore(q, answer) * 10 >= q.seed["score"].asInt * 6) "1" else "0"
            else -> if (answer == q.seed.str("answer")) "1" else "0"
        }
    }

    /** The number of questions of a drill of [pointType], or null when it has none. */
    @Synchronized
    fun questionCount(pointType: String): Int? = point(pointType)?.getAsJsonArray("parts")?.sumOf { it.asJsonObject.getAsJsonArray("questions").size() }

    /** Right answers and questions of [userId]'s latest finished drill of [pointType], and the average text score of
     * all finished drills of it; null when there is none. */
    @Synchronized
    fun pointProgress(userId: String, pointType: String): Triple<Int, Int, Int>? {
        // Only handed-in drills of this point count. Unfinished ones affect neither the right
        // count nor the average.
        val done = evaluations(userId).filter { it.finished && it.pointType == pointType }
        val last = done.maxByOrNull { it.finishedAt } ?: return null
        val qs = questions(last)
        // The average runs over every text question of every finished drill, not just the latest.
        // Integer division truncates it, so scores 9 and 12 give 10.
        val scores = done.flatMap { e -> questions(e).filter(::isText).map { textScore(it, e.answers[it.id]) } }
        return Triple(qs.count { correctness(last, it) == "1" }, qs.size, if (scores.isEmpty()) 0 else scores.sum() / scores.size)
    }

    /** The answer for [path], or null when it is not an exam path. */
    @Synchronized
    fun answer(path: String, params: Map<String, String>, json: JsonObject, user: StandInServer.User?): MockResponse? {
        // Fields come from the "data" object when there is one. The userId falls back from data to
        // the top-level body to the query parameters.
        val payload = json.getAsJsonObject("data") ?: JsonObject()
        val userId = payload.str("userId") ?: json.str("userId") ?: params["userId"]
        // The evaluation is looked up only among the requesting user's own evaluations. An id from
        // another user, or a request with no userId, gives null and so the "not found" failure.
        val evaluation = payload.str("evaluationId")?.let { id -> userId?.let { store[it]?.get(id) } }
        return when (path) {
            "/point/getHomeInfo" -> userId?.let { StandInServer.packing(pointHome(it, payload.str("pointType") ?: "")) } ?: bad()
            "/point/getExamInfo" -> {
                // A missing or unknown pointType ends in failure before anything is stored.
                val type = payload.str("pointType")
                val p = point(type) ?: return failure("该考点暂无题目")
                // "E" + next++ is evaluated before the userId check, so a request without a user
                // still uses up an id before bad() is returned. The drill's time limit is the
                // point's minutes times 60, and recordType and key keep their defaults ("3" and
                // the pointType).
                StandInServer.packing(examination(add(Evaluation("E" + next++, userId ?: return bad(), type!!, p.str("pointName")!!,
                    p.getAsJsonArray("parts").map { it.asJsonObject }, p["minutes"].asLong * 60, examType = p.str("modelType")!!))))
            }
            "/Home/toTrainTest" -> {
                // A non-empty examLevel in the request wins, then the signed-in user's cetLevel.
                // With neither, the request is rejected.
                val level = payload.str("examLevel")?.takeIf { it.isNotEmpty() } ?: user?.cetLevel ?: return bad()
                // This path only previews the first paper of that level that the seed has
                // questions for. No evaluation is created until getTrainInfo.
                val paper = StudyHandlers.papers(level).firstOrNull { content(it) != null } ?: return failure("暂无真题")
                // Only flag "2" narrows the paper to the one part of modelType. Any other flag, or
                // none, keeps every part.
                val parts = content(paper)!!.filter { payload.str("flag") != "2" || it.str("examType") == payload.str("modelType") }
                if (parts.isEmpty()) return failure("暂无该题型")
                StandInServer.packing(preview(paper, payload.str("flag") ?: "1", parts))
            }
            "/Home/getTrainInfo" -> {
                // The level is chosen as in toTrainTest, but here the paper must match the
                // requested year and month exactly.
                val level = payload.str("examLevel")?.takeIf { it.isNotEmpty() } ?: user?.cetLevel ?: return bad()
                val paper = StudyHandlers.papers(level).firstOrNull {
                    it.str("examYear") == payload.str("examYear") && it.str("examMonth") == payload.str("examMonth")
                } ?: return failure("真题不存在")
                val whole = payload.str("flag") != "2"
                val parts = (content(paper) ?: return failure("真题不存在")).filter { whole || it.str("examType") == payload.str("modelType") }
                if (parts.isEmpty()) return failure("暂无该题型")
                // A single part's title adds "-" and the part's name to the paper's introduction.
                // A whole paper keeps the introduction alone.
                val title = paper.str("infoIntroduction") + if (whole) "" else "-" + parts[0].str("examTypeName")
                // The time limit is the sum of the parts' durations. The key "year-month" prefixes
                // the question ids, so a whole paper and one of its parts share ids, but each
                // evaluation keeps its own answers.
                val e = Evaluation("E" + next++, userId ?: return bad(), "", title, parts, parts.sumOf { duration(it) },
                    if (whole) "1" else "2", if (whole) "" else parts[0].str("examType")!!, paper.str("examYear") + "-" + paper.str("examMonth"))
                StandInServer.packing(examination(add(e)))
            }
            "/user/getTestRecord" -> userId?.let { StandInServer.packing(records(it)) } ?: bad()
            "/Home/goTraining" -> evaluation?.let { StandInServer.packing(examination(it)) } ?: failure("测评不存在")
            "/point/saveExamQuestion" -> {
                // The question must belong to this evaluation. An id from another test gives the
                // "question not found" failure and stores nothing.
                val e = evaluation ?: return failure("测评不存在")
                val q = questions(e).find { it.id == payload.str("questionId") } ?: return failure("题目不存在")
                // A missing userAnswer is stored as "". It then counts in answers.size, so in
                // answerNumber, while every unanswered count treats it as not answered.
                e.answers[q.id] = payload.str("userAnswer") ?: ""
                payload.str("sustainedTime")?.takeIf { it.isNotEmpty() }?.let { e.sustainedTime = it }
                StandInServer.packing(progress(e))
            }
            "/point/saveExamProgress" -> {
                // Saving updates the time even when the paper was already handed in.
                val e = evaluation ?: return failure("测评不存在")
                payload.str("sustainedTime")?.takeIf { it.isNotEmpty() }?.let { e.sustainedTime = it }
                // status 1 hands the paper in; 2 saves it to go on later
                if (payload.str("status") == "1" && !e.finished) {
                    // Only the first hand-in sets finished and finishedAt. A later status "1"
                    // leaves the original time.
                    e.finished = true
                    e.finishedAt = System.currentTimeMillis()
                }
                // a paper, or a part of one, saved to go on later is the past-paper tab's resume card until handed in
                if (e.recordType != "3") StudyHandlers.setUnfinished(e.userId, if (e.finished) null else StudyHandlers.Unfinished(
                    e.id, e.title, e.created / 1000, questions(e).size, questions(e).count { e.answers[it.id].isNullOrEmpty() }, e.examType), e.id)
                StandInServer.packing(progress(e))
            }
            "/point/getExamQuestInfo" -> evaluation?.let {
                StandInServer.packing(JsonObject().apply {
                    // An answer stored as "" counts as not answered here, as on the sheet.
                    addProperty("notAnswerNumber", questions(it).count { q -> it.answers[q.id].isNullOrEmpty() }.toString())
                    add("list", sheet(it))
                })
            } ?: failure("测评不存在")
            "/point/getTestReport" -> evaluation?.let { StandInServer.packing(report(it)) } ?: failure("测评不存在")
            else -> null
        }
    }

    /**
     * Registers the evaluation under its user in an insertion-ordered map, which is what makes
     * evaluations() oldest first.
     */
    private fun add(e: Evaluation) = e.also { store.getOrPut(e.userId) { linkedMapOf() }[e.id] = it }

    /** A seed paper's parts, each stamped with the paper's level, year and month. */
    private fun content(paper: JsonObject): List<JsonObject>? =
        seed().getAsJsonObject("papers").getAsJsonArray(paper.str("examYear") + "-" + paper.str("examMonth"))?.map {
            it.asJsonObject.deepCopy().apply {
                listOf("examYear", "examMonth", "partCode").forEach { k -> addProperty(k, paper.str(k)) }
                addProperty("examLevel", paper.str("cetLevel"))
            }
        }

    /** The questions of a paper's part of [examType], or null when the paper has no such part. */
    @Synchronized
    fun partQuestions(paper: JsonObject, examType: String): Int? =
        content(paper)?.firstOrNull { it.str("examType") == examType }?.getAsJsonArray("questions")?.size()

    /**
     * Looks the part's duration up in StudyHandlers.paperParts(). A part type with no match there
     * throws NoSuchElementException, and a missing duration throws from the !!.
     */
    private fun duration(part: JsonObject): Long = StudyHandlers.paperParts()
        .first { it.str("examType") == part.str("examType") }.str("examTypeDuration")!!.toLong()

    /** AuthenticityPreviewData: the paper (flag 1) or the part (flag 2) about to start. */
    private fun preview(paper: JsonObject, flag: String, parts: List<JsonObject>) = JsonObject().apply {
        // The question count sums every kept part, so for a single part (flag 2) it is just that
        // part's questions.
        val count = parts.sumOf { it.getAsJsonArray("questions").size() }
        addProperty("flag", flag)
        listOf("examYear", "examMonth", "partCode").forEach { addProperty(it, paper.str(it)) }
        addProperty("examLevel", paper.str("cetLevel"))
        addProperty("partCodeName", "第一套")
        addProperty("desc", "本套测试共${count}道题，分为${parts.size}个部分")
        addProperty("maxTestTime", parts.sumOf { duration(it) }.toString())
        // The module fields and the directions describe only the first kept part.
        addProperty("modeleName", parts[0].str("examTypeName"))
        addProperty("modeleType", parts[0].str("examType"))
        addProperty("modeleQuestionNumber", count.toString())
        addProperty("descWriting", parts[0].str("directions"))
        add("list", JsonArray().apply {
            parts.forEach { part ->
                add(JsonObject().apply {
                    addProperty("examType", part.str("examType"))
                    addProperty("enTitle", part.str("title"))
                    addProperty("zhTitle", part.str("examTypeName"))
                    addProperty("title", part.str("title"))
                    addProperty("desc", "共${part.getAsJsonArray("questions").size()}道题")
                })
            }
        })
    }

    /** RecordTestData: the tests the user answered or handed in, by day, newest first. */
    private fun records(userId: String) = JsonObject().apply {
        // Both formats use the JVM's default time zone, so the day a test falls on follows the
        // machine's zone.
        val day = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA)
        val time = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA)
        add("list", JsonArray().apply {
            // A test shows up only once it has at least one stored answer or has been handed in.
            // Reversing before groupBy, which keeps first-appearance order, puts both the days and
            // the tests within a day newest first.
            evaluations(userId).filter { it.finished || it.answers.isNotEmpty() }.reversed()
                .groupBy { day.format(java.util.Date(it.created)) }.forEach { (date, list) ->
                    add(JsonObject().apply {
                        addProperty("busdate", date)
                        add("userTestRecordVoList", JsonArray().apply {
                            list.forEach { e ->
                                add(JsonObject().apply {
                                    addProperty("createTime", time.format(java.util.Date(e.created)))
                                    addProperty("evaluationId", e.id)
                                    addProperty("examType", e.examType)
                                    addProperty("recordType", e.recordType)
                                    addProperty("status", if (e.finished) "1" else "0")
                                    addProperty("title", e.title)
                                })
                            }
                        })
                    })
                }
        })
    }

    private fun pointHome(userId: String, type: String): JsonObject {
        val p = point(type)
        // Only handed-in drills count toward examCount and the accuracy.
        val done = evaluations(userId).filter { it.finished && it.pointType == type }
        val qs = done.flatMap { e -> questions(e).map { e to it } }
        val right = qs.count { (e, q) -> correctness(e, q) == "1" }
        return JsonObject().apply {
            addProperty("userId", userId)
            addProperty("examCount", done.size.toString())
            // Accuracy covers every question of every finished drill, with one decimal: 7 right of
            // 12 gives "58.3%". With no finished drill it is "0%".
            addProperty("examAccuracy", if (qs.isEmpty()) "0%" else "%.1f%%".format(right * 100.0 / qs.size))
            // The average text score from pointProgress, or 0 when there is no finished drill.
            addProperty("avgScore", (pointProgress(userId, type)?.third ?: 0).toString())
            addProperty("modelName", p?.str("modelName") ?: "")
            addProperty("modelType", p?.str("modelType") ?: "")
            addProperty("pointName", p?.str("pointName") ?: "")
            addProperty("pointDesc", p?.str("pointDesc") ?: "")
            addProperty("pointType", type)
            addProperty("isHaveQuestion", if (p != null) "1" else "0")
            // With no such point, p is null and the array holds a single JSON null rather than
            // being empty.
            add("examPointSilkList", JsonArray().apply { add(p?.getAsJsonObject("video")) })
        }
    }

    /** ExaminationData: the evaluation's parts with their questions, the user's answers and, once handed in, the
     * results. */
    fun examination(e: Evaluation): JsonObject {
        // Builds the full test for the client on every call, from the stored parts and answers.
        // Group ids are "<evaluationId>-1", "-2" and so on, in part order.
        val qs = questions(e)
        val base = StandInServer.start()
        return JsonObject().apply {
            addProperty("id", e.id)
            addProperty("evaluationId", e.id)
            addProperty("questionNumber", qs.size.toString())
            // Counts stored entries, so an answer saved as "" is included.
            addProperty("answerNumber", e.answers.size.toString())
            addProperty("maxTestTime", e.maxTestSeconds.toString())
            addProperty("sustainedTime", e.sustainedTime)
            // The first question without a non-empty answer, in question order, or "" when every
            // question is answered.
            addProperty("minNoAnswerQuertionId", qs.firstOrNull { e.answers[it.id].isNullOrEmpty() }?.id ?: "")
            addProperty("questionGroupId", "${e.id}-1")
            add("examInfoResList", JsonArray().apply {
                e.parts.forEachIndexed { i, part ->
                    val groupId = "${e.id}-${i + 1}"
                    add(JsonObject().apply {
                        addProperty("id", groupId)
                        addProperty("evaluationId", e.id)
                        listOf("title", "directions", "titleContent", "examContent", "examType", "examTypeName")
                            .forEach { addProperty(it, part.str(it) ?: "") }
                        listOf("examLevel", "examYear", "examMonth", "partCode").forEach { addProperty(it, part.str(it) ?: "") }
                        val media = part.str("mediaId") ?: ""
                        addProperty("mediaId", media)
                        addProperty("url", if (media.isEmpty()) "" else "$base/media/1/$media.wav")
                        addProperty("problemId", groupId)
                        addProperty("simulation", "0")
                        addProperty("section", part.str("titleContent") ?: "")
                        add("questionResList", JsonArray().apply {
                            // Parts are compared by identity, so each group holds exactly the
                            // questions built from that part object.
                            qs.filter { it.part === part }.forEach { q -> add(question(e, q, groupId, i)) }
                        })
                    })
                }
            })
        }
    }

    private fun question(e: Evaluation, q: Question, groupId: String, group: Int): JsonObject {
        // The question's answer, or "" when none is stored.
        val answer = e.answers[q.id] ?: ""
        // The !! throws when a seed question has no "answer".
        val standard = q.seed.str("answer")!!
        return JsonObject().apply {
            addProperty("id", q.id)
            addProperty("questionId", q.id)
            addProperty("examInfoId", groupId)
            addProperty("examType", q.part.str("examType"))
            addProperty("examTypeName", q.part.str("examTypeName"))
            addProperty("evaluationId", e.id)
            addProperty("picUrl", "")
            addProperty("problemId", groupId)
            addProperty("questionContent", q.seed.str("q"))
            addProperty("titleContent", q.part.str("titleContent") ?: "")
            addProperty("questionGroupId", groupId)
            addProperty("questionSerialId", q.number.toString())
            addProperty("questionType", q.seed.str("point") ?: e.pointType)
            addProperty("scores", (q.seed.str("score") ?: "1"))
            // The score is filled in before hand-in too: the text score for a text question,
            // otherwise 1 or 0 for the current answer.
            addProperty("userScore", if (isText(q)) textScore(q, answer).toString() else if (correctness(e, q) == "1") "1" else "0")
            addProperty("simulation", "0")
            addProperty("standardAnswer", standard)
            addProperty("descInfo", q.seed.str("desc"))
            // Shown only after hand-in. Before that it is "" even for answered questions.
            addProperty("isCorrect", if (e.finished) correctness(e, q) else "")
            addProperty("userAnswer", answer)
            addProperty("uiType", "1")
            // The 0-based part index, whereas examInfoId and the group ids above count from 1.
            addProperty("groupId", group)
            add("questionAnswerResList", JsonArray().apply {
                // Options are lettered by position (A, B, C and so on), and an option is selected
                // when the stored answer equals its letter. Text questions have no options and get
                // an empty list.
                q.seed.getAsJsonArray("options")?.forEachIndexed { k, option ->
                    val type = ('A' + k).toString()
                    add(JsonObject().apply {
                        addProperty("id", "${q.id}-$type")
                        addProperty("evaluationId", e.id)
                        addProperty("answerContent", option.asString)
                        addProperty("answerType", type)
                        addProperty("examQuestionId", q.id)
                        addProperty("standardAnswer", standard)
                        addProperty("userAnswer", answer)
                        addProperty("selected", answer == type)
                    })
                }
            })
        }
    }

    /** The answer sheet's groups, one for each part in question order; count "0" marks a question not answered. */
    private fun sheet(e: Evaluation): JsonArray {
        // A drill takes its group labels from its key point. A past paper, which has no point,
        // uses each part's own fields.
        val p = point(e.pointType)
        return JsonArray().apply {
            // groupBy keeps the order in which parts first appear, so groups follow the parts and
            // questions keep their running numbers.
            questions(e).groupBy { it.part }.forEach { (part, qs) ->
                add(JsonObject().apply {
                    addProperty("examType", part.str("examType"))
                    addProperty("examDesc", p?.str("modelName") ?: part.str("examTypeName"))
                    addProperty("examName", part.str("title"))
                    addProperty("quesTitle", p?.str("pointName") ?: part.str("titleContent"))
                    addProperty("notAnswerCount", qs.count { e.answers[it.id].isNullOrEmpty() }.toString())
                    add("list", JsonArray().apply {
                        qs.forEach { q ->
                            add(JsonObject().apply {
                                addProperty("number", q.number.toString())
                                // Rebuilds the same "<evaluationId>-<n>" group id that examination
                                // gives this part.
                                addProperty("questionGroupId", "${e.id}-${e.parts.indexOf(part) + 1}")
                                addProperty("questionId", q.id)
                                addProperty("questionType", q.seed.str("point") ?: e.pointType)
                                addProperty("examType", part.str("examType"))
                                addProperty("cetLevel", part.str("examLevel") ?: "")
                                addProperty("count", if (e.answers[q.id].isNullOrEmpty()) "0" else "1")
                                addProperty("isCorrect", if (e.finished) correctness(e, q) else "")
                            })
                        }
                    })
                })
            }
        }
    }

    /** The report: right answers of all questions, the sheet's groups with each question right or wrong, and the
     * scores: each part's on the exam's scale (a choice question worth 1, a text one its score), the writing's
     * sub-scores and comments, the translation beside its reference. */
    private fun report(e: Evaluation): JsonObject = JsonObject().apply {
        // Builds the report on demand, before or after hand-in. correctCount counts only right
        // answers, so unanswered and wrong questions both fall outside it.
        val qs = questions(e)
        // One score per part, computed once here and reused by every section below.
        val scores = e.parts.associateWith { partScore(e, it) }
        addProperty("title", e.title)
        addProperty("pointName", point(e.pointType)?.str("pointName") ?: e.parts[0].str("examTypeName"))
        addProperty("pointType", e.pointType)
        addProperty("recordType", e.recordType)
        addProperty("correctCount", qs.count { correctness(e, it) == "1" }.toString())
        addProperty("totalCount", qs.size.toString())
        add("list", sheet(e))
        add("ofExamType", JsonObject().apply {
            // Both fields carry the same total, the sum of all parts' scaled scores.
            addProperty("sores", scores.values.sum().toString())
            addProperty("theScore", scores.values.sum().toString())
            add("userScoreRes", JsonArray().apply { scores.forEach { (part, score) -> add(scoreRe(part, score)) } })
        })
        // The module section describes only the first part, even when the test covers a whole
        // paper.
        val part = e.parts[0]
        add("module", JsonObject().apply {
            addProperty("accomplishType", if (e.finished) "1" else "0")
            listOf("examType", "examTypeName").forEach { addProperty(it, part.str(it)) }
            addProperty("examTypeLogo", "2")
            addProperty("recordType", e.recordType)
            addProperty("theExamInfoScore", scores.getValue(part).toString())
            addProperty("theScore", scores.getValue(part).toString())
            add("userScoreRes", JsonArray().apply { add(scoreRe(part, scores.getValue(part))) })
            // the module's key points, as the learning home lists them; those not free stay locked
            val module = StudyHandlers.modules().firstOrNull { it.str("moduleType") == part.str("examType") }
            add("userDetailedResList", JsonArray().apply {
                module?.getAsJsonArray("points")?.forEach { p ->
                    val type = p.asJsonObject.str("questionType")
                    // A question belongs to a key point through its seed "point", and a drill's
                    // questions without one fall back to the drill's own pointType.
                    val mine = qs.filter { (it.seed.str("point") ?: e.pointType) == type }
                    add(JsonObject().apply {
                        addProperty("extend", if (p.asJsonObject["free"].asBoolean) "free" else "vip")
                        addProperty("theCorrectTotal", mine.count { correctness(e, it) == "1" }.toString())
                        addProperty("theTotal", mine.size.toString())
                        // Equal to the right count, one point per right answer.
                        addProperty("topicScore", mine.count { correctness(e, it) == "1" }.toString())
                        addProperty("topicSubtypes", type)
                        addProperty("topicSubtypesName", p.asJsonObject.str("questionName"))
                        addProperty("buyVipUrl", "${StandInServer.start()}/pages/pay.html")
                    })
                }
            })
        })
        // The writing result is built from the first question of a part with examType "1", and the
        // translation section from the first question of a part with examType "4". Each is added
        // only when the test has such a part.
        qs.firstOrNull { it.part.str("examType") == "1" }?.let { add("resultRes", writing(e, it, scores.getValue(it.part))) }
        qs.firstOrNull { it.part.str("examType") == "4" }?.let { q ->
            add("translateRes", JsonObject().apply {
                addProperty("accomplishType", if (e.finished) "1" else "0")
                addProperty("descInfo", q.seed.str("desc"))
                listOf("examType", "examTypeName").forEach { addProperty(it, q.part.str(it)) }
                addProperty("examTypeLogo", "2")
                addProperty("recordType", e.recordType)
                addProperty("standardAnswer", q.seed.str("answer"))
                addProperty("theExamInfoScore", scores.getValue(q.part).toString())
                addProperty("theScore", scores.getValue(q.part).toString())
                addProperty("userAnswer", e.answers[q.id] ?: "")
                add("userScoreRes", JsonArray().apply { add(scoreRe(q.part, scores.getValue(q.part))) })
            })
        }
    }

    /** A part's score on the exam's scale (partScores): its share of the points a choice (1) or text (its score)
     * question gives. */
    fun partScore(e: Evaluation, part: JsonObject): Int {
        // Choice questions give 1 for a right answer. Text questions give their text score out of
        // their seed score. The ratio is scaled to the part's full mark in partScores and rounded:
        // for a full mark of 100, with 3 of 5 choices right and 9 of 15 on a text question, 12 of
        // 20 gives 60. A part with no questions divides 0 by 0, and the NaN rounds to 0.
        val qs = questions(e).filter { it.part === part }
        val earned = qs.sumOf { if (isText(it)) textScore(it, e.answers[it.id]).toDouble() else if (correctness(e, it) == "1") 1.0 else 0.0 }
        val possible = qs.sumOf { if (isText(it)) it.seed["score"].asDouble else 1.0 }
        // A part type missing from partScores makes the lookup null, and asInt then throws.
        return Math.round(seed().getAsJsonObject("partScores")[part.str("examType")].asInt * earned / possible).toInt()
    }

    private fun scoreRe(part: JsonObject, score: Int) = JsonObject().apply {
        val full = seed().getAsJsonObject("partScores")[part.str("examType")].asInt
        listOf("examType", "examTypeName").forEach { addProperty(it, part.str(it)) }
        addProperty("examTypeCores", full.toString())
        addProperty("examTypeLogo", "2")
        addProperty("examTypeScore", score.toString())
        // How many points the part falls short of its full mark.
        addProperty("scoreGap", (full - score).toString())
    }

    /** An essay's result: sub-scores out of 100 for length (words), key words (topic), sentences (structure) and
     * sentences that start with a capital and end with a stop (grammar), with a comment and a note for each
     * sentence that doesn't. */
    private fun writing(e: Evaluation, q: Question, score: Int) = JsonObject().apply {
        val text = e.answers[q.id] ?: ""
        // Words are counted exactly as in textScore, so the sub-scores agree with the part's
        // score.
        val words = text.split(Regex("[^A-Za-z']+")).filter { it.isNotEmpty() }.map { it.lowercase() }
        val keys = q.seed.getAsJsonArray("keywords").map { it.asString.lowercase() }
        val used = keys.filter { it in words }
        // Text is split only after ".", "!" or "?" followed by whitespace, so a closing sentence
        // without a stop is still one sentence.
        val sentences = text.split(Regex("(?<=[.!?])\\s+")).map { it.trim() }.filter { it.isNotEmpty() }
        // A sentence needs both a capital first character and a final ".", "!" or "?" to pass.
        val wrong = sentences.filter { !it[0].isUpperCase() || it.last() !in ".!?" }
        // Caps the ratio at 1 and turns it into a whole percentage. A NaN ratio, such as with no
        // keywords, comes out as "0".
        fun percent(x: Double) = Math.round(100 * minOf(1.0, x)).toString()
        addProperty("accomplishType", if (e.finished) "1" else "0")
        listOf("examType", "examTypeName").forEach { addProperty(it, q.part.str(it)) }
        addProperty("examTypeLogn", "")
        addProperty("examTypeLogo", "2")
        addProperty("recordType", e.recordType)
        addProperty("score", "100")
        addProperty("wordScore", percent(words.size / q.seed["words"].asDouble))
        addProperty("topicScore", percent(used.size.toDouble() / keys.size))
        // Full marks from five sentences on, so three sentences give 60.
        addProperty("structureScore", percent(sentences.size / 5.0))
        // The share of sentences that pass: 2 of 3 gives 67. No sentences at all gives 0.
        addProperty("grammarScore", if (sentences.isEmpty()) "0" else percent((sentences.size - wrong.size).toDouble() / sentences.size))
        addProperty("theExamInfoScore", score.toString())
        addProperty("theExamScore", score.toString())
        addProperty("theScore", score.toString())
        addProperty("totalScore", seed().getAsJsonObject("partScores")["1"].asString)
        addProperty("essayLangName", "共${words.size}词（要求${q.seed["words"].asInt}词），用到${used.size}/${keys.size}个关键词" +
            if (used.isEmpty()) "" else "：" + used.joinToString(", "))
        addProperty("parsing", q.seed.str("answer"))
        add("userScoreRes", JsonArray().apply { add(scoreRe(q.part, score)) })
        add("essayFeedbackRes", JsonArray().apply {
            wrong.forEach { raw ->
                add(JsonObject().apply {
                    addProperty("rewSentName", "原句")
                    addProperty("rawSent", raw)
                    addProperty("correctedSentName", "修改")
                    // The suggestion capitalises the first character and adds "." only when no
                    // stop ends the sentence.
                    addProperty("correctedSent", raw.replaceFirstChar { it.uppercase() }.let { if (it.last() in ".!?") it else "$it." })
                    addProperty("sentFeedbackName", "点评")
                    addProperty("sentFeedback", "句首字母应大写，句末应有句号等标点")
                })
            }
        })
    }

    /**
     * The reply to each save. The error fields are fixed, so a save that reaches this point always
     * reports code "200".
     */
    private fun progress(e: Evaluation) = JsonObject().apply {
        addProperty("userId", e.userId)
        addProperty("evaluationId", e.id)
        addProperty("allNumber", questions(e).size.toString())
        addProperty("answerNumber", e.answers.size.toString())
        addProperty("errorCode", "200")
        addProperty("errorTitle", "")
        addProperty("errorMessage", "")
    }

    /**
     * Every exam failure goes through StandInServer.packing with state "-1" and code "ERROR",
     * carrying the given message.
     */
    private fun failure(message: String) = StandInServer.packing(null, state = "-1", code = "ERROR", message = message)
}
