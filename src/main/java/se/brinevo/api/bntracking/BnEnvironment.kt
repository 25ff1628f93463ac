/*
 * Holds environment data read from the is_production and feature_flags JSON names; both properties
 * are required.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BnEnvironment(
        @Json(name = "is_production")val isProduction: Boolean, @Json(name = "feature_flags")val featureFlags: List<String>
)
