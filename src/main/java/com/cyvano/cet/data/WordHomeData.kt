/*
 * Immutable value grouping word counts, a study number, an image URL and VIP flag.
 */
package com.cyvano.cet.data

data class WordHomeData(
    val degreeCount: Int,
    val noDegreeCount: Int,
    val vagueCount: Int,
    val wordCount: Int,
    val studyNumber: String,
    val imgUrl: String,
    val hasVip: Int //0 无VIP  1 有VIP
)
