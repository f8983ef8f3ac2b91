/*
 * Callback that receives page scroll progress, given by position, fractional offset and pixel
 * offset.
 */
package com.cyvano.cet.ui.word

interface ITabTextScaleListener {
    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)
}
