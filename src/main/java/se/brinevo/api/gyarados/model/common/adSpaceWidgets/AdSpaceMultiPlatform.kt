/*
 * Describes a multiplatform ad slot: a Dfp holder with optional mobile and tablet AdSpace
 * settings, each giving slot name, slot number, position, allowed sizes and an optional initial
 * size. Both the outer class and AdSpace implement ArticleItem, ArticleBodyItem and ColumnItem, so
 * either can appear among article or column items.
 */
package se.brinevo.api.gyarados.model.common.adSpaceWidgets

import se.brinevo.api.gyarados.model.article.items.ArticleItem
import se.brinevo.api.gyarados.model.article.items.bodyItems.ArticleBodyItem
import se.brinevo.api.gyarados.model.common.Dimension
import se.brinevo.api.gyarados.model.section.ColumnItem
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AdSpaceMultiPlatform(
    @Json(name = "dfp")
    val dfp: Dfp
): ArticleItem, ArticleBodyItem, ColumnItem {
    companion object {
        const val TYPE = "ad-space-multiplatform"
    }

    @JsonClass(generateAdapter = true)
    data class Dfp(
        @Json(name = "mobile")
        val mobile: AdSpace?,
        @Json(name = "tablet")
        val tablet: AdSpace?
    )

    @JsonClass(generateAdapter = true)
    data class AdSpace(
        @Json(name = "slotName")
        val slotName: String,
        @Json(name = "slotNameNo")
        val slotNameNo: Int,
        @Json(name = "pos")
        val pos: String,
        @Json(name = "sizes")
        val adSizes: List<Dimension>,
        @Json(name = "initialSize")
        val initialSize: AdInitialSize?
    ): ArticleItem, ArticleBodyItem, ColumnItem {
        companion object {
            const val TYPE = "ad-space"
        }
    }
}
