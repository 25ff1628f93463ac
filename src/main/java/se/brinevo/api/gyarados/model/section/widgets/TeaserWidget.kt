/*
 * Models a teaser column item made of a required list of rows and an optional vignette.
 */
package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.section.ColumnItem
import se.brinevo.api.gyarados.model.section.widgets.teaser.Row
import se.brinevo.api.gyarados.model.section.widgets.teaser.Vignette

@JsonClass(generateAdapter = true)
data class TeaserWidget(
    @Json(name = "rows") val rows: List<Row>,
    @Json(name = "vignette") val vignette: Vignette?
) : ColumnItem {
  companion object {
    const val TYPE = "teaser"
  }
}
