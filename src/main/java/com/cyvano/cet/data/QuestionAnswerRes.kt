/*
 * Immutable value holder grouping an answer's string fields, including user and standard answers,
 * with a nested SubResultRes.
 */
package com.cyvano.cet.data

data class QuestionAnswerRes(
    val answerContent: String,
    val answerType: String,
    val evaluationId: String,
    val examQuestionId: String,
    val id: String,
    val resultRes: SubResultRes,
    val standardAnswer: String,
    val userAnswer: String,
)
