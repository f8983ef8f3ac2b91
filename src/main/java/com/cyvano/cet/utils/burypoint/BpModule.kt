/*
 * Names the groups that records are cached under; CET_PAY is the only one.
 */
package com.cyvano.cet.utils.burypoint

enum class BpModule {
    CET_PAY
}
