/*
 * Represents a vignette as one of three data subtypes, each marked for its own Moshi adapter, or
 * as the field-less Unsupported object. The companion holds one type string for each data subtype.
 */
package se.brinevo.api.gyarados.model.section.widgets.teaser

import se.brinevo.api.gyarados.model.common.ImageInfo
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

public sealed class Vignette {
    public companion object {
        public const val TYPE_STANDARD: String = "standard"

        public const val TYPE_TEXT: String = "text"

        public const val TYPE_IMAGE: String = "image"
    }

    @JsonClass(generateAdapter = true)
    public data class Standard(
        @Json(name = "value")
        public val `value`: String,
    ) : Vignette()

    @JsonClass(generateAdapter = true)
    public data class Text(
        @Json(name = "text")
        public val text: String,
        @Json(name = "backgroundColor")
        public val backgroundColor: Color,
    ) : Vignette() {
        public enum class Color {
            RED,
            BLACK,
            UNKNOWN,
        }
    }

    @JsonClass(generateAdapter = true)
    public data class Image(
        @Json(name = "image")
        public val image: ImageInfo,
    ) : Vignette()

    /**
     * Has no JSON binding and carries no data, and because it is an object, every reference points
     * to the same instance.
     */
    public object Unsupported : Vignette()
}
