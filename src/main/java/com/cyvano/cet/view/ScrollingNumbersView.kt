/*
 * Counts the text from one integer to another over a set duration, writing each frame's value as
 * plain digits. Set the values and duration before startNumberAnimator. setInitialValue changes
 * only the text, not the starting value.
 */
package com.cyvano.cet.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view whose number rolls from one value to another.
 */
class ScrollingNumbersView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    private var from = 0
    private var to = 0
    private var duration = 1000L

    fun setInitialValue(value: Int) {
        text = value.toString()
    }

    fun setNumberAnimatorValues(from: Int, to: Int) {
        this.from = from
        this.to = to
    }

    fun setNumberAnimatorDuration(duration: Long) {
        this.duration = duration
    }

    fun startNumberAnimator() {
        // The values are read when the animator is built, so later setters do not affect a running
        // count. The defaults run 0 to 0 over 1000 ms.
        val animator = ValueAnimator.ofInt(from, to)
        animator.duration = duration
        animator.addUpdateListener { text = (it.animatedValue as Int).toString() }
        animator.start()
    }
}
