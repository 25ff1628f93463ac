/*
 * An ArticleItem that carries only the kind named under "placeholderFor", plus a constant tag in
 * TYPE.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Placeholder(
    @Json(name = "placeholderFor") val placeholderFor: Type,
) : ArticleItem {
    /**
     * Each constant carries a lowercase label in parameterName; for example, RECOMMENDATIONS has
     * "recommendations".
     */
    enum class Type(val parameterName: String) {
        RECOMMENDATIONS("recommendations"),
        UNKNOWN("unknown")
    }

    companion object {
        const val TYPE = "placeholder"
    }
}
