package com.cyvano.lib_view.architecture

import android.content.Context

/**
 * ArchitectureText with colour setters that Kotlin callers can call as methods. Their JVM names
 * differ from the property setters they write through.
 */
class MyArchitectureText(context: Context, text: String) : ArchitectureText(context, text) {

    @JvmName("changeSelectedTextColor")
    fun setSelectedTextColor(color: Int) {
        selectedTextColor = color
        invalidate()
    }

    @JvmName("changeNormalTextColor")
    fun setNormalTextColor(color: Int) {
        normalTextColor = color
        invalidate()
    }
}
