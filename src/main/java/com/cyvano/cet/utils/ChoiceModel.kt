/*
 * Contract for a list option: the text shown for it, which may be null.
 */
package com.cyvano.cet.utils

/***
 * 列表选项
 */

interface ChoiceModel {
    val optionName: String?
}
