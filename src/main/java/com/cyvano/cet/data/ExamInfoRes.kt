package com.cyvano.cet.data

//传递试卷信息的数据类
data class ExamInfoRes(
    val directions: String,
    val evaluationId: String,
    val examContent: String,
    val examLevel: String,
    val examMonth: String,
    val examType: String,
    val examYear: String,
    val hearingTime: String,
    val id: String,
    val mediaId: String,
    val partCode: String,
    val problemId: String,
    val questionResList: List<QuestionRes>,
    val section: String,
    val simulation: String,
    val title: String,
    val titleContent: String,
    val url: String
    )
