/*
 * Implements ConsentConfig with no effect on stored data. Construction logs a message through
 * q0_2.c, and getVersion reports 2 like TcfV2Api. Every save method returns without touching the
 * preferences, and getConsentString always returns null.
 */
package app.consent3

import android.content.SharedPreferences
import app.config3.AppConfiguration
import app.config3.IabConfiguration
import app.consent2.PublisherRestriction
import io.didomi.sdk.q0_2
import io.didomi.sdk.z_2

internal class TcfV2DisabledApi : ConsentConfig {
    init {
        q0_2.c("Not enabling support for TCFv2")
    }

    override fun getVersion(): Int {
        return 2
    }

    override fun saveConsent(
        preferences: SharedPreferences?,
        vendorListVersion: Int,
        tcfPolicyVersion: Int,
        consentStatus: z_2?,
        appConfiguration: AppConfiguration,
        vendorList: IabConfiguration,
        publisherRestrictions: List<PublisherRestriction>,
        languageCode: String
    ) {
    }

    override fun saveCmpInfo(preferences: SharedPreferences?) {
    }

    override fun setGdprApplies(preferences: SharedPreferences?, gdprApplies: Boolean) {
    }

    /**
     * Returns null even when IABTCF_TCString is stored, so callers see no consent string while
     * this implementation is in use.
     */
    override fun getConsentString(sharedPreferences: SharedPreferences): String? {
        return null
    }
}
