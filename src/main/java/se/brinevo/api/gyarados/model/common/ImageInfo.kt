/*
 * Describes one image for media items with its URL parts, aspect ratios and original dimensions.
 * It declares java.io.Serializable and is read from JSON with Moshi.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable
import se.brinevo.api.gyarados.model.section.widgets.MediaItem

@JsonClass(generateAdapter = true)
data class ImageInfo(
        @Json(name = "type") val type: ImageType,
        @Json(name = "baseUrl") val baseUrl: String,
        @Json(name = "baseUrlDarkmode") val baseUrlDarkmode: String?,
        @Json(name = "filename") val fileName: String,
        @Json(name = "extension") val extension: String,
        @Json(name = "availableAspectRatios") val availableAspectRatios: List<AspectRatio>,
        @Json(name = "originalWidth") val originalWidth: Int,
        @Json(name = "originalHeight") val originalHeight: Int?

) : Serializable, MediaItem {

    /**
     * Moshi matches these constants by their own names, such as "PUFFER", not by parameterName, so
     * parameterName is extra data attached to each type.
     */
    enum class ImageType(val parameterName: String) {
        PUFFER("puffer-image"),
        AKAMAI("akamai-image"),
        UNSUPPORTED("")
    }
}
