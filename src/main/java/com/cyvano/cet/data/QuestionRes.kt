/*
 * Immutable record of one question whose fields are all non-null Strings, even scores and
 * isCorrect, plus nested QuestionAnswerRes entries for its answers.
 */
package com.cyvano.cet.data

/**
 * The generated equals also compares questionAnswerResList, so two instances match only if their
 * answer lists are equal element by element.
 */
data class QuestionRes(
    val descInfo: String,
    val evaluationId: String,
    val examInfoId: String,
    val examType: String,
    val hearingTime: String,
    val id: String,
    val isCorrect: String,
    val problemId: String,
    val questionAnswerResList: List<QuestionAnswerRes>,
    val questionContent: String,
    val questionGroupId: String,
    val questionId: String,
    val questionSerialId: String,
    val questionType: String,
    val scores: String,
    val section: String,
    val simulation: String,
    val standardAnswer: String,
    val titleContent: String,
    val uiType: String,
    val userAnswer: String,
    val userScore: String,
)
