/*
 * Zero-pads an Int to three digits: 7 gives "007", 42 gives "042", 123 stays "123".
 */
package com.cyvano.cet.utils

fun Int.makeupThree(): String {
    return if (this < 10)
        "00$this"
    else if (this < 100)
        "0$this"
    else
        this.toString()
}
