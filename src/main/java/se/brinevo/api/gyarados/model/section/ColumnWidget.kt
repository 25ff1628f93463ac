package se.brinevo.api.gyarados.model.section

import se.brinevo.api.gyarados.model.article.items.LayoutConfig
import se.brinevo.api.gyarados.model.common.ContentTracking

/**
 * A [ColumnItem] that carries its own click tracking and card layout.
 */
interface ColumnWidget : ColumnItem {
    val tracking: ContentTracking?
    var layoutConfig: LayoutConfig?
}
