/*
 * Holds one string; it is the value type carried by BuryPointModel's LiveData.
 */
package com.cyvano.cet.utils.burypoint

data class BpResponseBean(
        val emptyMessage: String
)
