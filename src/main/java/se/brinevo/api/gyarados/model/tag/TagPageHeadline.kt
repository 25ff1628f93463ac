/*
 * A tag page item carrying a single headline string under the JSON key text, labelled by TYPE.
 */
package se.brinevo.api.gyarados.model.tag

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TagPageHeadline(
    @Json(name = "text") val text: String
) : TagPageItem {
    companion object {
        const val TYPE = "tag-page-headline"
    }
}
