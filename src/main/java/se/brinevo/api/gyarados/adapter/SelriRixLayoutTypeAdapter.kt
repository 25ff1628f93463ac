/*
 * Maps SelriRixItem.Layout to and from its parameterName string for Moshi, and reading has only
 * two outcomes.
 */
package se.brinevo.api.gyarados.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

import se.brinevo.api.gyarados.model.feed.SelriRixItem

class SelriRixLayoutTypeAdapter {
    @FromJson
    fun fromJson(string: String): SelriRixItem.Layout = when(string) {
        SelriRixItem.Layout.LAYOUT_100.parameterName -> SelriRixItem.Layout.LAYOUT_100
        else -> SelriRixItem.Layout.LAYOUT_66_33
    }

    @ToJson
    fun toJson(layoutType: SelriRixItem.Layout): String = layoutType.parameterName
}
