/*
 * An ArticleItem holding an optional type and tracking object. type falls back to TYPE only when
 * the key is absent from the JSON, not when it is null.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.ContentTracking

@JsonClass(generateAdapter = true)
data class ArticleEnd(
    @Json(name = "type") val type: String? = TYPE,
    @Json(name = "tracking") val tracking: ContentTracking? = null
) : ArticleItem {

  companion object {
    const val TYPE = "article-end"
  }
}
