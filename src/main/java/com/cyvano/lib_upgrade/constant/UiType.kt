/*
 * Names the UI styles as string constants: simple, plentiful and custom.
 */
package com.cyvano.lib_upgrade.constant

/**
 * UI类型
 */
object UiType {

    /**
     * 简单UI
     */
    const val SIMPLE = "SIMPLE"

    /**
     * 丰富UI
     */
    const val PLENTIFUL = "PLENTIFUL"

    const val CUSTOM = "CUSTOM"
}
