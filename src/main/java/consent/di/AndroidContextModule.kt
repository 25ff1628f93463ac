/*
 * Hands out the Android context given at construction and builds objects from it: a
 * LanguageReceiver and the app's default SharedPreferences, with a new receiver on each call. All
 * methods are open, so a subclass can replace any of them.
 */
package consent.di

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import io.didomi.sdk.receivers.LanguageReceiver

open class AndroidContextModule(private val context: Context) {
    open fun getContext(): Context {
        return context
    }

    open fun createLanguageReceiver(): LanguageReceiver {
        return LanguageReceiver(context)
    }

    open fun createSharedPreferences(): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(context)
    }
}
