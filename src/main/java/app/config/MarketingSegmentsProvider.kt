/*
 * Caches marketing segments for a client id in SharedPreferences and refreshes them in the
 * background. refreshSegmentsIfNeeded checks the stored timestamp and segment set and, when they
 * are stale or missing, starts an IO coroutine. That coroutine calls the API and, on a success
 * message, stores the segment set and the fetch time. getMarketingSegments only reads what is
 * stored, so until a fetch finishes it returns the old or empty list.
 */
package app.config

import android.content.SharedPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import se.brinevo.api.deliverance.DeliveranceApi
import timber.log.Timber

class MarketingSegmentsProvider(
        private val prefs: SharedPreferences,
        private val deliveranceApi: DeliveranceApi,
        private val clientId: String
) {
    /**
     * Set after the first check that does not throw, even when no fetch was needed, so later calls
     * on this instance do nothing.
     */
    private var initialized: Boolean = false

    private fun fetchAndSaveSegments() {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val response = deliveranceApi.getSegments(clientId)

                // Both writes happen only on a successful response whose message is "success";
                // otherwise the old timestamp stays and a later check fetches again.
                if (response.isSuccessful && response.body()?.message == "success") {
                    prefs
                            .edit()
                            .putStringSet(PREF_KEY_SEGMENTS, response.body()?.marketingSegments?.toSet())
                            .apply()

                    // Epoch milliseconds, which refreshSegmentsIfNeeded subtracts from the current
                    // time.
                    prefs
                        .edit()
                        .putLong(PREF_KEY_HOURS, System.currentTimeMillis())
                        .apply()
                }
            } catch (throwable: Throwable) {
                // Logs only when a Timber tree is planted, and passes just the message, not the
                // throwable.
                Timber.takeIf { Timber.treeCount > 0 }?.e(null as Throwable?, "Error when getting Deliverance Marketing Segments -> ${throwable.message}")
            }
        }
    }

    /**
     * When nothing is stored, the empty default set gives an empty list; the placeholder list is
     * used only if the read yields null.
     */
    fun getMarketingSegments(): List<String> {
        return prefs
                .getStringSet(PREF_KEY_SEGMENTS, emptySet())
                ?.toList()
                ?: listOf("No Marketing Segments")
    }

    fun refreshSegmentsIfNeeded() {
        if (!initialized) {
            try {
                val lastFetched = prefs.getLong(PREF_KEY_HOURS, 0)

                // With no stored time, lastFetched is 0, so the gap is the whole epoch time and
                // counts as stale.
                val secondsSinceLastFetch = (System.currentTimeMillis() - lastFetched) / 1000

                // 14400 seconds is four hours; for example, a fetch five hours ago gives 18000
                // seconds, which is true here.
                val isOverFourHours = secondsSinceLastFetch > 14400L

                // && binds before ||. This fetches when neither key exists, when over four hours
                // have passed, or when no segment set is stored.
                if (!prefs.contains(PREF_KEY_SEGMENTS) && !prefs.contains(PREF_KEY_HOURS) || isOverFourHours || prefs.getStringSet(PREF_KEY_SEGMENTS, null) == null) {
                    fetchAndSaveSegments()
                }

                // Set as soon as the coroutine is launched, so a failed fetch does not reset it.
                initialized = true
            } catch (e: Exception) {
                // Left uninitialized so the next call tries again
            }
        }
    }

    companion object {
        private const val PREF_KEY_HOURS = "MARKETING_SEGMENTS_TIMESTAMP"
        private const val PREF_KEY_SEGMENTS = "DELIVERANCE_MARKETING_SEGMENTS"
    }
}
