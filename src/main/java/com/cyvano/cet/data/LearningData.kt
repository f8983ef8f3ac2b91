/*
 * Models the learning page data as one top summary plus a list of modules, each holding its
 * question rows. Every score, count and flag is a String, so callers must parse or compare values
 * as text.
 */
package com.cyvano.cet.data

data class LearningData(
    val studyAiIndexResp: TopData, // 顶部数据
    val modules: List<LearningListData>
) {

    /**
     * Summary block shown at the top. Scores, days left and the VIP flag arrive as strings, so
     * convert them before doing arithmetic.
     */
    data class TopData(
        val imgUrl: String,
        val cetLevel: String,
        val leftDay: String,
        val lastDayDesc: String,

        val guideUrl: String,
        val guidePicUrl: String,

        val writing: String,
        val writingTotalScore: String,

        val listening: String,
        val listeningTotalScore: String,

        val reading: String,
        val readingTotalScore: String,

        val translation: String,
        val translationTotalScore: String,

        val totalScore: String,
        val hasScore: String,

        val aiDesc: String,
        val hasAchieve: String,

        val wordDesc: String,
        val wordSkilled: String,
        val wordTotal: String,

        val hasVip: String,
        val vipPrice: String
    )

    /**
     * One module with its own score and total and its question rows.
     */
    data class LearningListData(
        val moduleName: String,
        val moduleNameDesc: String,
        val moduleType: String,
        val moduleScore: String,
        val moduleTotalScore: String,
        val questionResps: List<LearningListDataExt>
    )

    /**
     * One question row. Its locked value is text rather than a Boolean.
     */
    data class LearningListDataExt(
        val questionName: String,
        val questionType: String,
        val questionRight: String,
        val questionTotalScore: String,
        val locked: String,
        val buyVipUrl: String,
        val avgScore: String,
    )

    /**
     * The lock states are plain strings, so a check against them is a string equality test.
     */
    companion object {
        //解锁状态
        const val UNLOCK = "0"

        //未解锁状态
        const val LOCK = "1"

        const val KEY_POINT_TYPE = "KEY_POINT_TYPE"
    }
}
