/*
 * An empty body item whose TYPE constant holds the string "spacing".
 */
package se.brinevo.api.gyarados.model.article.items.bodyItems

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Spacing : ArticleBodyItem {
    companion object {
        const val TYPE = "spacing"
    }
}
