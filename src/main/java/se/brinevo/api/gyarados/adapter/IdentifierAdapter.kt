/*
 * Converts Identifier to and from its parameterName string. It scans the constants for an exact,
 * case-sensitive match and returns UNKNOWN when none matches.
 */
package se.brinevo.api.gyarados.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import se.brinevo.api.config.model.Identifier

internal class IdentifierAdapter {
    @FromJson
    fun fromJson(string: String): Identifier {
        return Identifier.values().firstOrNull {
            it.parameterName == string
        } ?: Identifier.UNKNOWN
    }
    @ToJson
    fun toJson(identifier: Identifier): String {
        return identifier.parameterName
    }
}
