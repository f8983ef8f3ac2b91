package com.cyvano.cet.data

import java.io.Serializable

/**
 * One question of an answer-sheet module, as Exam and its adapters use it.
 * Every field, even counts and isCorrect, is a String; convert before numeric use.
 */
data class QuestionAnswer(
    val cetLevel: String, //	级别类型
    val count: String,  //	全部题个数
    val examType: String,  //	考试类型
    val isCorrect: String, // 是否正确 1 0
    val number: String,    //	总题数
    val questionGroupId: String, //	group这个id
    val questionId: String, //	问题id
    val questionType: String //  问题类型
) : Serializable {
}
