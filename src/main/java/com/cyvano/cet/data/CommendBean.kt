/*
 * Serializable wrapper for a RecommendWord ArrayList; every element must also be serializable for
 * the write to succeed.
 */
package com.cyvano.cet.data

import java.io.Serializable

data class CommendBean(
    val recommendWord: ArrayList<RecommendWord>
):Serializable
