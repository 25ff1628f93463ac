/*
 * Models a paywall article item that holds nested article items, an optional link URL with a
 * declared default, and optional settings read from the JSON key settings.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.settings.StandardSettings

@JsonClass(generateAdapter = true)
data class AppPaywall(
    @Json(name = "items")
    val items: List<ArticleItem>,
    @Json(name = "linkUrl")
    val linkUrl: String? = "",
    @Json(name = "settings")
    val standardSettings: StandardSettings?
) : ArticleItem {

    companion object {
        const val TYPE = "app-paywall"
    }
}
