/*
 * Holds one exam session as a tree: ExaminationData holds Examination sections, each section holds
 * Q questions, each question holds A answers, and each answer holds a TextResult with a list of
 * CheckResult. Every type implements java.io.Serializable, so the whole tree can be serialized as
 * one object, but only if each nested type stays Serializable. Counts, times and scores are kept
 * as Strings and must be parsed before any arithmetic. Only Q.groupId, A.userAnswer and A.selected
 * are var, so only these can change in place.
 */
package com.cyvano.cet.data

import java.io.Serializable

/**
 * Top-level record of a session; examInfoResList holds its sections, and an empty list means the
 * session has no sections.
 */
data class ExaminationData(
    val id: String,
    val evaluationId: String,
    val questionNumber: String,
    val answerNumber: String,
    val maxTestTime: String,
    val sustainedTime: String,
    val minNoAnswerQuertionId: String,
    val questionGroupId: String,
    val examInfoResList: List<Examination>
) : Serializable {
    companion object {
        /**
         * Each of these key constants has a value equal to its own name, so no two of them can
         * collide as key strings.
         */
        const val EXAMINATION_TYPE = "EXAMINATION_TYPE"
        const val EXAMINATION_TYPE_NAME = "EXAMINATION_TYPE_NAME"
        const val EXAMINATION_KEY_POINT_RECOMMEND_TIME = "EXAMINATION_KEY_POINT_RECOMMEND_TIME"
        const val EXAMINATION_KEY_POINT_CHOOSE_POSITION = "EXAMINATION_KEY_POINT_CHOOSE_POSITION"
        const val EXAMINATION_KET_POINT_TYPE = "EXAMINATION_KET_POINT_TYPE"
        const val EXAMINATION_KEY_POINT_TYPE_NAME = "EXAMINATION_KEY_POINT_TYPE_NAME"

        /**
         * These two codes reuse "1" and "2", as do the where-from codes below, so a value means
         * something only when read against the field it came from.
         */
        const val EXAMINATION_IS_COMPLETENESS = "1"
        const val EXAMINATION_IS_COMPONENT = "2"

        const val EXAMINATION_WHERE_FROM = "EXAMINATION_WHERE_FROM"
        const val EXAMINATION_FROM_KEY_POINT = "1"
        const val EXAMINATION_FROM_AUTHENTICITY = "2"

        /**
         * CET_CLASS_4 and TYPE_TRANSLATING share the value "4", so a level check and a type check
         * must not be swapped.
         */
        const val CET_CLASS_4 = "4"
        const val CET_CLASS_6 = "6"


        const val TYPE_WRITING = "1"
        const val TYPE_LISTENING = "2"
        const val TYPE_READING_COMPREHENSION = "3"
        const val TYPE_TRANSLATING = "4"
    }

    /**
     * One exam section; its questionResList holds the section's questions in list order.
     */
    data class Examination(
        val id: String,
        val evaluationId: String,
        val title: String,
        val directions: String,
        val titleContent: String,
        val examContent: String,
        val examLevel: String,
        val examType: String,
        val examTypeName: String,
        val examYear: String,
        val examMonth: String,
        val url: String,
        val mediaId: String,
        val problemId: String,
        val simulation: String,
        val partCode: String,
        val section: String,
        val questionResList: List<Q>
    ) : Serializable

    // A single question of an examination
    data class Q(
        val id: String,
        val examInfoId: String,
        val examType: String,
        val examTypeName: String,
        val evaluationId: String,
        val picUrl: String,
        val problemId: String,
        val questionContent: String,
        val titleContent: String,
        val questionGroupId: String,
        val questionSerialId: String,
        val questionId: String,
        val questionType: String,
        val scores: String,
        val userScore: String,
        val simulation: String,
        val standardAnswer: String,
        val descInfo: String,
        val isCorrect: String,
        val userAnswer: String,
        val uiType: String,
        var groupId: Int,
        val questionAnswerResList: List<A>
    ) : Serializable

    // An answer belonging to a question
    data class A(
        val id: String,
        val evaluationId: String,
        val answerContent: String,
        val answerType: String,
        val examQuestionId: String,
        val standardAnswer: String,
        var userAnswer: String,
        val resultRes: TextResult,
        var selected: Boolean
    ) : Serializable

    /**
     * All scores are Strings, so parse them before summing or comparing; essayFeedbackRes may be
     * empty.
     */
    data class TextResult(
        val totalScore: String,
        val wordScore: String,// 得到的单词分数
        val grammarScore: String,
        val structureScore: String,
        val topicScore: String,
        val essayLangName: String,
        val parsing: String,
        val essayFeedbackRes: List<CheckResult>
    ) : Serializable

    /**
     * Pairs a raw sentence with its corrected form and feedback, each text next to its own label
     * field.
     */
    data class CheckResult(
        val rewSentName: String,
        val rawSent: String,
        val correctedSentName: String,
        val correctedSent: String,
        val sentFeedbackName: String,
        val sentFeedback: String
    ) : Serializable

}
