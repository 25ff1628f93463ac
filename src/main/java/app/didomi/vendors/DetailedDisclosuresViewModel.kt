/*
 * Builds a detailed text for one storage disclosure. describeDisclosure makes one labelled line
 * per non-empty field. It takes the expiration text from the base class and the purposes text from
 * a getVendorsText override that lists translated names once each.
 */
package app.didomi.vendors

import app.config3.ConfigurationRepository
import app.consent.DeviceStorageDisclosure
import app.consent.util.TextListHelper
import app.text.LanguagesHelper
import app.text.ResourcesHelper
import app.text.TextTransform
import io.didomi.sdk.q5_2

class DetailedDisclosuresViewModel(
    configurationRepository: ConfigurationRepository,
    vendorRepository: q5_2,
    languagesHelper: LanguagesHelper,
    resourcesHelper: ResourcesHelper,
) : DisclosuresViewModel(
    configurationRepository,
    vendorRepository,
    languagesHelper,
    resourcesHelper,
) {
    /**
     * Expects selectDisclosure to have set currentDisclosure. With none selected, or with a null
     * identifier, the text null follows the colon.
     */
    fun getDeviceStorageLabel(): String {
        return languagesHelper.getTransformedText(
            "device_storage",
            TextTransform.UPPER_CASE
        ) + ": " + currentDisclosure?.identifier
    }

    override fun describeDisclosure(disclosure: DeviceStorageDisclosure): String {
        // Lines keep a fixed order: name, type, domain, expiration, purposes. A null or empty
        // field is skipped, so a disclosure with only an identifier and a cookie type gives two
        // lines.
        val lines = mutableListOf<String>()
        disclosure.identifier?.takeIf { it.isNotEmpty() }?.let {
            lines.add(languagesHelper.getText("name") + ": " + it)
        }
        disclosure.storageTypeText?.takeIf { it.isNotEmpty() }?.let {
            lines.add(languagesHelper.getText("type") + ": " + it)
        }
        disclosure.domain?.takeIf { it.isNotEmpty() }?.let {
            lines.add(languagesHelper.getText("domain") + ": " + it)
        }
        // getStorageDurationText is null for a missing or non-positive maxAgeSeconds, and in that
        // case the expiration line is left out.
        val duration = getStorageDurationText(disclosure)
        if (duration != null) {
            lines.add(languagesHelper.getText("expiration") + ": " + duration)
        }
        val vendors = getVendorsText(disclosure)
        if (vendors.isNotEmpty()) {
            lines.add(languagesHelper.getText("used_for_purposes") + ": " + vendors)
        }

        return TextListHelper.joinWithPrefixOrNull(lines)
    }

    override fun getVendorsText(disclosure: DeviceStorageDisclosure): String {
        val purposesVendors = getDisclosureVendors(disclosure)
        // toSet removes repeated translated names but keeps first-seen order, so the names a, b, a
        // join to "a, b".
        return purposesVendors.map { purpose ->
            languagesHelper.getTransformedText(purpose.f())
        }.toSet().joinToString(", ")
    }
}
