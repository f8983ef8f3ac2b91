/*
 * Holds one exam type's score entry; every field, including the score and the gap, is a String,
 * and instances are Java-serializable.
 */
package com.cyvano.cet.data

import java.io.Serializable

data class UserScoreReX(val examType: String,
                        val examTypeCores: String,
                        val examTypeLogo: String,
                        val examTypeName: String,
                        val examTypeScore: String,
                        val scoreGap: String) : Serializable
