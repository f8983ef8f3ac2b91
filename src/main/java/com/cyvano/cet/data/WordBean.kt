package com.cyvano.cet.data

import java.io.Serializable

/**
 * Serializable; each WordResult in wordResult is Serializable too, so the whole object can be
 * serialized.
 */
data class WordBean(
    val countWord: Int,//	单词总数量
    val degreeCount: Int,//	如狼似虎数量
    val familiarCount: Int,//	熟悉数量
    val newCount: Int,//	新学数量
    val notMastered: Int,//	不懂数量
    val percentage: Float,//	正确率
    val vagueCount: Int,//	不明确数量
    val wordResult: ArrayList<WordResult>
) : Serializable {
}
