/*
 * Stores TCF v2 consent as a TC string plus the IABTCF_ keys in SharedPreferences. saveConsent
 * turns the consent status into purpose and vendor id lists and passes them, with the publisher
 * restrictions, to buildTcString. It then encodes the result and stores it alongside bit-string
 * forms of the same lists. saveCmpInfo and setGdprApplies write only when the stored value
 * differs, and saveCmpInfo also removes the IABConsent_ keys. Every method that takes a nullable
 * SharedPreferences does nothing when it is null.
 */
package app.consent3

import android.content.SharedPreferences
import app.config3.AppConfiguration
import app.config3.IabConfiguration
import app.consent2.PublisherRestriction
import app.utils.CollectionUtils
import com.iabtcf.encoder.PublisherRestrictionEntry
import com.iabtcf.encoder.TCStringEncoder
import io.didomi.sdk.Purpose
import io.didomi.sdk.Vendor
import io.didomi.sdk.q0_2
import io.didomi.sdk.z_2
import java.util.Date

internal class TcfV2Api : ConsentConfig {
    private val cmpId: Int = 7
    private val cmpVersion: Int = 1
    private val encoderVersion: Int = 2
    private var consentScreen: Int = 0
    /**
     * These set the lengths of the bit strings. The special-feature string always has 12
     * characters and both purpose strings have 24, whatever ids are present.
     */
    private val specialFeatureCount: Int = 12
    private val purposeCount: Int = 24

    init {
        q0_2.c("Enabling support for TCFv2")
    }

