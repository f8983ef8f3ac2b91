/*
 * Immutable pair; data class supplies equality, hashing, copy and destructuring.
 */
package com.cyvano.lib_view.ability

data class MyPair<out A, out B>(
        val a: A,
        val b: B
)
