/*
 * Holds a nullable, mutable list of records in its single data field.
 */
package com.cyvano.cet.utils.burypoint

data class BpBaseBean<T>(val data: MutableList<T>? = null)
