package se.brinevo.api.meowth

import io.reactivex.Completable
import java.util.SortedSet

/**
 * Remote feature switches for this device. Only identifiers of features matching this app,
 * version, OS and date are kept.
 */
interface Meowth {
    /**
     * Will be empty if no features is fetched or previous features is cleared.
     */
    val activeFeatureIdentifiers: SortedSet<String>

    /**
     * Fetch features from url, match them against dates, version, app and os
     */
    fun fetchAndSaveRemoteFeatures(): Completable

    /**
     * Returns true if local features list contains feature.
     */
    fun isFeatureActive(identifier: String): Boolean
}
