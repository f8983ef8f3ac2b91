/*
 * Shows a word count with two animated children, choosing at construction one layout for API 23
 * and below or another for later versions. setValues then has to address the views of whichever
 * layout was inflated, since each layout holds a different number view.
 */
package com.cyvano.cet.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.cyvano.cet.R
import com.cyvano.cet.utils.UserCacheUtil

class WordScrollingView(context: Context, attributeSet: AttributeSet) : FrameLayout(context, attributeSet) {


    init {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            View.inflate(context, R.layout.view_word_scrolling_sdk_23, this)

        } else {
            View.inflate(context, R.layout.view_word_scrolling, this)
        }
    }

    private var duration = 1000L


    /**
     * Takes effect only for setValues calls made after it.
     */
    fun setDuration(duration: Long) {
        this.duration = duration
    }

    /**
     * @totalNumber 总词数
     * @isShowDriftText 为true时从缓存的词数开始滚动，为false时从0开始
     * 设置单词
     */
    fun setValues(learnedNumber: Int, totalNumber: Int, isShowDriftText: Boolean) {

        findViewById<FirmwareExponentView>(R.id.fev_bottom).setWords(learnedNumber, totalNumber, duration, isShowDriftText)

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            // On this path the number view runs with its own fixed duration, not the one set here.
            findViewById<ScrollingNumberViewSDK23>(R.id.snv_sdk23).setWords(learnedNumber, isShowDriftText)
        } else {
            // Starts from the cached word count when isShowDriftText is true, or from 0 otherwise;
            // the animator gets its start, range and duration before it is started.
            val minWord = if (isShowDriftText) UserCacheUtil.getDegreeWords() else 0

            with(findViewById<ScrollingNumbersView>(R.id.snv_top)) {
                setInitialValue(minWord)
                setNumberAnimatorValues(minWord, learnedNumber)
                setNumberAnimatorDuration(duration)
                startNumberAnimator()
            }
        }

    }



}
