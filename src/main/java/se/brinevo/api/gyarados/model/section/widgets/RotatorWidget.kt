/*
 * Models a rotator column item made of a list of linked image widgets and an items-type string
 * that defaults to ITEMS_TYPE_REGULAR when the key is absent.
 */
package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.section.ColumnItem

@JsonClass(generateAdapter = true)
data class RotatorWidget(
    @Json(name = "widgets") val widgets: List<LinkedImageWidget>,
    @Json(name = "items-type") val itemsType: String = ITEMS_TYPE_REGULAR
) : ColumnItem {
  companion object {
    const val TYPE = "rotator-widget"
    const val ITEMS_TYPE_REGULAR = "regular"
    const val ITEMS_TYPE_EXTERNAL = "external"
  }
}
