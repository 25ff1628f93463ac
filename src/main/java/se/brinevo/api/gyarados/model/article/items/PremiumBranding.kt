/*
 * An ArticleItem holding one StyledText, read from the JSON key "styledText" and named text in
 * Kotlin, with the tag "premium-branding" in TYPE.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.styledText.StyledText

@JsonClass(generateAdapter = true)
data class PremiumBranding(
    @Json(name = "styledText") val text: StyledText
) : ArticleItem {
    companion object {
        const val TYPE = "premium-branding"
    }
}
