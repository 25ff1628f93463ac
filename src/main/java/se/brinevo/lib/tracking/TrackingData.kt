/*
 * Holds counters and timestamps that Moshi reads and writes as JSON, plus a map from string keys
 * to Version entries that each carry a startup count. Every field defaults to zero or an empty
 * map.
 */
package se.brinevo.lib.tracking

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TrackingData(
    @Json(name = "latestVersion")
    var latestVersion: Int = 0,

    @Json(name = "totalCount")
    var totalCount: Int = 0,

    @Json(name = "installDate")
    var installDate: Long = 0,

    @Json(name = "latestStartupTime")
    var latestStartupTime: Long = 0,

    @Json(name = "versions")
    val versions: MutableMap<String, Version> = mutableMapOf()

) {

    @JsonClass(generateAdapter = true)
    class Version {

        @Json(name = "startupCount")
        var startupCount: Int = 0
    }
}
