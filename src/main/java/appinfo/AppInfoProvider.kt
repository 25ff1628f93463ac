package appinfo

import android.content.SharedPreferences
import java.util.UUID

/**
 * This installation's identifiers, made once and kept in the preferences: the push id the device API knows the
 * device by, the installation id the trackers send, and the key the Velledex tracker sends.
 */
class AppInfoProvider(private val prefs: SharedPreferences) {

    /** The push id of this installation. */
    val appInfo: String
        get() = idFor(KEY_PUSH_ID)

    fun installationId(): String = idFor(KEY_INSTALLATION_ID)

    fun getApiKey(): String = idFor(KEY_API_KEY)

    private fun idFor(key: String): String {
        prefs.getString(key, null)?.let { return it }
        val id = UUID.randomUUID().toString()
        prefs.edit().putString(key, id).apply()
        return id
    }

    private companion object {
        const val KEY_PUSH_ID = "app_push_id"
        const val KEY_INSTALLATION_ID = "installation_id"
        const val KEY_API_KEY = "velledex_site_key"
    }
}
