package app.pkg

import android.content.Context
import android.content.pm.PackageManager
import logging.Logger

internal object PackageUtils {

    /**
     * Retrieves the version name of this application.
     */
    fun Context.getApplicationVersion(): String? {
        // Any lookup failure gives null, the same result as a package with no version name.
        return try {
            packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: Exception) {
            Logger.warn("Failed to retrieve application version, will not set be set in request header")
            null
        }
    }

    /**
     * Checks if the specified package name is installed and enabled on the device.
     */
    fun Context.isPackageInstalled(packageName: String): Boolean {
        // A package that is installed but disabled also counts as not installed.
        return try {
            packageManager.getApplicationInfo(packageName, 0).enabled
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
