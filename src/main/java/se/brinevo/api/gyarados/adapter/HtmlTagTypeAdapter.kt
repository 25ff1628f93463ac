/*
 * Converts HtmlTag.Type to and from its parameterName string. The lookup scans the constants for
 * an exact match and falls back to P for any unknown string.
 */
package se.brinevo.api.gyarados.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import se.brinevo.api.gyarados.model.article.items.bodyItems.HtmlTag

internal class HtmlTagTypeAdapter {
    @FromJson
    fun fromJson(string: String): HtmlTag.Type {
        return HtmlTag.Type.values().firstOrNull {
            it.parameterName == string
        } ?: HtmlTag.Type.P
    }

    @ToJson
    fun toJson(type: HtmlTag.Type): String {
        return type.parameterName
    }
}
