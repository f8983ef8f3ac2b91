/*
 * Wraps a plain name as a ChoiceModel whose optionName tracks the current name.
 */
package com.cyvano.cet.utils

class SimpleChoiceBean(var name: String) : ChoiceModel {
    override val optionName: String get() = name
}
