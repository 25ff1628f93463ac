/*
 * Maps Row.Layout to and from its parameterName string for Moshi; reading needs an exact,
 * case-sensitive match and otherwise gives UNKNOWN.
 */
package se.brinevo.api.gyarados.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

import se.brinevo.api.gyarados.model.section.widgets.teaser.Row

class RowLayoutAdapter {
    @FromJson
    fun fromJson(string: String): Row.Layout =
        Row.Layout.values().firstOrNull { it.parameterName == string } ?: Row.Layout.UNKNOWN

    @ToJson
    fun toJson(layout: Row.Layout): String = layout.parameterName
}
