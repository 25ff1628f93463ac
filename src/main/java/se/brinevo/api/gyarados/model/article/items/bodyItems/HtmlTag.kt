/*
 * Describes an article body item that holds text with optional style entities, a tag type and an
 * alignment, each read from the JSON field of the same name through Moshi. It acts both as a body
 * item and as styled text, and textAlignment falls back to LEFT when absent.
 */
package se.brinevo.api.gyarados.model.article.items.bodyItems

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import se.brinevo.api.gyarados.model.common.styledText.StyledText
import se.brinevo.api.gyarados.model.common.styledText.TextEntity
import se.brinevo.api.gyarados.model.common.styledText.TextWithStyle

@JsonClass(generateAdapter = true)
data class HtmlTag(
        @Json(name = "type")
        val type: Type,
        @Json(name = "text")
        override val text: String,
        @Json(name = "entities")
        override val entities: List<TextEntity>?,
        @Json(name = "textAlignment")
        val textAlignment: StyledText.TextAlignment = StyledText.TextAlignment.LEFT
) : ArticleBodyItem, TextWithStyle {

    enum class Type(val parameterName: String) {
        P("p"),
        H1("h1"),
        H2("h2"),
        H3("h3"),
        H4("h4"),
        H5("h5"),
        H6("h6"),
        BLOCKQUOTE("blockquote")
    }

    companion object {
        /**
         * Holds the parameterName of every Type in declaration order, from "p" to "blockquote".
         */
        val TYPES: List<String> = Type.values().map { it.parameterName }
    }
}
