/*
 * Carries one exam result: several scores as strings, plus lists of essay feedback and user score
 * entries, serializable as one object.
 */
package com.cyvano.cet.data

import java.io.Serializable

/**
 * Every score field is a String, so using a score as a number needs parsing first.
 */
data class ResultRes(
        val accomplishType: String,
        val essayFeedbackRes: List<EssayFeedbackRe>,
        val essayLangName: String,
        val examType: String,
        val examTypeLogn: String,
        val examTypeLogo: String,
        val examTypeName: String,
        val grammarScore: String,
        val parsing: String,
        val recordType: String,
        val score: String,
        val structureScore: String,
        val theExamInfoScore: String,
        val theExamScore: String,
        val theScore: String,
        val topicScore: String,
        val totalScore: String,
        val userScoreRes: List<UserScoreReXX>,
        val wordScore: String
) : Serializable
