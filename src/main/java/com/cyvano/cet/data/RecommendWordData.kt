/*
 * Mirrors a server response for recommended words: a code and message wrap Data, whose nested
 * RecommendWord entries carry examples as Explain records holding question type and creator.
 */
package com.cyvano.cet.data

data class RecommendWordData(
    val server_current_time: String,
    val code: String,
    val message: String,
    val data: Data
) {
    data class Data(
        val recommendWord: List<RecommendWord>
    )

    data class RecommendWord(
        val wordId: String,
        val wordName: String,
        val translation: String,
        val pronunciationId: String,
        val voiceUrl: String,
        val pronunciation: String,
        val exampleList: List<Explain>
    )

    data class Explain(
        val questionType: String,
        val creator: String
    )
}
