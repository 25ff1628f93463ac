/*
 * Keeps persistent launch statistics. On construction, the record is loaded from the store, or
 * created empty and saved at once. Each recordLaunch updates it in memory and writes it back. A
 * launch bumps the total count, sets the install date on the first launch, stamps the latest time
 * and version, and counts launches per version code in a map keyed by the code as a string.
 * createStorage supplies a private shared-preferences store that holds the record as Moshi JSON.
 */
package tracking

import android.content.Context
import app.config2.AppSettings
import app.permissions.Clock
import app.storage.CacheStore
import app.storage.PreferenceCache
import com.squareup.moshi.Moshi
import se.brinevo.lib.tracking.TrackingData
import se.brinevo.lib.tracking.TrackingData.Version

class StartupTracker(
    private val appEnvironment: AppSettings,
    private val clock: Clock,
    private val storage: CacheStore<TrackingData>
) : StartupTracker2 {
    private var trackingData: TrackingData

    init {
        var data = storage.load()
        if (data == null) {
            data = createData()
            storage.store(data!!)
        }
        trackingData = data!!
    }

    private fun currentTimeMillis(): Long {
        return clock.currentTimeMillis()
    }

    private fun getAppVersion(): Int {
        return appEnvironment.getVersionCode()
    }

    private fun createData(): TrackingData {
        return TrackingData(versions = HashMap(11))
    }

    private fun countVersion(versionCode: Int) {
        val key = versionCode.toString()
        val map = trackingData.versions
        var existing = map[key]
        if (existing == null) {
            existing = Version()
            map[key] = existing
        }
        val version: Version? = existing
        version!!.startupCount = version.startupCount + 1
    }

    /**
     * This is true only when the total is exactly 1, and recordLaunch checks it after its
     * increment, so only the first recorded launch sets the install date.
     */
    private val isFirstLaunch: Boolean
        get() = this.launchCount == 1

    // Drops the entry with the lowest version code so the map stays bounded.
    private fun evictOldestVersion() {
        var minVersion: Int? = null
        val keys = trackingData.versions.keys
        val versionCodes = ArrayList<Int?>(keys.size)
        for (key in keys) {
            // A key that does not parse as an integer makes toInt throw; the lowest code is then
            // found by a linear scan.
            versionCodes.add(Integer.valueOf(key!!.toInt()))
        }
        val iterator: MutableIterator<Int?> = versionCodes.iterator()
        if (iterator.hasNext()) {
            var min = iterator.next()!!.toInt()
            if (iterator.hasNext()) {
                do {
                    val candidate = iterator.next()!!.toInt()
                    if (min > candidate) {
                        min = candidate
                    }
                } while (iterator.hasNext())
            }
            minVersion = min
        }
        var oldest: Int?
        if (minVersion != null) {
            oldest = minVersion
        } else {
            // This branch is reached only with an empty map, where removing the latest version's
            // key changes nothing.
            oldest = Integer.valueOf(
                trackingData.latestVersion
            )
        }
        trackingData.versions.remove(oldest!!.toString())
    }

    override val firstLaunch: Long
        get() = trackingData.installDate

    override val lastLaunch: Long
        get() = trackingData.latestStartupTime

    override fun recordLaunch() {
        val appVersion = getAppVersion()
        val currentTimeMillis = currentTimeMillis()
        trackingData.totalCount++
        if (this.isFirstLaunch) {
            trackingData.installDate = currentTimeMillis
        }
        trackingData.latestStartupTime = currentTimeMillis
        trackingData.latestVersion = appVersion
        countVersion(appVersion)
        // At most one entry is added per launch, so one eviction keeps the map at ten. For
        // example, with keys 100 to 109 stored, launching 110 makes eleven entries, so 100 is
        // removed; launching a version lower than all the others removes the entry just counted.
        if (trackingData.versions.size > 10) {
            evictOldestVersion()
        }
        storage.store(trackingData)
    }

    override val launchCount: Int
        get() = trackingData.totalCount

    companion object {
        fun createStorage(context: Context): CacheStore<TrackingData> {
            val sharedPreferences =
                context.getSharedPreferences("local_startup_tracking", Context.MODE_PRIVATE)
            return PreferenceCache<TrackingData>(
                sharedPreferences,
                Moshi.Builder().build().adapter(TrackingData::class.java),
                "lsp_json"
            )
        }
    }
}
