/*
 * Serializable value holder of two string fields and a list of score entries.
 */
package com.cyvano.cet.data

import java.io.Serializable

data class OfExamType(
    val sores: String,
    val theScore: String,
    val userScoreRes: List<UserScoreReX>
):Serializable
