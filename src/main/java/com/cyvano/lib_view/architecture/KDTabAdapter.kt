package com.cyvano.lib_view.architecture

import com.cyvano.lib_view.architecture.widget.KDTab
import com.cyvano.lib_view.architecture.widget.KDTabIndicator

/**
 * Same defaults as InstructionAdapter, but the indicator it creates is a KDTabIndicator.
 */
abstract class KDTabAdapter {
    /**
     * @return tab的数量
     */
    open fun getTabCount():Int = 0
    /**
     * @param position 待创建ItemIndicator的位置
     * @return position 位置的ItemIndicator
     */
    open fun createTab(position: Int): KDTab? = null
    /**
     * @return 创建Indicator
     */
    open fun createIndicator(): KDTabIndicator?= null
}
