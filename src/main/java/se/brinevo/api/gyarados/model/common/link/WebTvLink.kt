/*
 * Link to a web TV article with an optional live flag, an optional formatted duration and a
 * premium flag defaulting to false; type is a fixed getter and is never read from JSON.
 */
package se.brinevo.api.gyarados.model.common.link

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WebTvLink(
    @Json(name = "linkUrl")
    override val linkUrl: String,
    @Json(name = "isLive")
    val isLive: Boolean?,
    @Json(name = "durationFormatted")
    val duration: String?,
    @Json(name = "isPremium")
    val isPremium: Boolean = false
) : Link {
    override val type: Link.Type
        get() = Link.Type.WEBTV_ARTICLE
}
