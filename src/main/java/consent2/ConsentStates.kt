/*
 * Extension members on z_2 read and rewrite eight id-keyed maps: four hold s0_2 purposes keyed by
 * b() and four hold k5_2 vendors keyed by k(), split into enabled and disabled, plain and LI. The
 * getters expose key sets, the state functions turn an id into y_2.ENABLE, DISABLE or UNKNOWN,
 * replaceAll swaps the contents of all eight maps in one pass, and toJson writes the keys together
 * with the formatted values of a(), l() and j().
 */
package consent2

import app.consent.util.VendorLookup
import app.util.dateFormat
import io.didomi.sdk.k5_2
import io.didomi.sdk.s0_2
import io.didomi.sdk.y_2
import io.didomi.sdk.z_2
import org.json.JSONArray
import org.json.JSONObject

/**
 * Each getter copies the keys into a new Set, so later changes to the map do not show through it.
 */
val z_2.purposeLiDisabledIds get() = b().keys.toSet()
val z_2.vendorLiDisabledIds get() = c().keys.toSet()
val z_2.purposeDisabledIds get() = d().keys.toSet()
val z_2.vendorDisabledIds get() = e().keys.toSet()

val z_2.purposeLiEnabledIds get() = f().keys.toSet()
val z_2.vendorLiEnabledIds get() = g().keys.toSet()
val z_2.purposeEnabledIds get() = h().keys.toSet()
val z_2.vendorEnabledIds get() = i().keys.toSet()

/**
 * The enabled map is checked first, so an id found in both h() and d() reads as ENABLE; an id in
 * neither gives UNKNOWN.
 */
fun z_2.getPurposeState(id: String?) = when {
    h().containsKey(id) -> y_2.ENABLE
    d().containsKey(id) -> y_2.DISABLE
    else -> y_2.UNKNOWN
}

fun z_2.getPurposeLiState(id: String?) = when {
    f().containsKey(id) -> y_2.ENABLE
    b().containsKey(id) -> y_2.DISABLE
    else -> y_2.UNKNOWN
}

fun z_2.getVendorState(vendor: k5_2) = getVendorStateById(vendor.k())

/**
 * Vendor membership goes through VendorLookup.contains instead of containsKey, but the enabled map
 * still wins over the disabled one.
 */
fun z_2.getVendorStateById(id: String?) = when {
    VendorLookup.contains(i(), id) -> y_2.ENABLE
    VendorLookup.contains(e(), id) -> y_2.DISABLE
    else -> y_2.UNKNOWN
}

/**
 * A null vendor passes a null id on to getVendorLiStateById.
 */
fun z_2.getVendorLiState(vendor: k5_2?) = getVendorLiStateById(vendor?.k())

fun z_2.getVendorLiStateById(id: String?) = when {
    VendorLookup.contains(g(), id) -> y_2.ENABLE
    VendorLookup.contains(c(), id) -> y_2.DISABLE
    else -> y_2.UNKNOWN
}

/**
 * True only when some purpose or vendor is disabled and both enabled maps are empty; with all four
 * maps empty it is false, and the LI maps are not read at all.
 */
val z_2.hasOnlyLegitimateInterests
    get() = (d().isNotEmpty() || e().isNotEmpty()) && h().isEmpty() && i().isEmpty()

val z_2.hasNoPurposeLi get() = f().isEmpty() && b().isEmpty()

fun z_2.replaceAll(
    enabledPurposes: Set<s0_2>?, disabledPurposes: Set<s0_2>?,
    enabledPurposesLi: Set<s0_2>?, disabledPurposesLi: Set<s0_2>?,
    enabledVendors: Set<k5_2>?, disabledVendors: Set<k5_2>?,
    enabledVendorsLi: Set<k5_2>?, disabledVendorsLi: Set<k5_2>?
): Boolean {
    // HashSet equality ignores order and never matches null, so any null argument skips this early
    // return; when all eight sets already match the current values, nothing is touched and false
    // is returned.
    if (HashSet(this.h().values) == enabledPurposes
        && HashSet(this.d().values) == disabledPurposes
        && HashSet(this.f().values) == enabledPurposesLi
        && HashSet(this.b().values) == disabledPurposesLi
        && HashSet(this.i().values) == enabledVendors
        && HashSet(this.e().values) == disabledVendors
        && HashSet(this.g().values) == enabledVendorsLi
        && HashSet(this.c().values) == disabledVendorsLi
    ) return false

    // Each map is cleared before it is refilled, so a null argument leaves that map empty, and
    // associateBy keeps the last element when two share a b() key.
    h().clear()
    enabledPurposes?.let { h().putAll(it.associateBy { it.b() }) }
    d().clear()
    disabledPurposes?.let { d().putAll(it.associateBy { it.b() }) }

    f().clear()
    enabledPurposesLi?.let { f().putAll(it.associateBy { it.b() }) }
    b().clear()
    disabledPurposesLi?.let { b().putAll(it.associateBy { it.b() }) }

    // Vendors are keyed by k(), the same id that getVendorState passes to the lookups.
    i().clear()
    enabledVendors?.let { i().putAll(it.associateBy { it.k() }) }
    e().clear()
    disabledVendors?.let { e().putAll(it.associateBy { it.k() }) }

    g().clear()
    enabledVendorsLi?.let { g().putAll(it.associateBy { it.k() }) }
    c().clear()
    disabledVendorsLi?.let { c().putAll(it.associateBy { it.k() }) }

    return true
}

/**
 * Only keys are written, not the stored objects, so this JSON cannot rebuild full s0_2 or k5_2
 * values.
 */
fun z_2.toJson(): JSONObject = JSONObject().also { json ->
    val df = dateFormat()
    json.put("created", df.format(a()))
    json.put("updated", df.format(l()))
    // When j() returns null the sync field is left out rather than written as null.
    j()?.let { json.put("sync", df.format(it)) }
    JSONObject().also { purposes ->
        purposes.put("enabled", JSONArray(h().keys))
        purposes.put("disabled", JSONArray(d().keys))
        json.put("purposes", purposes)
    }
    JSONObject().also { vendors ->
        vendors.put("enabled", JSONArray(i().keys))
        vendors.put("disabled", JSONArray(e().keys))
        json.put("vendors", vendors)
    }
    JSONObject().also { purposesLi ->
        purposesLi.put("enabled", JSONArray(f().keys))
        purposesLi.put("disabled", JSONArray(b().keys))
        json.put("purposes_li", purposesLi)
    }
    JSONObject().also { vendorsLi ->
        vendorsLi.put("enabled", JSONArray(g().keys))
        vendorsLi.put("disabled", JSONArray(c().keys))
        json.put("vendors_li", vendorsLi)
    }
    json.put("tcf_version", k())
}
