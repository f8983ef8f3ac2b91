package com.cyvano.cet.data

import android.text.TextUtils
import com.cyvano.cet.utils.GsonUtil

data class WordShareData(
    val date: String,
    val todayDegreeWord: Int,//	今日如狼似虎的数量
    val degreeWord: Int,//	总如狼似虎的数量
    val wordName: String,//	随机单词
    val pronunciation: String,//	随机单词的 音标
    val translation: String,//	单词翻译
    val baseUrl: String,//	英语考试网站
    val floatUrl: String,//	闺蜜脱单课
    val qrcode: String
)

{
    // Equality is decided by comparing the JSON form of both objects
    override fun equals(other: Any?): Boolean {
        // Equal when both serialize to the same JSON text; null or any other type is unequal.
        if (other is WordShareData) {
            return TextUtils.equals(other.jsonString, this.jsonString)
        }
        return false
    }

    override fun hashCode(): Int {
        return jsonString.hashCode()
    }


    /**
     * Rebuilt on every read, so each equals call serializes both objects.
     */
    val jsonString: String
        get() = GsonUtil.paseBeanToJson(this)
}
