@file:JvmName("WeakKt")

package com.cyvano.cet.utils

/**
 * Weak Delegate
 */
fun <T : Any?> weak(initializer: () -> T) = Weak(initializer())
