/*
 * Models a live-report label whose text comes from the textLabel key; when type is not passed it
 * defaults to TYPE, and tracking defaults to null.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.ContentTracking

@JsonClass(generateAdapter = true)
class LiveReport(
    @Suppress("unused")
    @Json(name = "textLabel")
    val text: String,
    @Suppress("unused")
    @Json(name = "type")
    val type: String? = TYPE,
    @Suppress("unused")
    @Json(name = "tracking")
    val tracking: ContentTracking? = null,
) : ArticleItem {
    companion object {
        const val TYPE = "live-report-label"
    }
}
