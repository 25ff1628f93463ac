/*
 * Gathers every input for one sync call. It has no Gson annotations, so it is not itself a JSON
 * body, and it keeps Date values where ConsentState and SyncUser carry strings.
 */
package consent.sync

import app.config.SyncConfiguration
import app.consent.ConsentStatus
import java.util.Date

internal data class SyncParams(
    val config: SyncConfiguration,
    val lastSyncDate: Date?,
    val apiBaseURL: String,
    val agent: String,
    val apiKey: String,
    val sdkVersion: String,
    val sourceType: String,
    val domain: String,
    val userId: String,
    val created: Date,
    val updated: Date?,
    val consentPurposes: ConsentStatus,
    val liPurposes: ConsentStatus,
    val consentVendors: ConsentStatus,
    val liVendors: ConsentStatus,
    val tcfcs: String?,
    val tcfv: Int?
)
