package com.cyvano.cet.bean

/**
 * One row of the study list: part, subject, action text, score and total ("/304.5").
 */
data class StudyBean(
    val part: String,
    val name: String,
    val action: String,
    val score: String,
    val totalScore: String
)
