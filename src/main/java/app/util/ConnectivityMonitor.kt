/*
 * Answers device-state questions from a Context: whether any network exists, whether one uses
 * Wi-Fi, landscape orientation, and a dark-mode flag. The dark-mode flag is read from the app's
 * default preferences file. It also keeps a set of listeners and an integer state. updateState
 * notifies every listener only when the new state differs from the last one recorded.
 */
package app.util

import android.content.Context
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.overlay.getStringOrDefault

class ConnectivityMonitor(private val context: Context) {

    /**
     * Starts at 0, so a first updateState(0) notifies nobody.
     */
    private var lastState = 0
    /**
     * Being a set, adding the same listener twice still yields one notification per change.
     */
    private val listeners: MutableSet<ConnectivityListener> = mutableSetOf()

    /**
     * Looked up on every access; null if the service is unavailable or not a ConnectivityManager.
     */
    private val connectivityManager
        get() = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    fun addListener(listener: ConnectivityListener) {
        listeners.add(listener)
    }

    /**
     * True if the manager reports at least one network, whatever its state; false when the manager
     * is null.
     */
    val hasNetwork: Boolean
        get() = connectivityManager?.allNetworks?.isNotEmpty() == true

    val isDarkMode: Boolean
        get() {
            val darkModePreference = context.getSharedPreferences(
                context.packageName + "_preferences",
                Context.MODE_PRIVATE
            ).getStringOrDefault("pref_dark_mode", "auto")
            // An empty preference value forces dark mode and "off" disables it. "auto" and any
            // other value follow the system night mode.
            return when (darkModePreference) {
                "" -> true
                "off" -> false
                else -> {
                    // Follow the system night mode setting
                    val currentNightMode = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
                    // An undefined night mode is treated as light.
                    when (currentNightMode) {
                        Configuration.UI_MODE_NIGHT_NO -> false
                        Configuration.UI_MODE_NIGHT_YES -> true
                        else -> false
                    }

                }
            }
        }

    /**
     * True if any known network has the Wi-Fi transport; a null manager or null capabilities count
     * as false.
     */
    val isOnWifi: Boolean
        get() = connectivityManager?.allNetworks?.any {
            connectivityManager?.getNetworkCapabilities(it)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
        } ?: false

    fun isLandscape(): Boolean =
        context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    fun removeListener(listener: ConnectivityListener) {
        listeners.remove(listener)
    }

    // Listeners are notified only when the state differs from the previous one
    fun updateState(from: Int) {
        if (from != lastState) {
            listeners.forEach { it.onChanged() }
        }
        // Recorded even when unchanged: 0 then 1 notifies, then a second 1 does not.
        lastState = from
    }

    interface ConnectivityListener {
        fun onChanged()
    }

}
