/*
 * Essay scoring result: category scores are held as strings, alongside a list of FeedbackData
 * entries.
 */
package com.cyvano.cet.data

data class SubResultRes(
    val essayFeedbackRes: List<FeedbackData>,
    val essayLangName: String,
    val grammarScore: String,
    val parsing: String,
    val structureScore: String,
    val topicScore: String,
    val totalScore: String,
    val wordScore: String
)
