@file:JvmName("SoftKt")

package com.cyvano.cet.utils

/**
 * soft delegate
 */
fun <T : Any?> soft(initializer: () -> T) = Soft(initializer())
