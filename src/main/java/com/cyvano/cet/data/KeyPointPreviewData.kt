package com.cyvano.cet.data

/**
 * Counts, rates and flags are strings here; callers must parse them before comparing.
 */
data class KeyPointPreviewData(
    val userId: String,//答题人ID
    val examCount: String,//答题数
    val examAccuracy: String,//答题正确率
    val avgScore: String,//平均分

    val modelName: String,//模块名称
    val modelType: String,//模块类型
    val pointName: String,//知识点名称
    val pointDesc: String,//知识点描述
    val pointType: String,//普通知识点   or  核心

    val isHaveQuestion: String,//0 无题目  1有题目
    val examPointSilkList: MutableList<Video?>//知识点下的视频
){
     /**
      * examPointSilkList may hold null entries, so readers must skip null videos.
      */
     data class Video(
        val silkBagName: String,//视频名称
        val imgUrl: String,//视频封面
        val videoId: String//视频id
    )
}
