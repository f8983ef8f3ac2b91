/*
 * Builds a SpannableString of the text where each regex match of one keyword, or of each keyword
 * in an array, gets its own foreground colour span. The one-keyword form ignores case, returns the
 * text unchanged for a null keyword, and catches any error while keeping spans already set. The
 * array form is case-sensitive and has no catch.
 */
package com.cyvano.cet.utils

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import java.util.regex.Pattern

object WordUtils {
    /**
     * 设置关键字高亮
     */
    @JvmStatic
    fun matcherWord(color: Int, text: String?, keyword: String?): SpannableString {
        val style = SpannableString(text)
        if (keyword == null) {
            return style
        }
        try {
            val matcher = Pattern.compile(keyword, Pattern.CASE_INSENSITIVE)
                .matcher(style)
            while (matcher.find()) {
                val end = matcher.end()
                val start = matcher.start()
                // Each match gets a new span, because setting the same span object again moves it
                // instead of adding another.
                val colorSpan = ForegroundColorSpan(color)
                style.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return style
    }

    /**
     * 设置关键字高亮
     */
    @JvmStatic
    fun matcherWord(color: Int, text: String?, keyword: Array<String>): SpannableString {
        val style = SpannableString(text)
        for (s in keyword) {
            val matcher = Pattern.compile(s)
                .matcher(style)
            while (matcher.find()) {
                val end = matcher.end()
                val start = matcher.start()
                val colorSpan = ForegroundColorSpan(color)
                style.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return style
    }
}
