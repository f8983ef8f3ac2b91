/*
 * Pairs a raw sentence, its corrected form and its feedback, each with a name string.
 */
package com.cyvano.cet.data

data class FeedbackData(
    val correctedSent: String,
    val correctedSentName: String,
    val rawSent: String,
    val rewSentName: String,
    val sentFeedback: String,
    val sentFeedbackName: String
)
