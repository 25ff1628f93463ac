/*
 * Decides which remote feature flags are active for this app build and keeps the result in
 * SharedPreferences. fetchAndSaveRemoteFeatures downloads the feature list, keeps only the
 * features whose segment, date, app version, app, OS level and platform checks all pass, saves
 * their identifiers, and reloads them into activeFeatures. isFeatureActive and
 * activeFeatureIdentifiers read only that in-memory set, which init fills from storage.
 */
package se.brinevo.api.meowth

import android.content.Context
import android.os.Build
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.SortedSet
import app.overlay.getStringSetOrDefault
import app.config2.Versioned
import se.brinevo.api.meowth.models.Range
import se.brinevo.api.meowth.models.contains
import logging.Logger

private const val MEOWTH_FEATURES_KEY = "meowth_features"

internal class DefaultMeowth(
    private val service: MeowthApiService,
    private val fullUrl: String,
    private val context: Context,
    private val cookie: Versioned,
    private val isTablet: Boolean
) : Meowth {

    /**
     * Holds the saved identifiers. It changes only through setFeatures, at construction and after
     * a successful fetch.
     */
    var activeFeatures: Set<String> = emptySet()

    /**
     * Each suffix is removed only if it ends the name, so a build variant maps to the same key as
     * its release package.
     */
    private val packageSuffixes = listOf(".debug", ".dev", ".test")

    private val appsPackageNameMap = mapOf(
        "se.brinevo.launcher" to "brinevo",
        "se.brinevo.launcher.kvp" to "kvp",
        "se.brinevo.launcher.gt" to "gt",
        "se.brinevo.launcher.sport" to "sport"
    )

    private val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")

    init {
        // Loads the set saved by an earlier run, so features answer correctly before any fetch
        // completes.
        setFeatures()
    }

    override val activeFeatureIdentifiers: SortedSet<String>
        get() = activeFeatures.toSortedSet()

    override fun fetchAndSaveRemoteFeatures(): Completable {
        // A feature is kept only if every filter below passes. The network work runs on the io
        // scheduler, and the save and reload callbacks run on the main thread.
        return service.fetchMeowthFeatures(url = fullUrl)
            .flatMap { featureObject ->
                Observable.fromIterable(featureObject.features)
            }
            .filter { it.segment.contains(cookie.version) }
            .filter { inDateRange(it.date) }
            .filter { inVersionRange(it.appVersion) }
            .filter { isCorrectApp(it.appName) }
            .filter { it.osVersion.contains(Build.VERSION.SDK_INT) }
            .filter { isCorrectPlatform(it.platform) }
            .map { it.identifier }
            .toList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { featureIdentifiers ->
                // Always override old saved data
                val featureList = featureIdentifiers.toSortedSet()
                // The save runs before the reload because apply updates the in-memory preferences
                // at once, so setFeatures reads the new set even before the disk write ends.
                saveFeatures(featureList)
                setFeatures()
                // The message string is built only when at least one sink is attached.
                if (Logger.sink.sinkCount() > 0) {
                    Logger.sink.log(null, "enabled features: $featureList")
                }
            }
            .doOnError {
                // In case of failure also clears
                val emptyFeaturesList = emptySet<String>().toSortedSet()
                // Only storage is cleared, and activeFeatures keeps its value until setFeatures
                // next runs. The error still reaches the subscriber, because doOnError does not
                // consume it.
                saveFeatures(emptyFeaturesList)
            }
            .ignoreElement()
    }

    override fun isFeatureActive(identifier: String) = activeFeatures.contains(identifier)

    /**
     * A version name could be like this:
     * 5.8.0-debug,
     * 5.8.2-dev,
     * 5.12.0-test
     */
    private fun getVersionName(): String {
        return context.packageManager.getPackageInfo(context.packageName, 0)
            .versionName!!.substringBefore("-")
    }

    /**
     * A missing from bound matches every date. Parsed bounds are midnight in local time, so the
     * current date's string is compared with the bound strings to treat the whole from day and to
     * day as inside the range.
     */
    private fun inDateRange(dateRange: Range<String>?): Boolean {
        if (dateRange?.from == null) {
            return true
        }

        val currentDate = Date()

        val fromDate = dateFormat.parse(dateRange.from)

        if (dateRange.to == null) {
            // With no end date, any moment after midnight of the from day passes.
            return currentDate.after(fromDate)
        }

        val currentStringDate = dateFormat.format(currentDate)

        val toDate = dateFormat.parse(dateRange.to)

        if (
            currentStringDate == dateRange.from ||
            currentStringDate == dateRange.to ||
            (currentDate.after(fromDate) && currentDate.before(toDate))
        ) {
            return true
        }

        return false
    }

    /**
     * A null range matches any version. When there is no upper bound, the version must be equal to
     * or greater than from: 5.8.0 against 5.7.0 passes because 8 is greater than 7 at the minor
     * position.
     */
    private fun inVersionRange(versionRange: Range<String>?): Boolean {
        if (versionRange == null) {
            return true
        }

        val currentVersionName = getVersionName()

        if (versionRange.to == null) {
            if (
                currentVersionName == versionRange.from ||
                ExpSemver.isVersionGreaterThan(currentVersionName, versionRange.from)
            ) {
                return true
            }
            return false
        }

        return ExpSemver.inVersionRange(currentVersionName, versionRange.from, versionRange.to)
    }

    private fun isCorrectApp(featureAppName: String?): Boolean {
        if (featureAppName == null) {
            return true
        }

        val packageName = context.packageManager.getPackageInfo(context.packageName, 0).packageName

        var strippedDownPackageName = packageName

        packageSuffixes.forEach {
            strippedDownPackageName = strippedDownPackageName.removeSuffix(it)
        }

        // For example, "se.brinevo.launcher.gt.debug" becomes "se.brinevo.launcher.gt", which
        // maps to "gt". An unmapped package gives null and matches no non-null name.
        return featureAppName == appsPackageNameMap[strippedDownPackageName]
    }

    private fun isCorrectPlatform(featurePlatform: String?): Boolean {
        // A missing platform matches both device types. Any value other than phone or tablet never
        // matches.
        val platform = featurePlatform ?: return true
        return if ((platform == "phone" && !isTablet) || (platform == "tablet" && isTablet)) {
            true
        } else {
            false
        }
    }

    private fun saveFeatures(featureList: SortedSet<String>) {
        // The preferences file and the key inside it share one name.
        val sharedPref = context.getSharedPreferences(MEOWTH_FEATURES_KEY, Context.MODE_PRIVATE)
        with(sharedPref.edit()) {
            putStringSet(MEOWTH_FEATURES_KEY, featureList)
            apply()
        }
    }

    private fun setFeatures() {
        activeFeatures = context.getSharedPreferences(MEOWTH_FEATURES_KEY, Context.MODE_PRIVATE)
            .getStringSetOrDefault(MEOWTH_FEATURES_KEY, emptySet())
    }
}
