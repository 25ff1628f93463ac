package se.brinevo.api.gyarados.model.section

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Column  represents all widgets inside on Gyarados section.
 */
@JsonClass(generateAdapter = true)
data class Column(
        @Json(name = "widgets") val widgets: List<ColumnItem>
)
