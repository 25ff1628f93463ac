/*
 * Describes a card's top and bottom layout, each defaulting to MIDDLE when not supplied.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Card(
    @Json(name = "top") var top: CardLayout = CardLayout.MIDDLE,
    @Json(name = "bottom") var bottom: CardLayout = CardLayout.MIDDLE
) {
  /**
   * Each constant also carries its own string in parameterName, for example "middleEnd" for
   * MIDDLE_END.
   */
  enum class CardLayout(val parameterName: String) {
    START("start"),
    ARTICLE_START("article-start"),
    MIDDLE("middle"),
    MIDDLE_END("middleEnd"),
    MIDDLE_START("middleStart"),
    END("end"),
    NONE("none")
  }
}
