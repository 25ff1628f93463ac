/*
 * Maps Placeholder.Type to and from its parameterName string for Moshi, and unmatched text reads
 * as UNKNOWN.
 */
package se.brinevo.api.gyarados.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

import se.brinevo.api.gyarados.model.article.items.Placeholder

class PlaceholderTypeAdapter {
    @FromJson
    fun fromJson(string: String): Placeholder.Type =
        Placeholder.Type.values().firstOrNull { it.parameterName == string } ?: Placeholder.Type.UNKNOWN

    @ToJson
    fun toJson(linkType: Placeholder.Type): String = linkType.parameterName
}
