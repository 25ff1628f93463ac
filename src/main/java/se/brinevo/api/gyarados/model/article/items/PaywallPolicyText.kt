/*
 * Holds the styled text list found under the JSON key "googlePlay", which Kotlin exposes as items.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.styledText.StyledText

@JsonClass(generateAdapter = true)
data class PaywallPolicyText(
    @Json(name = "googlePlay") val items: List<StyledText>
)
