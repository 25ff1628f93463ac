/*
 * Wraps one StyledText, read from the "styledText" key, as an article item whose TYPE string is
 * "quality-branding".
 */
package se.brinevo.api.gyarados.model.article.items

import se.brinevo.api.gyarados.model.common.styledText.StyledText
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QualityBranding(
    @Json(name = "styledText") val styledText: StyledText
) : ArticleItem {
    companion object {
        const val TYPE = "quality-branding"
    }
}
