package com.cyvano.lib_view.architecture

import com.cyvano.lib_view.architecture.widget.ArchitectureIndicator
import com.cyvano.lib_view.architecture.widget.KDTab

/**
 * Every method has a default, so subclasses override only what they need; by default there are no
 * tabs.
 */
abstract class InstructionAdapter {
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
    open fun createIndicator(): ArchitectureIndicator?= null
}
