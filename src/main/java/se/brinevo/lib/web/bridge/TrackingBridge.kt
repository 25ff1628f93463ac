/*
 * Builds a snapshot of app and tracking metadata from config, app settings, Meowth features and
 * the tracker helper, then serializes it with Moshi. Each call reads current values, so changes
 * show up on the next call.
 */
package se.brinevo.lib.web.bridge

import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import app.config2.AppSettings
import logging.Logger
import se.brinevo.api.MoshiJsonParser
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.meowth.Meowth
import tracking.TrackerHelper

/**
 * Supplies app and tracking metadata to the web content as JSON.
 */
class TrackingBridge(
	private val config: ExpConfig,
	private val env: AppSettings,
	private val meowth: Meowth,
	private val gaClientId: String,
	private val trackerHelper: TrackerHelper,
) {

	@Suppress("unused")
	@JsonClass(generateAdapter = true)
	data class TrackingInfo(
		@Json(name = "gaClientId") val gaClientId: String,
		@Json(name = "gaTrackingId") val gaTrackingId: String,
		@Json(name = "userAccountSource") val userAccountSource: String,
		@Json(name = "appName") val appName: String,
		@Json(name = "appVersion") val appVersion: String,
		@Json(name = "appMeowthFeatures") val appMeowthFeatures: String? = null,
		@Json(name = "appRemoteConfigVersion") val appRemoteConfigVersion: String,
		@Json(name = "appEntryPoint") val appEntryPoint: String
	)

	/**
	 * serializeNulls writes a missing feature list as "appMeowthFeatures":null instead of dropping
	 * the key.
	 */
	private val infoAdapter: JsonAdapter<TrackingInfo> =
		MoshiJsonParser.jsonAdapter(TrackingInfo::class.java).serializeNulls()

	fun getEnvironment() = env.appName

	fun toTrackingJson(): String {
		// gaTrackingId and userAccountSource are fixed strings, not read from config.
		val trackingInfo = TrackingInfo(
			gaClientId = gaClientId,
			gaTrackingId = "UA-00000000-0",
			userAccountSource = "unknown",
			appName = getEnvironment(),
			appVersion = "${env.appVersion}",
			appMeowthFeatures = meowth.activeFeatureIdentifiers.let {
				when {
					// For example, ["a","b"] gives "a|b".
					it.isEmpty() -> null
					else -> it.joinToString(separator = "|")
				}
			}, // `null` or the identifiers joined by "|"
			appRemoteConfigVersion = config.version,
			appEntryPoint = trackerHelper.trackingType.toString()
		)

		// Logs the JSON at debug level and returns it unchanged.
		return infoAdapter.toJson(trackingInfo).also {
			Logger.d { "tracking metadata: $it" }
		}
	}
}
