/*
 * Models a column item that holds two optional nested column items, one under a subscriber key and
 * one under a non-subscriber key, whose JSON names differ from the property names.
 */
package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.section.ColumnItem

@JsonClass(generateAdapter = true)
data class PremiumConditionalWidget (
    @Json(name = "widgetForNonSubscribers") val itemForNonSubscribers: ColumnItem?,
    @Json(name = "widgetForSubscribers") val itemForSubscribers: ColumnItem?
) : ColumnItem {
    companion object {
        const val TYPE = "premium-conditional-widget"
    }
}