    /**
     * Returns the configured builder without encoding it, and saveConsent calls encode afterwards.
     * Ids are added one at a time in list order.
     */
    private fun buildTcString(
        createdDate: Date,
        lastUpdatedDate: Date,
        consentLanguage: String,
        vendorListVersion: Int,
        tcfPolicyVersion: Int,
        specialFeatureOptins: List<Int>,
        purposesConsent: List<Int>,
        purposesLITransparency: List<Int>,
        vendorConsent: List<Int>,
        vendorLegitimateInterest: List<Int>,
        publisherRestrictions: List<PublisherRestrictionEntry>,
        publisherCC: String
    ): TCStringEncoder.Builder {
        val tcStringEncoder = TCStringEncoder.Builder()
            .version(encoderVersion)
            .created(createdDate)
            .lastUpdated(lastUpdatedDate)
            .cmpId(cmpId)
            .cmpVersion(cmpVersion)
            .consentScreen(consentScreen)
            .consentLanguage(consentLanguage)
            .vendorListVersion(vendorListVersion)
            .tcfPolicyVersion(tcfPolicyVersion)
            .isServiceSpecific(true)
            .useNonStandardStacks(false)
            .purposeOneTreatment(false)
            .publisherCC(publisherCC)

        for (specialFeatureOptin in specialFeatureOptins) {
            tcStringEncoder.addSpecialFeatureOptIns(specialFeatureOptin)
        }
        for (purposeConsent in purposesConsent) {
            tcStringEncoder.addPurposesConsent(purposeConsent)
        }
        for (purposeLiTransparency in purposesLITransparency) {
            tcStringEncoder.addPurposesLITransparency(purposeLiTransparency)
        }
        for (vendorConsentFlag in vendorConsent) {
            tcStringEncoder.addVendorConsent(vendorConsentFlag)
        }
        for (li in vendorLegitimateInterest) {
            tcStringEncoder.addVendorLegitimateInterest(li)
        }
        for (publisherRestriction in publisherRestrictions) {
            tcStringEncoder.addPublisherRestrictionEntry(publisherRestriction)
        }

        return tcStringEncoder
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
        // Without preferences or a consent status nothing is written, and any stored keys are
        // kept.
        if (preferences == null || consentStatus == null) {
            return
        }

        // Purpose/vendor IDs
        val specialFeatureOptins =
            getPurposeIds(consentStatus.h().values, true)
        // Special features and purposes come from the same values of h(). getPurposeIds splits
        // them on isSpecialFeature, so each entry lands in only one of the two lists.
        val purposesConsent =
            getPurposeIds(consentStatus.h().values, false)
        // Legitimate-interest purposes are taken from f() and exclude special features.
        val purposesLI =
            getPurposeIds(consentStatus.f().values, false)
        val vendorConsent =
            getVendorIds(consentStatus.i().values)
        val vendorLI =
            getVendorIds(consentStatus.g().values)
        val publisherRestrictionsFromUser =
            buildPublisherRestrictions(publisherRestrictions)

        // Other parameters
        val publisherCC = CollectionUtils.getPublisherCC(appConfiguration.app)
        val date = consentStatus.a()
        val lastUpdatedDate = consentStatus.l()
        // Keeps the first two characters, so sv-SE becomes sv. A code shorter than two characters
        // throws StringIndexOutOfBoundsException before anything is written.
        val consentLanguage = languageCode.substring(0, 2)

        // Building the TC string and associated values
        val tcStringEncoder = buildTcString(
            date, lastUpdatedDate, consentLanguage,
            vendorList.version, vendorList.policyVersion, specialFeatureOptins,
            purposesConsent, purposesLI, vendorConsent, vendorLI,
            publisherRestrictionsFromUser, publisherCC
        )
        val tcString = tcStringEncoder.encode()
        // Each bit string mirrors its encoded list. Purposes [1, 3] become 1010 followed by twenty
        // 0s in the 24-character purpose string.
        val specialFeaturesOptinsBitString =
            toBitString(specialFeatureOptins, specialFeatureCount)
        val purposesConsentBitString = toBitString(purposesConsent, purposeCount)
        val purposesLIBitString = toBitString(purposesLI, purposeCount)
        // Vendor strings are vendorList.maxVendorId characters long. Vendor ids above that bound
        // are missing from the bit string but still encoded in the TC string.
        val vendorConsentBitString =
            toBitString(vendorConsent, vendorList.maxVendorId)
        val vendorLIBitString =
            toBitString(vendorLI, vendorList.maxVendorId)

        // Saving the results in shared preferences
        val editor = preferences.edit()
        editor.putString("IABTCF_TCString", tcString)
        // This is the same policy version that was encoded into the TC string.
        editor.putInt("IABTCF_PolicyVersion", vendorList.policyVersion)
        editor.putString("IABTCF_PublisherCC", publisherCC)
        // The 0 here matches the false passed to purposeOneTreatment in buildTcString, and the 0
        // on the next line matches useNonStandardStacks.
        editor.putInt("IABTCF_PurposeOneTreatment", 0)
        editor.putInt("IABTCF_UseNonStandardStacks", 0)
        editor.putString("IABTCF_SpecialFeaturesOptIns", specialFeaturesOptinsBitString)
        editor.putString("IABTCF_PurposeConsents", purposesConsentBitString)
        editor.putString("IABTCF_PurposeLegitimateInterests", purposesLIBitString)
        editor.putString("IABTCF_VendorConsents", vendorConsentBitString)
        editor.putString("IABTCF_VendorLegitimateInterests", vendorLIBitString)

        // All keys go through one editor, so apply publishes them together. It updates memory at
        // once and writes to disk in the background.
        editor.apply()
    }

    override fun saveCmpInfo(preferences: SharedPreferences?) {
        if (preferences == null) {
            return
        }

        // A missing key reads as -1, which never equals cmpId or cmpVersion, so the first call
        // always writes both. Later calls write only when either value differs.
        if (preferences.getInt("IABTCF_CmpSdkID", -1) != cmpId ||
            preferences.getInt("IABTCF_CmpSdkVersion", -1) != cmpVersion
        ) {
            val editor = preferences.edit()
            editor.putInt("IABTCF_CmpSdkID", cmpId)
            editor.putInt("IABTCF_CmpSdkVersion", cmpVersion)
            editor.apply()
        }

        // Clearing legacy keys
        clearLegacyKeys(preferences)
    }

    override fun setGdprApplies(preferences: SharedPreferences?, gdprApplies: Boolean) {
        if (preferences == null) {
            return
        }

        // Stored as 1 or 0. The -1 default makes an absent key count as different, so it gets
        // written.
        if (preferences.getInt("IABTCF_gdprApplies", -1) != (if (gdprApplies) 1 else 0)) {
            val editor = preferences.edit()
            editor.putInt("IABTCF_gdprApplies", if (gdprApplies) 1 else 0)
            editor.apply()
        }
    }

    /**
     * Returns null when IABTCF_TCString is absent.
     */
    override fun getConsentString(sharedPreferences: SharedPreferences): String? {
        return sharedPreferences.getString("IABTCF_TCString", null)
    }

