/*
 * Holds the state for paging through one vendor's device storage disclosures. setVendorData
 * supplies the name and the list. selectDisclosure and the next/previous methods move currentIndex
 * and currentDisclosure. The other members turn a disclosure into localized labels and text
 * through languagesHelper. setVendorData must run before anything reads vendorName or disclosures,
 * since both are lateinit.
 */
package app.didomi.vendors

import android.graphics.drawable.GradientDrawable
import androidx.lifecycle.ViewModel
import app.config3.AppConfiguration
import app.config3.ConfigurationRepository
import app.consent.DeviceStorageDisclosure
import app.consent.DeviceStorageDisclosures
import app.consent.util.AppHeaderViews
import app.consent.util.TextListHelper
import app.text.DateUtils
import app.text.LanguagesHelper
import app.text.ResourcesHelper
import app.theme.ThemeStyles
import io.didomi.sdk.q5_2
import io.didomi.sdk.s0_2

open class DisclosuresViewModel(
    private val configurationRepository: ConfigurationRepository,
    protected val vendorRepository: q5_2,
    protected val languagesHelper: LanguagesHelper,
    private val resourcesHelper: ResourcesHelper
) : ViewModel() {
    lateinit var vendorName: String

    private lateinit var disclosures: DeviceStorageDisclosures

    var currentDisclosure: DeviceStorageDisclosure? = null
        private set

    /**
     * The index is never clamped. It can move past either end of the list, and there
     * currentDisclosure is null.
     */
    var currentIndex = 0
        private set

    var headerColor = 0
        private set

    var background: GradientDrawable? = null
        private set

    var footerColor = 0
        private set

    /**
     * This is 0 when the disclosure list is null.
     */
    val disclosuresCount get() = disclosures.disclosures?.size ?: 0

    /**
     * Theme colors and the background are computed only here, once per instance.
     */
    init {
        val configuration = configurationRepository.getConfiguration()
        applyConfiguration(configuration.theme)
    }

    private fun applyConfiguration(theme: AppConfiguration.Theme) {
        headerColor = ThemeStyles.getHeaderColor(theme)
        background = ThemeStyles.getBackground(resourcesHelper, theme)
        footerColor = ThemeStyles.getFooterColor(theme)
    }

    fun setVendorData(vendorName: String, disclosures: DeviceStorageDisclosures) {
        this.vendorName = vendorName
        this.disclosures = disclosures
    }

    val summaryText: String
        get() = AppHeaderViews.resolveAppName(
            configurationRepository,
            languagesHelper
        )

    /**
     * getOrNull turns an out-of-range index into a null disclosure, but the index is stored either
     * way.
     */
    fun selectDisclosure(index: Int) {
        currentDisclosure = getDisclosureAt(index)
        currentIndex = index
    }

    val disclosureList get() = this.disclosures.disclosures

    protected open fun getDisclosureVendors(disclosure: DeviceStorageDisclosure): List<s0_2> {
        // Maps each purpose id through u and drops null results. Then it appends what v returns
        // for the didomiPurposes as a set. Entries that appear in both parts are kept twice.
        val purposesVendors = disclosure.purposes?.mapNotNull {
            vendorRepository.u(it)
        }.orEmpty()

        val didomiPurposesVendors = disclosure.didomiPurposes?.let {
            vendorRepository.v(it.toSet())
        }.orEmpty()

        return purposesVendors + didomiPurposesVendors
    }

    open fun getVendorsText(disclosure: DeviceStorageDisclosure): String {
        val purposesVendors = getDisclosureVendors(disclosure)
        return TextListHelper.dataProcessingsText(languagesHelper, purposesVendors)
    }

    fun getDisclosureAt(index: Int): DeviceStorageDisclosure? {
        return disclosures.disclosures?.getOrNull(index)
    }

    /**
     * Joins the non-empty domain and, for a positive maxAgeSeconds, the formatted duration with
     * the default ", " separator. With neither present it returns an empty string.
     */
    open fun describeDisclosure(disclosure: DeviceStorageDisclosure): String {
        val parts = mutableListOf<CharSequence>()
        disclosure.domain?.takeIf { it.isNotEmpty() }?.let { parts.add(it) }
        val durationSeconds = disclosure.maxAgeSeconds
        if (durationSeconds != null && durationSeconds > 0) {
            parts.add(DateUtils.formatDuration(languagesHelper, durationSeconds))
        }
        return parts.joinToString()
    }

    fun showNextDisclosure() {
        // From the last of 3 disclosures (index 2), this selects index 3 and a null disclosure. A
        // following showPreviousDisclosure goes back to index 2.
        selectDisclosure(currentIndex + 1)
    }

    fun showPreviousDisclosure() {
        // From index 0 this selects -1 and a null disclosure. showNextDisclosure then returns to
        // 0.
        selectDisclosure(currentIndex - 1)
    }

    fun hasCurrentDisclosure(): Boolean {
        return currentDisclosure != null
    }

    /**
     * Reads vendorName, so it throws if setVendorData has not run.
     */
    val dataStorageLabel: String
        get() = languagesHelper.getText("vendors_data_storage", replacements = mapOf("{vendorName}" to vendorName))

    val domainLabel: String
        get() = languagesHelper.getText("domain")

    fun getDomain(disclosure: DeviceStorageDisclosure): String? {
        return disclosure.domain
    }

    fun getDisclosureName(disclosure: DeviceStorageDisclosure): String? {
        return disclosure.identifier
    }

    val nameLabel: String
        get() = languagesHelper.getText("name")

    fun getStorageDurationText(disclosure: DeviceStorageDisclosure): String? {
        // Returns null for a missing, zero or negative duration. Otherwise the humanized duration
        // fills the {humanizedStorageDuration} slot of the period_after_data_is_stored text.
        val seconds = disclosure.maxAgeSeconds ?: return null
        if (seconds <= 0) return null
        val humanized = DateUtils.getHumanizedDuration(languagesHelper, seconds)
        val replacements = mapOf("{humanizedStorageDuration}" to humanized)
        return languagesHelper.getText(
            "period_after_data_is_stored",
            replacements = replacements
        )
    }

    val expirationLabel: String
        get() = languagesHelper.getText("expiration")

    val typeLabel: String
        get() = languagesHelper.getText("type")

    val nextStorageLabel: String
        get() = languagesHelper.getText("next_storage")

    val previousStorageLabel: String
        get() = languagesHelper.getText("previous_storage")


    val usedForPurposesLabel: String
        get() = languagesHelper.getText("used_for_purposes")

    /**
     * Declared inside the class so the getter can use languagesHelper. Any type other than app,
     * web or cookie returns null, so the subclass's describeDisclosure leaves out the type line.
     */
    val DeviceStorageDisclosure.storageTypeText: String?
        get() {
            val key = when (type) {
                "app" -> "app_storage"
                "web" -> "web_storage"
                "cookie" -> "cookie_storage"
                else -> return null
            }
            return languagesHelper.getText(key)
        }
}
