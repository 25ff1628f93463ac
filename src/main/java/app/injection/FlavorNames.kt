/*
 * Maps a build flavor and a tablet flag to an app name string; an unknown flavor gives "UNKNOWN"
 * whether or not tablet is set.
 */
package app.injection

object FlavorNames {

    fun getAppName(flavor: String, tablet: Boolean): String = when (flavor) {
        "brinevo" -> if (tablet) "NewsTabletAndroidHybrid" else "NewsAndroidHybrid"
        "kvp" -> if (tablet) "KvPTabletAndroidHybrid" else "KvPAndroidHybrid"
        "sport" -> if (tablet) "SportTabletAndroidHybrid" else "SportAndroidHybrid"
        "gt" -> if (tablet) "GTTabletAndroidHybrid" else "GTAndroidHybrid"
        else -> "UNKNOWN"
    }
}
