/*
 * Holds a creator and a question type as strings, made Java-serializable.
 */
package com.cyvano.cet.data

import java.io.Serializable

data class Example(
    val creator: String,
    val questionType: String
):Serializable
