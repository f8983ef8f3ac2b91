/*
 * Holds per-subtype topic results, with counts and score stored as strings, Java-serializable.
 */
package com.cyvano.cet.data

import java.io.Serializable

data class UserDetailedRes(
    val extend:String,
    val theCorrectTotal:String,
    val theTotal:String,
    val topicScore:String,
    val topicSubtypes:String,
    val topicSubtypesName:String,
    val buyVipUrl:String
): Serializable
