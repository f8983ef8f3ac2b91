/*
 * Serializable per-sentence record: raw, corrected and feedback strings, each paired with a name
 * string.
 */
package com.cyvano.cet.data

import java.io.Serializable

data class EssayFeedbackRe(
    val correctedSent: String,
    val correctedSentName: String,
    val rawSent:String,
    val rewSentName:String,
    val sentFeedback: String,
    val sentFeedbackName: String
):Serializable
