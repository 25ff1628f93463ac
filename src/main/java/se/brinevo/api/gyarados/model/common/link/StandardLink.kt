/*
 * Link whose type and linkUrl both come directly from JSON, so it can stand for any Type.
 */
package se.brinevo.api.gyarados.model.common.link

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StandardLink(
        @Json(name = "type") override val type: Link.Type,
        @Json(name = "linkUrl") override val linkUrl: String
) : Link
