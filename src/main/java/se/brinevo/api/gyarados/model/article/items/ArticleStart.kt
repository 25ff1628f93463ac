/*
 * An ArticleItem with an optional type that defaults to TYPE and an optional tracking object;
 * Moshi generates its adapter from the JsonClass annotation.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.ContentTracking

@JsonClass(generateAdapter = true)
data class ArticleStart(
    @Json(name = "type") val type: String? = TYPE,
    @Json(name = "tracking") val tracking: ContentTracking? = null
) : ArticleItem {

  companion object {
    const val TYPE = "article-start"
  }
}
