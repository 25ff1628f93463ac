package environment

import app.config2.AppSettings

/**
 * The build's facts: flavor, build type, the app name the trackers and the device API report, and the version.
 * The app is built per brand, so the brand is the flavor.
 */
class AppSettingsImpl(
    private val debug: Boolean,
    private val flavor: String,
    private val buildType: String,
    private val appName: String,
    private val versionName: String,
    private val versionCode: Int
) : AppSettings {

    override fun getApplicationId(): String = "se.brinevo.launcher.$flavor"

    override fun isBeta(): Boolean = buildType == "beta"

    override fun getSection(): String = "/$flavor"

    override fun matchesBrand(brand: AppSettings.Brand): Boolean = brand.code == flavor

    override fun isDebug(): Boolean = debug

    /** The tablet builds carry it in their app name. */
    override fun isTablet(): Boolean = appName.contains("Tablet")

    override fun isTv(): Boolean = false

    override fun getFlavor(): String = flavor

    override fun getBrand(): String = flavor

    override fun getVersionCode(): Int = versionCode

    override fun getVersionName(): String = versionName

    override fun getBuildType(): String = buildType

    override fun getAppName(): String = appName

    override fun getAppVersion(): String = versionName

    override fun isStaging(): Boolean = buildType == "staging"
}
