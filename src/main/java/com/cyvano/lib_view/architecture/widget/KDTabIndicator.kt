package com.cyvano.lib_view.architecture.widget

import android.graphics.Canvas
import android.graphics.Rect

/**
 * Draws the mark under the selected tab; tabBounds is that tab's place in the strip.
 */
abstract class KDTabIndicator {
    abstract fun draw(canvas: Canvas, tabBounds: Rect)
}
