/*
 * Counts app startups and keeps the install time, the latest startup time and version, and a
 * startup count for each version, all stored through the injected Storage. The data is loaded once
 * at construction, or created empty and saved at once. Each recordStartup call changes that
 * in-memory object, trims the version map to ten entries, and saves it again. The getters read the
 * in-memory copy.
 */
package se.brinevo.lib.tracking

import android.content.Context
import environment.AppEnvironment
import persistence.SharedPreferencesStorage
import persistence.Storage
import time.Clock

class LocalStartupTracking(private val appEnvironment: AppEnvironment, private val clock: Clock, private val storage: Storage<TrackingData>) {

    private var trackingData: TrackingData = storage.load() ?: createData().also { storage.save(it) }

    val firstStartup: Long
        get() = trackingData.installDate

    val lastStartup: Long
        get() = trackingData.latestStartupTime

    val startupCount: Int
        get() = trackingData.totalCount

    private fun currentTime(): Long {
        return clock.now()
    }

    private fun currentVersion(): Int {
        return appEnvironment.versionCode()
    }

    private fun createData(): TrackingData {
        return TrackingData(versions = HashMap(11))
    }

    private fun recordVersion(version: Int) {
        val versions = trackingData.versions
        val versionKey = version.toString()
        val versionData = versions.getOrPut(versionKey) {
            TrackingData.Version()
        }
        versionData.startupCount += 1
    }

    private fun isFirstRun(): Boolean {
        return startupCount == 1
    }

    private fun removeOldestVersion() {
        val versions = trackingData.versions
        val versionKeys = versions.keys
        // Keys are parsed back to Int so that the numerically smallest version is removed: keys
        // "9", "10", "11" remove "9", where string order would pick "10". latestVersion is used
        // only when the map is empty.
        val oldestVersion = versionKeys.map { it.toInt() }
                .minOrNull() ?: trackingData.latestVersion
        versions.remove(oldestVersion.toString())
    }

    fun recordStartup() {
        val version = currentVersion()
        val time = currentTime()

        // Update data
        trackingData.run {
            totalCount += 1

            // True only when the count has just reached 1, so installDate is written once and
            // never overwritten.
            if (isFirstRun()) {
                installDate = time
            }

            latestStartupTime = time
            latestVersion = version
        }

        // Update current version
        recordVersion(version)

        // Remove oldest version
        if (trackingData.versions.size > 10) {
            // recordVersion adds at most one key per startup, so removing one entry brings the map
            // back to ten.
            removeOldestVersion()
        }

        storage.save(trackingData)
    }

    companion object {

        /**
         * Stores TrackingData under the "lsp_json" key in the private "local_startup_tracking"
         * preferences.
         */
        fun getPersistentStorage(context: Context): Storage<TrackingData> {
            return SharedPreferencesStorage(
                    context.getSharedPreferences("local_startup_tracking", Context.MODE_PRIVATE),
                    TrackingData::class.java,
                    "lsp_json"
            )
        }
    }
}
