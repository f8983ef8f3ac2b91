/*
 * Holds one exam type's score summary, including a score gap, all as serializable strings.
 */
package com.cyvano.cet.data

import java.io.Serializable

data class UserScoreRe(
    val examType:String,
    val examTypeCores:String,
    val examTypeLogo:String,
    val examTypeName:String,
    val examTypeScore:String,
    val scoreGap:String
): Serializable
