/*
 * Models the spans of formatting that StyledText lays over its text: each subclass pairs a
 * TextStyleRange with one kind of styling, such as a named style, a colour, a size scale, an
 * inline image or a link. Because the class is sealed, a when over an entity can cover every kind.
 * Every subclass except Unsupported is marked for its own Moshi adapter. The companion lists kind
 * names as strings. range is a var on every subclass, so an entity's span can be replaced after it
 * is decoded.
 */
package se.brinevo.api.gyarados.model.common.styledText

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.config.adapter.HexColor
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.link.Link

sealed class TextEntity {
    abstract var range: TextStyleRange

    /**
     * Unsupported is a single object, so its mutable range is shared by everything that holds it.
     */
    object Unsupported : TextEntity() {
        override var range: TextStyleRange = TextStyleRange(0, 0)
    }

    @JsonClass(generateAdapter = true)
    data class Style(
        @Json(name = "range") override var range: TextStyleRange,
        @Json(name = "style") val style: Type
    ) : TextEntity() {
        /**
         * Each constant carries a lowercase name; for example, GREY_HINT has "grey_hint".
         */
        enum class Type(val parameterName: String) {
            BOLD("bold"),
            ITALIC("italic"),
            RED("red"),
            BLUE("blue"),
            GREY("grey"),
            GREY_HINT("grey_hint"),
            UNSUPPORTED("")
        }
    }


    @JsonClass(generateAdapter = true)
    data class TextColor(
        @Json(name = "range") override var range: TextStyleRange,
        @HexColor @Json(name = "color") val color: Int
    ) : TextEntity()

    @JsonClass(generateAdapter = true)
    data class BackgroundColor(
        @Json(name = "range") override var range: TextStyleRange,
        @HexColor @Json(name = "color") val color: Int
    ) : TextEntity()

    @JsonClass(generateAdapter = true)
    data class TextSize(
        @Json(name = "range") override var range: TextStyleRange,
        @Json(name = "scale") val scale: Float
    ) : TextEntity()

    /**
     * Symbol puts an image at the range and scales it with its own scale value.
     */
    @JsonClass(generateAdapter = true)
    data class Symbol(
        @Json(name = "range") override var range: TextStyleRange,
        @Json(name = "image") val image: ImageInfo,
        @Json(name = "scale") val scale: Float
    ) : TextEntity()

    @JsonClass(generateAdapter = true)
    data class Linked(
        @Json(name = "range") override var range: TextStyleRange,
        @Json(name = "link") val link: Link
    ) : TextEntity()

    /**
     * type defaults to null, so a link object with no "type" key still decodes.
     */
    @JsonClass(generateAdapter = true)
    data class LinkedSiri(
        @Json(name = "range") override var range: TextStyleRange,
        @Json(name = "link") val link: Link,
        @Json(name = "type") val type: String? = null
    ) : TextEntity()

    /**
     * There are six names for the seven annotated subclasses. Linked and LinkedSiri have no
     * separate name here.
     */
    companion object {
        const val TYPE_STYLE = "style"
        const val TYPE_COLOR = "color"
        const val TYPE_BACKGROUND_COLOR = "background-color"
        const val TYPE_TEXT_SIZE = "text-size"
        const val TYPE_SYMBOL = "symbol"
        const val TYPE_LINK = "link"
    }
}
