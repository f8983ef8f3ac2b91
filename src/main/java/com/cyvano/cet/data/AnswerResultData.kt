/*
 * Immutable holder of an answer result, where counts are Strings and only errorCode may be null.
 */
package com.cyvano.cet.data

data class AnswerResultData (
        val userId: String,
        val evaluationId: String,
        val allNumber: String,
        val answerNumber: String,
        val errorCode: String?,
        val errorTitle: String,
        val errorMessage: String
)
