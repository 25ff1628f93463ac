/*
 * Holds nine service URLs read from one JSON object. Each is a required non-null string whose JSON
 * key equals its property name.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi reads and writes this class through EndpointsJsonAdapter, shown below.
 */
@JsonClass(generateAdapter = true)
data class Endpoints(
    @Json(name = "startPageUrl")
    val startPageUrl: String,

    @Json(name = "customerSupportUrl")
    val customerSupportUrl: String,

    @Json(name = "meowthUrl")
    val meowthUrl: String,

    @Json(name = "reynoldsUrl")
    val reynoldsUrl: String,

    @Json(name = "deliveranceUrl")
    val deliveranceUrl: String,

    @Json(name = "deviceApiUrl")
    val deviceApiUrl: String,

    @Json(name = "jtpUrl")
    val jtpUrl: String,

    @Json(name = "bipUrl")
    val bipUrl: String,

    @Json(name = "accountUrl")
    val accountUrl: String,
)
