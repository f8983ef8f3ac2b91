/*
 * Immutable holder for exam preview data whose fields are all strings, plus a list of nested
 * entries; unlike the other beans here it does not implement Serializable.
 */
package com.cyvano.cet.data

data class AuthenticityPreviewData(
    val flag: String,
    val examYear: String,
    val examMonth: String,
    val examLevel: String,
    val partCode: String,
    val partCodeName: String,
    val desc: String,
    val maxTestTime: String,
    val modeleName: String,
    val modeleType: String,
    val modeleQuestionNumber: String,
    val descWriting: String,
    val list:List<Data>
) {
    /**
     * Element type of list; as a data class, two entries holding the same five strings compare
     * equal.
     */
    data class Data(
        val examType: String,
        val enTitle: String,
        val zhTitle: String,
        val desc: String,
        val title: String
    )
}
