/*
 * Immutable holder of evaluation fields and a list of ExamInfoRes entries.
 */
package com.cyvano.cet.data

/**
 * No field is nullable, and counts and times are Strings.
 */
data class AnylisticData (
        val answerNumber: String,
        val evaluationId: String,
        val examInfoResList: List<ExamInfoRes>,
        val id: String,
        val maxTestTime: String,
        val minNoAnswerQuertionId: String,
        val questionGroupId: String,
        val questionNumber: String,
        val sustainedTime: String
)
