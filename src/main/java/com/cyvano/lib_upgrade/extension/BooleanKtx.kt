/*
 * Chainable helpers: yes runs its block only for true, and no runs it for false or null.
 */
package com.cyvano.lib_upgrade.extension

/**
 * 是
 */
inline fun Boolean?.yes(block: () -> Unit): Boolean? {
    if (this == true) block()
    return this
}

/**
 * 否
 */
inline fun Boolean?.no(block: () -> Unit): Boolean? {
    if (this != true) block()
    return this
}
