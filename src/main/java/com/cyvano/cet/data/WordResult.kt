package com.cyvano.cet.data

import java.io.Serializable

/**
 * Serializable so it can be carried inside WordBean.wordResult.
 */
data class WordResult(
    val degreeLevel: Int,   //记忆程度 2 不清楚 5 完全清楚
    val pronunciation: String,//	音标
    val translation: String,//	中文意思
    val wordId: String,//	单词id
    val wordName: String,//	英文名字
    val wrongRight: Int//答题是否正确/是否点击
) : Serializable {
    companion object {
        const val WRONG = 0
        const val RIGHT = 1
        /** degreeLevel values: mastered (完全清楚), unclear (不清楚), not known. */
        const val DEGREE_LEVEL1 = 5
        const val DEGREE_LEVEL2 = 2
        const val DEGREE_LEVEL3 = 0
    }
}

//答题是否正确/是否点击 0 错 1对
