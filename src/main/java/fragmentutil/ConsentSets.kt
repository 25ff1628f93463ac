/*
 * Extension functions copy the enabled or disabled ID lists of the purposes, vendors, purposesLi
 * and vendorsLi sections of ResponseConsents into sets, dropping duplicates.
 */
package fragmentutil

import consent.sync.ResponseConsents

/**
 * Yields null, not an empty set, when the section or its list is null.
 */
fun ResponseConsents.getDisabledPurposeIds() = purposes?.disabled?.toSet()
fun ResponseConsents.getDisabledVendorIds() = vendors?.disabled?.toSet()
fun ResponseConsents.getDisabledLegIntPurposeIds() = purposesLi?.disabled?.toSet()
fun ResponseConsents.getDisabledLegIntVendorIds() = vendorsLi?.disabled?.toSet()
fun ResponseConsents.getEnabledPurposeIds() = purposes?.enabled?.toSet()
fun ResponseConsents.getEnabledVendorIds() = vendors?.enabled?.toSet()
fun ResponseConsents.getEnabledLegIntPurposeIds() = purposesLi?.enabled?.toSet()
fun ResponseConsents.getEnabledLegIntVendorIds() = vendorsLi?.enabled?.toSet()
