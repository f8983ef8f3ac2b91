/*
 * Models an answer sheet as a two-level tree: the sheet lists Data groups, each group lists its
 * Ans entries, and counts stay strings.
 */
package com.cyvano.cet.data

data class AnsSheetData(
    val notAnswerNumber:String,
    val list: List<Data>
) {
    data class Data(
        val examType: String,//	试题类型
        val examDesc: String,//试题描述
        val examName: String,
        val notAnswerCount: String,
        val quesTitle: String,
        val list: List<Ans>
    )

    /**
     * Nested, so outside code names it AnsSheetData.Ans.
     */
    data class Ans(
        val number:String,
        val questionGroupId: String,
        val questionId: String,//试题ID
        val questionType: String,//试题类型
        val examType: String,
        val cetLevel: String,
        val count: String,
        val isCorrect: String,
    )
}
