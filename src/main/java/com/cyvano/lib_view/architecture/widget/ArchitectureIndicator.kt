package com.cyvano.lib_view.architecture.widget

/**
 * The indicator type of an Architecture tab strip (InstructionAdapter.createIndicator).
 */
abstract class ArchitectureIndicator : KDTabIndicator()
