/*
 * Holds the legal info payload as a required, non-null list of sections.
 */
package se.brinevo.api.gyarados.model.legalInfo

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LegalInfo(
    @Json(name = "sections") val sections: List<LegalInfoSection>
)
