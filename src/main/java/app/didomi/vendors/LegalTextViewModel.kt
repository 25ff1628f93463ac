/*
 * Supplies the vendor detail screens with their texts, titles and QR images, all built from the
 * vendor currently held in vendorsLiveData. Short purpose lists go through TextListHelper.
 * getTextForType builds longer listings with formatItems, which sorts the purposes by name and
 * pairs each upper-cased name with its description. Each text getter yields null or an empty
 * string when no vendor is selected. The fragments read these values and call back into
 * setConsentEnabled and setObjectionEnabled, which change vendor state through the base class and
 * then call notifyVendorChanged.
 */
package app.didomi.vendors

import app.config3.ConfigurationRepository
import app.consent.DataProcessing
import app.consent.util.QrCodes
import app.consent.util.TextListHelper
import app.events.EventBus
import app.purposes.PurposeNameComparator
import text.LanguagesHelper
import text.ResourcesHelper
import text.TextTransform
import io.didomi.sdk.Vendor
import io.didomi.sdk.VendorRepository
import java.util.ArrayList
import java.util.Collections

class LegalTextViewModel constructor(
    configurationRepository: ConfigurationRepository?,
    eventsRepository: EventBus,
    vendorRepository: VendorRepository,
    languagesHelper: LanguagesHelper,
    resourcesHelper: ResourcesHelper
) : VendorsViewModel(
    configurationRepository,
    eventsRepository,
    vendorRepository,
    languagesHelper,
    resourcesHelper
) {

    /**
     * Summary of the selected vendor's additional data processings; null when no vendor is
     * selected.
     */
    val vendorsText: String?
        get() =
            vendorsLiveData.value?.let { vendor ->
                vendorRepository.getAdditionalDataProcessings(vendor)
                    .let {
                        TextListHelper.dataProcessingsText(languagesHelper, it)
                    }
            }

    /**
     * These three values are only stored through their setters and read back through their
     * getters; nothing in this class derives them from the vendor.
     */
    private var isObjectionAllowed: Boolean = false
    private var legIntState: Int = 0
    private var consentState: Int = 0

    val consentPurposesText: String?
        get() = vendorsLiveData.value?.let {
            getConsentPurposes(it).let { text ->
                TextListHelper.dataProcessingsText(languagesHelper, text)
            }
        }

    /**
     * Returns the number last passed to setLegIntState, or 0 until it has been called.
     */
    val legIntStateText: Int
        get() = legIntState

    val legIntPurposesText: String?
        get() = vendorsLiveData.value?.let {
            getLegIntPurposes(it).let { text ->
                TextListHelper.dataProcessingsText(languagesHelper, text)
            }
        }

    /**
     * Unlike the other summaries, this calls getEssentialPurposesText directly instead of
     * TextListHelper.
     */
    val specialPurposesText: String?
        get() = vendorsLiveData.value?.let {
            getEssentialPurposesText(it)
        }

    val consentStateText: Int
        get() = consentState

    /**
     * Sorts items in place with PurposeNameComparator, so the caller's list is reordered. For each
     * item it then appends a newline, the upper-cased localized name, a blank line, the localized
     * description and a newline. For items A then B the output is newline, A's name, blank line,
     * A's description, newline, then the same parts for B, so consecutive entries are separated by
     * two newlines. An empty list gives an empty string.
     */
    private fun formatItems(items: List<DataProcessing>): String {
        StringBuilder().run {
            Collections.sort(items, PurposeNameComparator(languagesHelper))
            items.forEach { purposeOrVendor ->
                append("\n")
                append(languagesHelper.getLocalizedValue(purposeOrVendor.getName(), TextTransform.UPPER_CASE))
                append("\n\n")
                languagesHelper.getLocalizedValue(
                    purposeOrVendor.getDescription()
                ).let {
                    append(it)
                }
                append("\n")
            }
            return toString()
        }
    }

    /**
     * The return inside let exits the getter directly, so the elvis branch runs only when no
     * vendor is selected; an empty purpose list also yields an empty string.
     */
    private val consentText: String
        get() {
            vendorsLiveData.value?.let {
                getConsentPurposes(it).run {
                    if (isEmpty()) {
                        return ""
                    }
                    return formatItems(this)
                }
            } ?: return ""
        }

    private val legIntText: String
        get() {
            vendorsLiveData.value?.let {
                getLegIntPurposes(it).run {
                    if (this.isEmpty()) {
                        return ""
                    }
                    return formatItems(this)
                }
            } ?: return ""
        }

    private val requiredText: String
        get() {
            vendorsLiveData.value?.let {
                // The repository result is copied into a new ArrayList before formatItems, so the
                // in-place sort reorders only the copy.
                vendorRepository.getRequiredDataProcessings(it).run {
                    if (size == 0) {
                        return ""
                    }
                    return formatItems(ArrayList(this))
                }
            } ?: return ""
        }

    private val additionalText: String
        get() {
            vendorsLiveData.value?.let {
                return vendorRepository.getAdditionalDataProcessings(it).run {
                    if (size == 0) {
                        return ""
                    }
                    formatItems(ArrayList(this))
                }
            } ?: return ""
        }

    /**
     * Maps each PurposeType to its full listing; every branch returns a non-null String, which may
     * be empty.
     */
    fun getTextForType(legalType: PurposeType): String? {
        return when (legalType) {
            PurposeType.CONSENT -> consentText
            PurposeType.LEGINT -> legIntText
            PurposeType.ADDITIONAL -> additionalText
            PurposeType.REQUIRED -> requiredText
        }
    }

    /**
     * Each title is upper-cased with the selected locale, so the case rules follow the chosen
     * language.
     */
    fun getTitleForType(legalType: PurposeType): String? {
        return when (legalType) {
            PurposeType.CONSENT -> consentDataProcessingTitle.toUpperCase(languagesHelper.getSelectedLocale())
            PurposeType.LEGINT -> legitimateInterestDataProcessingTitle.toUpperCase(languagesHelper.getSelectedLocale())
            PurposeType.ADDITIONAL -> additionalDataProcessingTitle.toUpperCase(languagesHelper.getSelectedLocale())
            PurposeType.REQUIRED -> essentialPurposesTitle.toUpperCase(languagesHelper.getSelectedLocale())
        }
    }

    /**
     * Encodes a fixed address as a QR bitmap of logoSize, whichever vendor is selected.
     */
    fun getDefaultLogo(logoSize: Int) = QrCodes.createBitmap("https://iabtcf.com", logoSize)

    /**
     * Null when no vendor is selected or the vendor has no privacy policy URL; otherwise a QR
     * bitmap of that URL at logoSize.
     */
    fun getVendorLogo(logoSize: Int) = vendorsLiveData.value?.let {
        it.getPrivacyPolicyUrl()?.let { link ->
            QrCodes.createBitmap(link, logoSize)
        }
    }

    /**
     * Maps the checkbox state to 2 or 0, passes it to applyPurposeToAllVendors, and only then
     * reports the same value to onPurposeChanged.
     */
    fun setConsent(isChecked: Boolean) {
        val consent = if (isChecked) 2 else 0

        applyPurposeToAllVendors(consent)
        onPurposeChanged(consent)
    }

    fun isObjectionAllowed() = isObjectionAllowed

    /**
     * Called from the consent switch observer: on passes 2 to setVendorCount, off passes 0, and
     * notifyVendorChanged runs after either.
     */
    fun setConsentEnabled(isChecked: Boolean) {
        if (isChecked) {
            setVendorCount(2)
        } else {
            setVendorCount(0)
        }

        notifyVendorChanged()
    }

    /**
     * Inverted compared with setConsentEnabled: objecting passes 0 and not objecting passes 2,
     * matching the checkbox, where state 2 means unchecked.
     */
    fun setObjectionEnabled(isChecked: Boolean) {
        if (isChecked) {
            setVendorGrantedCount(0)
        } else {
            setVendorGrantedCount(2)
        }

        notifyVendorChanged()
    }

    // Clears the selected vendor
    fun resetVendors() {
        vendorsLiveData.value = null
    }

    /**
     * Passes the configured bulk-action text together with the bulk_action_on_vendors key to
     * getCustomTranslation.
     */
    fun getBulkActionOnVendorsText(): String {
        return languagesHelper.getCustomTranslation(
            configurationRepository.getAppConfiguration().getPreferences().getContent().getBulkActionOnVendorsText(),
            "bulk_action_on_vendors"
        )
    }

    fun getBulkActionSectionTitle(): String {
        return languagesHelper.getTranslation(
            "bulk_action_section_title",
            TextTransform.UPPER_CASE
        )
    }

    fun getSettingsText(): String {
        return languagesHelper.getTranslation(
            "settings",
            TextTransform.UPPER_CASE
        )
    }

    fun getConsentLabel2(): String {
        return languagesHelper.getTranslation("consent")
    }

    fun getConsentOffLabel(): String {
        return languagesHelper.getTranslation("consent_off")
    }

    fun getConsentOnLabel(): String {
        return languagesHelper.getTranslation("consent_on")
    }

    /**
     * Fills the {url} placeholder with a fixed address; getPolicyLinkText does the same with the
     * vendor's own policy URL.
     */
    fun getExternalLinkDescription(): String {
        return languagesHelper.getTranslation(
            "external_link_description",
            replacements = mapOf("{url}" to "https://iabtcf.com")
        )
    }

    fun getIABTransparencyButtonTitle(): String {
        return languagesHelper.getTranslation("vendor_iab_transparency_button_title")
    }

    fun setLegIntState(state: Int) {
        legIntState = state
    }

    fun getObjectToLegitimateInterestLabel(): String {
        return languagesHelper.getTranslation("object_to_legitimate_interest")
    }

    fun getObjectToLegitimateInterestOffLabel(): String {
        return languagesHelper.getTranslation("object_to_legitimate_interest_status_off")
    }

    fun getObjectToLegitimateInterestOnLabel(): String {
        return languagesHelper.getTranslation("object_to_legitimate_interest_status_on")
    }

    fun getPurposesOffLabel(): String {
        return languagesHelper.getTranslation("purposes_off")
    }

    fun getPurposesOnLabel(): String {
        return languagesHelper.getTranslation("purposes_on")
    }

    fun setConsentState(state: Int) {
        consentState = state
    }

    /**
     * Returns an empty string when no vendor is selected or the vendor has no privacy policy URL.
     */
    fun getPolicyLinkText(): String {
        return vendorsLiveData.value?.let { vendor ->
            vendor.getPrivacyPolicyUrl()?.let { policyLink ->
                languagesHelper.getTranslation(
                    "external_link_description",
                    replacements = mapOf("{url}" to policyLink)
                )
            }
        } ?: ""
    }

    fun getVendorPrivacyPolicyButtonTitle(vendor: Vendor): String {
        return languagesHelper.getTranslation(
            "vendor_privacy_policy_button_title",
            replacements = mapOf("{vendorName}" to vendor.getName())
        )
    }

    fun getVendorPrivacyPolicyScreenTitle(): String {
        return languagesHelper.getTranslation(
            "vendor_privacy_policy_screen_title",
            TextTransform.UPPER_CASE
        )
    }

    fun getReadMoreLabel(): String? {
        return languagesHelper.getTranslation("read_more")
    }

    fun getOurPartnersLabel(): String? {
        return languagesHelper.getTranslation(
            "our_partners_title",
            TextTransform.UPPER_CASE
        )
    }

    fun getOurPartnersFallbackTitle(): String {
        return languagesHelper.getCustomTranslation(
            configurationRepository.getAppConfiguration().getPreferences().getContent().getOurPartnersTitle(),
            "our_partners_title"
        )
    }

    /**
     * True only when both of these hold: the vendor is among the consent vendors or has no consent
     * purposes, and it is not among the legitimate-interest vendors or has no legitimate-interest
     * purposes. For example, a vendor that has legitimate-interest purposes and is listed among
     * the legitimate-interest vendors returns false whatever its consent.
     */
    fun shouldShowVendor(vendor: Vendor?): Boolean {
        return (userChoices.getConsentVendors().contains(vendor)
                || !hasConsentPurposes(vendor))
                && (!userChoices.getLegIntVendors().contains(vendor)
                || !hasLegIntPurposes(vendor))
    }

    /**
     * Stores the flag that isObjectionAllowed later returns.
     */
    fun setObjectionAllowed(shouldShowVendor: Boolean) {
        this.isObjectionAllowed = shouldShowVendor
    }
}
