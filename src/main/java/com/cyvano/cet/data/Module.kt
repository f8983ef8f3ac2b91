/*
 * Immutable value holder of string fields and two lists, marked Serializable so whole instances
 * can pass through Java object serialization.
 */
package com.cyvano.cet.data

import java.io.Serializable

data class Module(
    val accomplishType: String,
    val examType: String,
    val examTypeLogo: String,
    val examTypeName: String,
    val recordType: String,
    val theExamInfoScore: String,
    val theScore: String,
    val userDetailedResList: List<UserDetailedRes>,
    val userScoreRes: List<UserScoreRe>
):Serializable
