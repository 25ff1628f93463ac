/*
 * JSON model with a single required string under the key "articleId".
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaywallOrderInfo(
        @Json(name = "articleId") val articleId: String,
)
