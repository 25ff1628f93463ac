package se.brinevo.api.gyarados.model.legalInfo

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LegalInfoSection(
    @Json(name = "items") val items: List<LegalInfoItem>
)
