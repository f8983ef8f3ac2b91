package com.cyvano.cet.data

/**
 * 获取单词本数据
 */
data class VocabularyBean(
    val list: ArrayList<RecommendWord>?
)
