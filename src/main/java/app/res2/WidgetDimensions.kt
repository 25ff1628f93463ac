/*
 * Holds a widget's width and height, both defaulting to zero.
 */
package app.res2

data class WidgetDimensions(
    val width: Int = 0,
    val height: Int = 0
)
