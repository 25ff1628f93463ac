package app.di2

import android.content.ClipboardManager
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.location.LocationManager

/**
 * System services and build facts read from the Context (BooleanModule, ClipboardModule, LocationManagerModule,
 * PreferencesModule).
 */
class SystemServiceModule {

    /**
     * True in a debuggable build.
     */
    fun booleanFlag(context: Context): Boolean {
        return context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }

    fun clipboardManager(context: Context): ClipboardManager {
        return context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    }

    fun locationManager(context: Context): LocationManager {
        return context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    /**
     * The default preferences file, the one the settings screen and ThemeManager read.
     */
    fun preferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
    }
}
