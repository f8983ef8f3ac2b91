package com.cyvano.cet.data

/**
 * The date is kept as plain text, not a parsed date type.
 */
data class LearningHomeShareData(
    val baseUrl:String,//图标路径
    val floatUrl:String,//浮标图路径
    val appUrl:String,//app路径，单词活动
    val date:String//活动时间，文字路径
)
