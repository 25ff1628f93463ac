/*
 * Packs consent choices into a Gson-serialized payload. The secondary constructor takes eight ID
 * lists and pairs each enabled list with its disabled counterpart. These pairs are nested into
 * purposes and vendors, each split into consent and legitimate-interest sections. The payload also
 * carries a user ID, timestamps, a source and an action.
 */
package app.remote

import app.consent.IdList
import com.google.gson.annotations.SerializedName

/**
 * The primary constructor is private, so callers outside the class build instances through the
 * flat-list constructor below.
 */
internal data class QueryStringForWebView private constructor(
    @SerializedName("purposes") val purposes: QueryStringStatus,
    @SerializedName("vendors") val vendors: QueryStringStatus,
    @SerializedName("user_id") val userId: String?,
    @SerializedName("created") val created: String,
    @SerializedName("updated") val updated: String,
    @SerializedName("source") val source: QueryStringSource,
    @SerializedName("action") val action: String
) {
    /**
     * Source type is fixed to "app" with the given, possibly null, domain. Action is set to a
     * constant rather than taken from the caller.
     */
    constructor(
        enabledPurposeIds: IdList,
        disabledPurposeIds: IdList,
        enabledPurposeLegIntIds: IdList,
        disabledPurposeLegIntIds: IdList,
        enabledVendorIds: IdList,
        disabledVendorIds: IdList,
        enabledVendorLegIntIds: IdList,
        disabledVendorLegIntIds: IdList,
        userId: String?,
        created: String,
        updated: String,
        domain: String?
    ) : this(
        QueryStringStatus(
            QueryStringItemsList(enabledPurposeIds, disabledPurposeIds),
            QueryStringItemsList(enabledPurposeLegIntIds, disabledPurposeLegIntIds)
        ),
        QueryStringStatus(
            QueryStringItemsList(enabledVendorIds, disabledVendorIds),
            QueryStringItemsList(enabledVendorLegIntIds, disabledVendorLegIntIds)
        ),
        userId,
        created,
        updated,
        QueryStringSource("app", domain),
        action = ""
    )
}
