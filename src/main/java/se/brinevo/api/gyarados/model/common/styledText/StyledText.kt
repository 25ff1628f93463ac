package se.brinevo.api.gyarados.model.common.styledText

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Absent or JSON-null "entities" both give null, not an empty list.
 */
@JsonClass(generateAdapter = true)
data class StyledText(
    @Json(name = "text") override val text: String,
    @Json(name = "entities") override val entities: List<TextEntity>?
) : TextWithStyle {

    /**
     * How a text block is aligned; only HtmlTag carries one.
     */
    enum class TextAlignment {
        @Json(name = "left") LEFT,
        @Json(name = "center") CENTER,
        @Json(name = "right") RIGHT
    }
}
