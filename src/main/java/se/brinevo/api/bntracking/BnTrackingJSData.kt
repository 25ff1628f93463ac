/*
 * Data for a tracking event that Moshi reads and writes through a generated adapter; user,
 * pageViewId and content default to null when absent.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BnTrackingJSData(
    val sessionId: String,
    val dataSource: String,
    val device: BnDevice,
    val app: BnApp,
    val environment: BnEnvironment,
    val user: BnUser? = null,
    val org: BnOrg,
    val eventParams: BnJsEventParams?,
    var pageViewId: String? = null,
    val content: BnContentJSData? = null
)
