/*
 * Article item holding the push tag strings carried under the JSON key "pushTags".
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InlinePushOnboarding(
        @Json(name = "pushTags") val pushTags: List<String>
): ArticleItem {
    companion object {
        const val TYPE = "inline-push-onboarding"
    }
}
