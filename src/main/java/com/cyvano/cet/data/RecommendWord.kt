/*
 * Holds one recommended word with its translation, audio and examples, and presents it as a
 * question and answer pair: the question is the word's first meaning, the answer its name.
 */
package com.cyvano.cet.data

import com.cyvano.cet.view.link.LinkDataBean
import java.io.Serializable

data class RecommendWord(
    var exampleList: List<Example>?,
    val pronunciation: String,
    val translation: String,
    val voiceId: String,
    var voiceUrl: String,
    val wordId: String,
    val wordName: String,
    val highLight: String,
    var isExpand: Boolean,
    var know: Int = 0,
    var choiceWordId: String?,
    val creator1: String,
    val questionType1: String,
    var simpleTranslation: String?
) : Serializable, LinkDataBean {

    // First meaning of the translation, split on a full-width or plain semicolon; cached after the first call
    override fun getQuestion(): String {
        if (simpleTranslation != null) {
            return simpleTranslation!!
        }
        var list = translation.split("\uff1b")
        // A single part means no full-width semicolon was found, so the plain one is tried; for
        // example "run; walk" yields "run".
        if (list.size <= 1) {
            list = translation.split(";")
        }
        simpleTranslation = if (list.isEmpty()) translation else list[0]
        return simpleTranslation!!
    }

    override fun getAnswer() = wordName
}
