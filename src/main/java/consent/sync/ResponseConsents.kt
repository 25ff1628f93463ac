/*
 * Holds the consent sets read back from a sync response; every field is nullable and defaults to
 * null, so a missing JSON key leaves it null.
 */
package consent.sync

import app.consent.ConsentStatus
import com.google.gson.annotations.SerializedName

internal data class ResponseConsents(
    @SerializedName("purposes")
    val consentPurposes: ConsentStatus? = null,
    @SerializedName("purposes_li")
    val liPurposes: ConsentStatus? = null,
    @SerializedName("vendors")
    val consentVendors: ConsentStatus? = null,
    @SerializedName("vendors_li")
    val liVendors: ConsentStatus? = null
)
