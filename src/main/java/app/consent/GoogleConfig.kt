/*
 * Holds the optional additional-consent block from the "additionalConsent" JSON key. Equality and
 * hash delegate to AdditionalConsent, and a missing block hashes to 0.
 */
package app.consent

import com.google.gson.annotations.SerializedName

class GoogleConfig {

    @field:SerializedName("additionalConsent") var additionalConsent: AdditionalConsent? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GoogleConfig) return false

        if (additionalConsent != other.additionalConsent) return false

        return true
    }

    override fun hashCode(): Int {
        return additionalConsent?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "GoogleConfig(additionalConsent=$additionalConsent)"
    }
}
