/*
 * Wraps the non-null list of features under the key features.
 */
package se.brinevo.api.meowth.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeatureList(
    @Json(name = "features")
    val features: List<Feature>,
)
