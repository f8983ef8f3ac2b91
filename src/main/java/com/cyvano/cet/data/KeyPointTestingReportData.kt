/*
 * Holds a practice test report whose list groups exam sections, each carrying its own per-question
 * answer entries; counts and correctness are kept as strings, so callers must parse them before
 * any arithmetic.
 */
package com.cyvano.cet.data

/*针对练习生成试题信息，实体类*/
data class KeyPointTestingReportData(
    val recordType:String,
    val title:String,
    val correctCount:String,
    val totalCount:String,
    val ofExamType:OfExamType,
    val module:Module,
    val resultRes:ResultRes,
    val translateRes:TranslateRes,
    val list:List<QuestionMSG>,
    ){
    /**
     * One exam section of the report, with its answer entries in list.
     */
    data class QuestionMSG(
        val examType:String,
        val examDesc:String,
        val examName:String,
        val notAnswerCount:String,
        val quesTitle:String,
        val list:List<Ans>,
        )
    /**
     * One question's outcome, tied to its group and question by IDs.
     */
    data class Ans(
        val number:String,
        val questionGroupId:String,
        val questionId:String,
        val questionType:String,
        val examType:String,
        val cetLevel:String,
        val count:String,
        val isCorrect:String,
        )
}
