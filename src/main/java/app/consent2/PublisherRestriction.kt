/*
 * Describes one publisher restriction: a purpose with its IAB id, a restriction type, and optional
 * vendor id sets.
 */
package app.consent2

import com.iabtcf.v2.RestrictionType

data class PublisherRestriction(
        val purposeId: String,
        val purposeIabId: Int,
        val specialFeature: Boolean,
        val restrictionType: RestrictionType,
        var vendorIds: Set<String>? = null,
        var tcStringVendorIds: Set<Int>? = null
)