    fun clearLegacyKeys(preferences: SharedPreferences?) {
        if (preferences == null) {
            return
        }

        // Removes the keys of the older IABConsent_ format. saveCmpInfo does this on every call,
        // whether or not the CMP values changed.
        PreferencesHelper.removeKeys(
            preferences, arrayOf(
                "IABConsent_CMPPresent",
                "IABConsent_SubjectToGDPR",
                "IABConsent_ConsentString",
                "IABConsent_ParsedPurposeConsents",
                "IABConsent_ParsedVendorConsents"
            )
        )
    }

    fun getCmpId(): Int {
        return cmpId
    }

    fun getCmpVersion(): Int {
        return cmpVersion
    }

    /**
     * Keeps purposes whose isSpecialFeature equals specialFeature and converts their iabId to Int.
     * A null iabId is dropped silently, and a non-numeric one is logged through q0_2.e and
     * dropped. For example, iabIds 1, x and null give [1].
     */
    fun getPurposeIds(
        purposes: Iterable<Purpose>,
        specialFeature: Boolean
    ): List<Int> {
        return purposes
            .filter { it.isSpecialFeature == specialFeature }
            .mapNotNull {
                if (it.iabId != null) {
                    try {
                        it.iabId!!.toInt()
                    } catch (e: Exception) {
                        q0_2.e(
                            "Invalid IAB purpose ID \"" + it.iabId + "\" cannot be converted to an integer",
                            e
                        )
                        null
                    }
                } else {
                    null
                }
            }
            .toList()
    }

    /**
     * Vendors in the iab namespace use id, and all others use iabId. Null ids are dropped without
     * a log, and non-integer ids are logged through q0_2.e and dropped. A non-iab vendor with only
     * id set therefore contributes nothing.
     */
    fun getVendorIds(vendors: Iterable<Vendor>): List<Int> {
        return vendors
            .mapNotNull {
                if (it.namespace == "iab") {
                    try {
                        it.id?.toInt()
                    } catch (e: Exception) {
                        q0_2.e("Invalid vendor ID \"" + it.id + "\" cannot be converted to an integer", e)
                        null
                    }
                } else {
                    if (it.iabId != null) {
                        try {
                            it.iabId!!.toInt()
                        } catch (e: Exception) {
                            q0_2.e("Invalid IAB vendor ID \"" + it.iabId + "\" cannot be converted to an integer", e)
                            null
                        }
                    } else {
                        null
                    }
                }
            }
            .toList()
    }

    /**
     * Skips restrictions on special features and those with null or empty tcStringVendorIds. Every
     * other restriction becomes one entry with its purpose, restriction type and vendor set, in
     * input order.
     */
    fun buildPublisherRestrictions(publisherRestrictions: List<PublisherRestriction>): List<PublisherRestrictionEntry> {
        val publisherRestrictionsFromUser = mutableListOf<PublisherRestrictionEntry>()

        for (publisherRestriction in publisherRestrictions) {
            val publisherRestrictionVendorIds = publisherRestriction.tcStringVendorIds

            val entry = if (publisherRestriction.isSpecialFeature || publisherRestrictionVendorIds == null || publisherRestrictionVendorIds.isEmpty()) {
                null
            } else {
                PublisherRestrictionEntry.newBuilder()
                    .purposeId(publisherRestriction.purposeIabId)
                    .restrictionType(publisherRestriction.restrictionType)
                    .addVendor(IntIterables.asIntIterable(publisherRestrictionVendorIds))
                    .build()
            }

            if (entry != null) {
                publisherRestrictionsFromUser.add(entry)
            }
        }

        return publisherRestrictionsFromUser
    }

    /**
     * Builds maxIndex digits where position i is 1 when i is in ids, so ids [2, 4] with maxIndex 5
     * give 01010. Ids outside 1..maxIndex are ignored, and a maxIndex below 1 gives an empty
     * string.
     */
    fun toBitString(ids: List<Int>, maxIndex: Int): String {
        val builder = StringBuilder()
        (1..maxIndex).forEach { i ->
            builder.append(if (ids.contains(i)) 1 else 0)
        }

        return builder.toString()
    }

    /**
     * Reports 2, the same version as TcfV2DisabledApi.
     */
    override fun getVersion(): Int {
        return 2
    }
}
