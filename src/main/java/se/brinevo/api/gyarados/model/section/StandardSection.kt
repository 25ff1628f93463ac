package se.brinevo.api.gyarados.model.section

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.settings.StandardSettings
import se.brinevo.api.gyarados.model.section.flashes.Flashes

/**
 * A standard section: its link, a [Column] of widgets, optional flashes and its settings.
 */
@JsonClass(generateAdapter = true)
data class StandardSection(
    @Json(name = "linkUrl") var linkUrl: String,
    @Json(name = "column") var column: Column,
    @Json(name = "flashes") var flashes: Flashes?,
    @Json(name = "settings") var settings: StandardSettings
)
