package se.brinevo.api.gyarados.model.feed

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi uses the generated SelriRixArticlesJsonAdapter for this class, and "articles" is required.
 */
@JsonClass(generateAdapter = true)
  data class SelriRixArticles(
    @Json(name = "articles") val articles: List<SelriRixArticle>)
