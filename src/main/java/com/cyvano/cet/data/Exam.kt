/*
 * Serializable exam record; notAnswerCount is a String, so any numeric use needs parsing first.
 */
package com.cyvano.cet.data

import java.io.Serializable

data class Exam(
    val examDesc: String,
    val examName: String,
    val examType: String,
    val list: List<QuestionAnswer>,
    val notAnswerCount: String,
    val quesTitle: String
) : Serializable
