/*
 * Has the same six String fields as UserScoreReX, but as a separate data class its equals never
 * matches a UserScoreReX with identical values.
 */
package com.cyvano.cet.data

import java.io.Serializable

data class UserScoreReXX(val examType: String,
                         val examTypeCores: String,
                         val examTypeLogo: String,
                         val examTypeName: String,
                         val examTypeScore: String,
                         val scoreGap: String) : Serializable
