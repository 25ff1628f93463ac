/*
 * Holds one ad settings entry decoded from JSON: two required strings, pageType and adUnitId, plus
 * four optional slot and full-screen fields.
 */
package se.brinevo.api.gyarados.model.common.settings.ads

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import se.brinevo.api.gyarados.model.common.Dimension

/**
 * Moshi resolves this type's adapter as DfpConfigJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class DfpConfig(
    @Json(name = "pageType") val pageType: String,
    @Json(name = "adUnitId") val adUnitId: String,
    @Json(name = "slotName") val slotName: String?,
    @Json(name = "slotNameNo") val slotNameNo: Int?,
    @Json(name = "fullScreenPos") val fullScreenPos: String?,
    @Json(name = "fullScreenSizes") val fullScreenSizes: List<Dimension>?
) {
}
