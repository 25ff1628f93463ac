package se.brinevo.api.gyarados.model.common.settings

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A missing "subsite" becomes "brinevo"; a missing "tid" reads as null.
 */
@JsonClass(generateAdapter = true)
data class MmsTracking(
    @Json(name = "subsite")
    val subSite: String = "brinevo",
    @Json(name = "tid")
    val tid: String?
)
