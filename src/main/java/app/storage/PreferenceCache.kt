/*
 * Persists one value of type T as JSON under a single key in SharedPreferences, converting with a
 * Moshi adapter. Every load, store and clear locks on the SharedPreferences instance, so caches
 * sharing that instance take turns.
 */
package app.storage

import android.content.SharedPreferences
import logging.Logger
import com.squareup.moshi.JsonAdapter

internal class PreferenceCache<T>(
    private val sharedPreferences: SharedPreferences,
    private val jsonAdapter: JsonAdapter<T>,
    private val key: String
) : CacheStore<T> {

    override fun load(): T? {
        // A missing key and a parse failure both give null instead of throwing.
        val data = synchronized(sharedPreferences) {
            runCatching {
                sharedPreferences.getString(key, null)?.let { jsonAdapter.fromJson(it) }
            }.getOrNull()
        }.also { Logger.log { "restore $it" } }

        return data
    }

    override fun store(value: T) {
        Logger.log { "store $value" }
        val json = jsonAdapter.toJson(value)
        synchronized(sharedPreferences) {
            // commit writes synchronously, so the value is persisted by the time store returns.
            sharedPreferences.edit().putString(key, json).commit()
        }
    }

    override fun clear() {
        Logger.log { "clear" }
        synchronized(sharedPreferences) {
            sharedPreferences.edit().remove(key).commit()
        }
    }
}
