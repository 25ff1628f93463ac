/*
 * Turns publisher restriction settings into PublisherRestriction objects and applies them to the
 * required vendors' purpose lists. When the class is built, each configured entry goes through
 * buildRestriction: its purpose is checked and its restriction type mapped, then applyVendors
 * fills in the vendor ids it targets. Entries that fail any check are logged and dropped.
 * applyRestrictions is a separate later step that changes each targeted Vendor in place. The ids
 * for the TC string are computed during construction, so they reflect the vendors' purposes before
 * any restriction is applied.
 */
package app.consent2

import app.config3.AppConfiguration.App.Vendors2.IabVendors
import app.config3.IabConfiguration
import app.consent.util.get
import com.iabtcf.v2.RestrictionType
import extensions.restrictionTypeEnum
import io.didomi.sdk.Logger
import io.didomi.sdk.Purpose
import io.didomi.sdk.Vendor

class PublisherRestrictions(
    publisherRestrictions: List<IabVendors.PublisherRestriction>?,
    private val iabConfiguration: IabConfiguration,
    private val availablePurposes: Map<String, Purpose>,
    private val requiredVendors: Set<Vendor>
) {

    companion object {
        /**
         * Accepts only purposes with a numeric iabId, for example "3" gives 3. A null iabId or one
         * such as "x1" is logged and gives null, which makes buildRestriction drop the entry.
         */
        private fun parseIabId(purpose: Purpose): Int? {
            val iabId = purpose.iabId ?: run {
                Logger.error("Purpose ${purpose.id} specified in publisher restrictions is not a TCF purpose")
                return null
            }
            return try {
                iabId.toInt()
            } catch (e: NumberFormatException) {
                Logger.error("Error: Purpose iabId $iabId is not an integer")
                null
            }
        }

        private fun purposeRange(purposesCount: Int): Set<Int> {
            val purposeRange = (1..purposesCount).toSet()
            return purposeRange
        }

        private fun purposeRangeExcluding(purposesCount: Int, excluding: List<Int>): Set<Int> {
            val purposeRange = (1..purposesCount).filter { !excluding.contains(it) }.toSet()
            return purposeRange
        }

        /**
         * Keys each vendor by iabId, or by id when there is no iabId, then removes keys found in
         * selectedVendors. A null selection keeps every key. For example, with iabIds "1", "2" and
         * "3" and a selection of {"2"}, the result is {"1","3"}.
         */
        private fun vendorIds(requiredVendors: Set<Vendor>, selectedVendors: Set<String>? = null) =
            requiredVendors.mapNotNull { vendor -> vendor.iabId ?: vendor.id }
                .filter { selectedVendors?.contains(it) != true }
                .toSet()

        /**
         * Each check returns null on failure, so one bad entry never stops the other entries.
         * Every null path logs an error except an UNKNOWN restriction type.
         */
        private fun buildRestriction(
            purposesCount: Int,
            availablePurposes: Map<String, Purpose>,
            requiredVendors: Set<Vendor>,
            publisherRestriction: IabVendors.PublisherRestriction
        ): PublisherRestriction? {
            val id = publisherRestriction.purposeId

            val purpose = availablePurposes[id] ?: run {
                Logger.error("Purpose id $id specified in publisher restrictions is not an existing purpose")
                return null
            }
            val tcfId = parseIabId(purpose) ?: return null

            // This runs before the vendors check. A special feature with a type other than
            // 'disallow', or the cookies purpose with a consent or legitimate interest
            // requirement, is rejected even if its vendors are valid.
            if (!isValidRestrictionType(purpose, publisherRestriction.restrictionTypeEnum())) return null

            val restrictionVendors = publisherRestriction.vendors ?: run {
                Logger.error("No Vendor information for publisher restriction ${publisherRestriction.id}")
                return null
            }
            // True only for ALLOW, where the listed vendors are the ones left out rather than the
            // ones targeted.
            val vendorConsentAllowed = publisherRestriction.restrictionTypeEnum() == IabVendors.PublisherRestriction.RestrictionType.ALLOW
            val restrictionResult = createRestriction(id, tcfId, purpose.isSpecialFeature, publisherRestriction.restrictionTypeEnum())?: return null

            return applyVendors(
                restrictionResult, requiredVendors, purposesCount, publisherRestriction.id, vendorConsentAllowed, purpose,
                restrictionVendors
            )
        }

        /**
         * Converts the configuration enum to the TCF RestrictionType, using the same mapping for
         * DISALLOW and ALLOW. Any other enum value gives null, and the entry is dropped.
         */
        private fun createRestriction(
            purposeId: String,
            purposeIabId: Int,
            specialFeature: Boolean,
            restrictionType: IabVendors.PublisherRestriction.RestrictionType
        ): PublisherRestriction? {
            val type = when (restrictionType) {
                IabVendors.PublisherRestriction.RestrictionType.DISALLOW -> RestrictionType.NOT_ALLOWED
                IabVendors.PublisherRestriction.RestrictionType.ALLOW -> RestrictionType.NOT_ALLOWED
                IabVendors.PublisherRestriction.RestrictionType.REQUIRE_CONSENT -> RestrictionType.REQUIRE_CONSENT
                IabVendors.PublisherRestriction.RestrictionType.REQUIRE_LI -> RestrictionType.REQUIRE_LEGITIMATE_INTEREST
                else -> null
            }

            if (type == null) {
                return null
            }
            return PublisherRestriction(purposeId,purposeIabId,specialFeature,type)
        }

        private fun applyVendors(
            restriction: PublisherRestriction,
            requiredVendors: Set<Vendor>,
            purposesCount: Int,
            restrictionId: String?,
            vendorConsentAllowed: Boolean,
            purpose: Purpose,
            vendors: IabVendors.PublisherRestriction.RestrictionVendors?
        ): PublisherRestriction? {

            if (vendors == null) {
                Logger.error("No Vendor information for publisher restriction $restrictionId")
                return null
            } else {
                // Two rule checks come before the vendor branch: 'allow' together with 'all' is
                // ignored with a warning, and special features accept only 'all'.
                val vendorsType = vendors.typeEnum

                if (vendorConsentAllowed && vendorsType == IabVendors.PublisherRestriction.RestrictionVendors.VendorsType.ALL) {
                    Logger.warning("Ignored restriction of type 'allow' with vendors type 'all' for purpose ${purpose.id}")
                    return null
                }

                if (purpose.isSpecialFeature && vendorsType != IabVendors.PublisherRestriction.RestrictionVendors.VendorsType.ALL) {
                    Logger.error("Invalid restriction vendors type $vendorsType for purpose ${purpose.id}: Only vendor restriction 'all' is valid for special features")
                    return null
                }

                when (vendorsType) {
                    IabVendors.PublisherRestriction.RestrictionVendors.VendorsType.ALL -> {
                        // vendorIds may hold non-numeric ids of vendors without an iabId, but
                        // tcStringVendorIds keeps only iabIds that parse as integers. For example,
                        // vendor "755" plus a vendor with id "abc" and no iabId gives vendorIds
                        // {"755","abc"} and tcStringVendorIds {755}.
                        restriction.vendorIds = vendorIds(requiredVendors)
                        val purposeRange = requiredVendors.mapNotNull { it.iabId?.toIntOrNull() }.toSet()
                        restriction.tcStringVendorIds = purposeRange
                    }
                    IabVendors.PublisherRestriction.RestrictionVendors.VendorsType.LIST -> {
                        if (vendorConsentAllowed) {
                            // vendors listed in an 'allow' restriction are left out
                            restriction.vendorIds = vendorIds(requiredVendors, vendors.ids)
                            // The TC ids are every numeric iabId of the required vendors minus the
                            // listed ids. A listed id that is not an integer is logged and left
                            // out of the subtraction, so that vendor stays in the TC set.
                            val purposeRangeExcluding = requiredVendors.mapNotNull { it.iabId?.toIntOrNull() }.toSet().minus(
                                vendors.ids.mapNotNull {
                                    try {
                                        it.toInt()
                                    } catch (e: NumberFormatException) {
                                        Logger.error("Invalid vendor id $it in publisher restriction for purpose ${purpose.id}")
                                        null
                                    }
                                })
                            restriction.tcStringVendorIds = purposeRangeExcluding
                        } else {
                            // A non-allow list targets only the listed vendors, and collectVendors
                            // sets both id sets.
                            collectVendors(restriction, requiredVendors, vendors.ids)
                        }

                    }
                    else -> {
                        Logger.error("Invalid restriction vendors type: ${vendors.typeEnum}")
                        return null
                    }
                }

                // An empty result also rejects the entry. This happens, for example, when none of
                // the listed ids match an IAB vendor among the required vendors.
                if (restriction.vendorIds.isNullOrEmpty()) {
                    Logger.error("No valid vendor information for publisher restriction $restrictionId")
                    return null
                }
            }
            return restriction
        }

        /**
         * Strips the purpose from both the consent list and the legitimate interest list. Each
         * list is reassigned only when it holds the purpose.
         */
        private fun removeConsentPurpose(vendor: Vendor, purposeId: String) {
            if (vendor.purposeIds.contains(purposeId)) {
                vendor.purposeIds = vendor.purposeIds.filterNot { it == purposeId }
            }

            if (vendor.legIntPurposeIds.contains(purposeId)) {
                vendor.legIntPurposeIds = vendor.legIntPurposeIds.filterNot { it == purposeId }
            }
        }

        /**
         * Special features are matched by the purpose's numeric IAB id as a string, not by its
         * configured purpose id; see applyRestriction.
         */
        private fun removeSpecialFeature(vendor: Vendor, specialFeature: String) {
            vendor.specialFeatureIds = vendor.specialFeatureIds.filterNot { it == specialFeature }
        }

        /**
         * Always removes the purpose from consent when it is there. It is re-added under
         * legitimate interest, at the front of that list, only for flexible purposes not already
         * listed. A vendor with a non-flexible purpose therefore loses the purpose entirely.
         */
        private fun moveConsentToLegInt(vendor: Vendor, purposeId: String) {
            if (vendor.purposeIds.contains(purposeId)) {
                vendor.purposeIds = vendor.purposeIds.filterNot { it == purposeId }

                if (vendor.flexiblePurposeIds.contains(purposeId) && !vendor.legIntPurposeIds.contains(purposeId)) {
                    vendor.legIntPurposeIds = listOf(purposeId) + vendor.legIntPurposeIds
                }
            }
        }

        /**
         * This mirrors moveConsentToLegInt in the other direction: a non-flexible legitimate
         * interest purpose is dropped, not moved.
         */
        private fun moveLegIntToConsent(vendor: Vendor, purposeId: String) {
            if (vendor.legIntPurposeIds.contains(purposeId)) {
                vendor.legIntPurposeIds = vendor.legIntPurposeIds.filterNot { it == purposeId }

                if (vendor.flexiblePurposeIds.contains(purposeId) && !vendor.purposeIds.contains(purposeId)) {
                    vendor.purposeIds = listOf(purposeId) + vendor.purposeIds
                }
            }
        }

        /**
         * LinkedHashSet keeps the listed order and drops duplicate ids. Ids with no matching
         * required vendor are skipped silently, while ids of non-IAB vendors are logged. Every IAB
         * vendor that is found joins vendorIds, but it reaches the TC ids only when appliesTo is
         * true and its id is numeric.
         */
        private fun collectVendors(restriction: PublisherRestriction, requiredVendors: Set<Vendor>, vendorIds: Set<String>) {
            val vendors = LinkedHashSet<String>()
            val tcVendors = LinkedHashSet<Int>()
            vendorIds.forEach { vendorId ->
                val vendor = requiredVendors[vendorId] ?: return@forEach
                if (!vendor.isIabVendor) {
                    Logger.error("Vendor $vendorId specified in publisher restrictions is not a valid IAB vendor.")
                } else {
                    vendors.add(vendorId)
                    if (appliesTo(vendor, restriction)) {
                        try {
                            val vendorAsInt = vendorId.toInt()
                            tcVendors.add(vendorAsInt)
                        } catch (e: NumberFormatException) {
                            Logger.error("Vendor ids for publisher restrictions should be numerical values. Invalid value: $vendorId")
                        }
                    }
                }
            }

            restriction.vendorIds = vendors
            restriction.tcStringVendorIds = tcVendors
        }

        /**
         * The checks run in order: special features allow only DISALLOW, the purpose id "cookies"
         * allows only ALLOW or DISALLOW, and UNKNOWN is rejected without a log message.
         */
        private fun isValidRestrictionType(purpose: Purpose, restrictionType: IabVendors.PublisherRestriction.RestrictionType): Boolean {
            if (purpose.isSpecialFeature && restrictionType != IabVendors.PublisherRestriction.RestrictionType.DISALLOW) {
                Logger.error("Invalid restriction type $restrictionType for purpose ${purpose.id}: Only 'disallow' type is valid for special features")
                return false
            }

            if (purpose.id == "cookies" && restrictionType != IabVendors.PublisherRestriction.RestrictionType.ALLOW && restrictionType != IabVendors.PublisherRestriction.RestrictionType.DISALLOW) {
                Logger.error("Invalid restriction type $restrictionType for purpose cookies: Only 'allow' and 'disallow' type are valid for Cookies purpose")
                return false
            }

            if (restrictionType == IabVendors.PublisherRestriction.RestrictionType.UNKNOWN) {
                return false
            }
            return true
        }

        /**
         * Changes the vendor's lists in place. Types other than the three handled ones change
         * nothing.
         */
        fun applyRestriction(vendor: Vendor, restriction: PublisherRestriction) {

            when (restriction.restrictionType) {
                RestrictionType.NOT_ALLOWED -> {
                    // A special feature is removed from specialFeatureIds using purposeIabId,
                    // while an ordinary purpose is removed by purposeId from both the consent and
                    // legitimate interest lists.
                    if (restriction.specialFeature) {
                        val asString = restriction.purposeIabId.toString()
                        removeSpecialFeature(vendor, asString)
                    }else {
                        removeConsentPurpose(vendor, restriction.purposeId)
                    }
                }

                RestrictionType.REQUIRE_CONSENT -> {
                    moveLegIntToConsent(vendor, restriction.purposeId)
                }

                RestrictionType.REQUIRE_LEGITIMATE_INTEREST -> {
                    moveConsentToLegInt(vendor, restriction.purposeId)
                }

                else -> Unit
            }
        }

        /**
         * Returns true only when applying the restriction would change a flexible or declared
         * purpose. A NOT_ALLOWED restriction on a special feature always gives false.
         * REQUIRE_CONSENT needs the purpose to be both legitimate interest and flexible, and
         * REQUIRE_LEGITIMATE_INTEREST needs it to be both consent and flexible.
         */
        fun appliesTo(vendor: Vendor, restriction: PublisherRestriction): Boolean {
            val purposeId = restriction.purposeId
            when (restriction.restrictionType) {
                RestrictionType.NOT_ALLOWED -> {
                    if (!restriction.specialFeature) {
                        if (vendor.purposeIds.contains(purposeId) || vendor.legIntPurposeIds.contains(purposeId)) {
                            return true
                        }
                    }
                }
                RestrictionType.REQUIRE_CONSENT -> {
                    if (vendor.legIntPurposeIds
                            .contains(purposeId) && vendor.flexiblePurposeIds
                            .contains(purposeId)
                    ) {
                        return true
                    }
                }
                RestrictionType.REQUIRE_LEGITIMATE_INTEREST -> {
                    if (vendor.purposeIds
                            .contains(purposeId) && vendor.flexiblePurposeIds
                            .contains(purposeId)
                    ) {
                        return true
                    }
                }
                else -> Unit
            }
            return false
        }
    }

    /**
     * Built in constructor order from the configured entries. A null list gives an empty one, and
     * each entry that buildRestriction rejects is left out.
     */
    val restrictions = publisherRestrictions?.mapNotNull {
        return@mapNotNull buildRestriction(iabConfiguration.purposesCount,availablePurposes,requiredVendors, it)
    }?: emptyList()

    /**
     * Restrictions are applied in list order, so a later one sees changes made by earlier ones on
     * the same vendor. Ids with no matching required vendor are skipped. Under 'all', this
     * includes ids taken from non-IAB vendors' ids, which then have the restriction applied as
     * well.
     */
    fun applyRestrictions() {
        restrictions.forEach { restriction ->
            val vendorIds = restriction.vendorIds ?: return@forEach
            vendorIds.forEach { vendorId ->
                val vendor = requiredVendors[vendorId] ?: return@forEach
                applyRestriction(vendor, restriction)
            }
        }
    }
}
