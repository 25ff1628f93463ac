/*
 * Display data for one widget headline with an optional highlighted span.
 */
package widget

data class WidgetTeaser(
    val headline: String?,
    val image: String?,
    val linkUrl: String?,
    val redOffset: Int?,
    val redLength: Int?,
)
