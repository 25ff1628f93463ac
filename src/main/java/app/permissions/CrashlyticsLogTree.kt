/*
 * Forwards Timber log calls to Crashlytics as custom log lines attached to crash reports, skipping
 * debug and verbose output.
 */
package app.permissions

import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

class CrashlyticsLogTree : Timber.Tree() {
    private val crashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        if (priority == android.util.Log.DEBUG || priority == android.util.Log.VERBOSE) {
            return
        }
        // Priority is printed as its integer, so an error with tag "Net" gives "6 Net: message".
        crashlytics.log(String.format("%s %s: %s", priority, tag, message))
    }
}
