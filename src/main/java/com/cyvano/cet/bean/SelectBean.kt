package com.cyvano.cet.bean

/**
 * Immutable holder of study and word counts, an Int VIP flag, and an image URL.
 */
data class SelectBean(
    val degreeCount: Int,
    val hasVip: Int,
    val imgUrl: String,
    val noDegreeCount: Int,
    val studyNumber: Int,
    val vagueCount: Int,
    val wordCount: Int
)
