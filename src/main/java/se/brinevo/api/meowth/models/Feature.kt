/*
 * Feature holds one entry's JSON fields. Identifier and segment are non-null. The date, app
 * version and OS version ranges and the app name and platform strings may be null.
 */
package se.brinevo.api.meowth.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Feature(
    @Json(name = "identifier")
    val identifier: String,

    @Json(name = "date")
    val date: Range<String>?,

    @Json(name = "segment")
    val segment: Range<Int>,

    @Json(name = "app_version")
    val appVersion: Range<String>?,

    @Json(name = "app_name")
    val appName: String?,

    @Json(name = "os_version")
    val osVersion: Range<Int>?,

    @Json(name = "platform")
    val platform: String?,
)
