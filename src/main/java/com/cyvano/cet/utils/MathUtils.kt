/*
 * Whole-number percentage of progress over total, capped at 100; 3 of 8 gives 37.
 */
package com.cyvano.cet.utils

object MathUtils {

    fun getCurrentProgress(progress: Int, total: Int): Int {
        if (total == 0 || progress == 0) return 0
        if (progress > total) return 100
        return progress * 100 / total
    }
}
