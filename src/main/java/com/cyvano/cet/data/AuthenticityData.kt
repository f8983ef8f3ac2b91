/*
 * Holds immutable, string-valued data in a nested layout: the top-level record has a list of year
 * groups, each group lists Examination entries, and each Examination lists Component entries.
 */
package com.cyvano.cet.data

import java.io.Serializable

data class AuthenticityData(
    val imgUrl: String,
    val hasVip: String,
    val trainInfoYearRes:List<YearData>,
    val trainRecordRes: AuthenticityRecord,
    val examination: Examination,
){
    data class YearData(
        val examYear: String,
        val trainInfoResList: List<Examination>,
    )
    /**
     * Because Examination implements Serializable, Java serialization of it also serializes its
     * Component list, so Component must be Serializable too.
     */
    data class Examination (
        val examYear: String,
        val examMonth: String,
        val partCode: String,
        val cetLevel: String,
        val infoIntroduction: String,
        val infoNumber: String,
        val infoDuration: String,
        val trainExamTypeResList: List<Component>,
    ): Serializable
    data class Component (
        val examYear: String,
        val examMonth: String,
        val partCode: String,
        val cetLevel: String,
        val examType: String,
        val examTypeName: String,
        val examTypeSumber: String,
        val examTypeDuration: String,
    ): Serializable

    data class AuthenticityRecord(
        val evaluationId: String,
        val infoIntroduction: String,
        val createTime: String,
        val notNumber: String,
        val questionNumber: String,
        val sgon: String,
        val examType: String
    )
}
