/*
 * Converts Link.Type to and from its parameterName string. A string that matches no constant
 * exactly reads as UNKNOWN, the same type the link error variant carries.
 */
package se.brinevo.api.gyarados.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import se.brinevo.api.gyarados.model.common.link.Link

internal class LinkTypeAdapter {
    @FromJson
    fun fromJson(string: String): Link.Type {
        return Link.Type.values().firstOrNull {
            it.parameterName == string
        } ?: Link.Type.UNKNOWN
    }
    @ToJson
    fun toJson(linkType: Link.Type): String {
        return linkType.parameterName
    }
}
