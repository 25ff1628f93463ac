/*
 * Holds a consent snapshot: creation and update timestamps as strings, plus four ConsentStatus
 * sets that split purposes and vendors by consent and by legitimate interest.
 */
package consent.sync

import app.consent.ConsentStatus
import com.google.gson.annotations.SerializedName

internal class ConsentState(
    @SerializedName("created")
    val created: String,
    @SerializedName("updated")
    val updated: String,
    @SerializedName("purposes")
    val consentPurposes: ConsentStatus,
    @SerializedName("purposes_li")
    val liPurposes: ConsentStatus,
    @SerializedName("vendors")
    val consentVendors: ConsentStatus,
    @SerializedName("vendors_li")
    val liVendors: ConsentStatus
)
