/*
 * Holds one translation exam record: answers and scores kept as strings, plus a mutable list of
 * score entries; Serializable for Java serialization.
 */
package com.cyvano.cet.data

import java.io.Serializable

data class TranslateRes(
    val accomplishType:String,
    val descInfo:String,
    val examType:String,
    val examTypeLogo:String,
    val examTypeName:String,
    val recordType:String,
    val standardAnswer:String,
    val theExamInfoScore:String,
    val theScore:String,
    val userAnswer:String,
    val userScoreRes:MutableList<UserScoreReXX>
): Serializable
