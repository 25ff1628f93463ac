/*
 * Holds the positive and negative additional-consent strings from the "positive" and "negative"
 * JSON keys. Nothing in the class assigns them, so Gson fills them by reflection.
 */
package app.consent

import com.google.gson.annotations.SerializedName

class AdditionalConsent {

    @field:SerializedName("positive") var positive: String? = null
        private set
    @field:SerializedName("negative") var negative: String? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdditionalConsent) return false

        if (positive != other.positive) return false
        if (negative != other.negative) return false

        return true
    }

    override fun hashCode(): Int {
        var result = positive?.hashCode() ?: 0
        // Folds both fields with multiplier 31, so two instances with both fields null hash to 0
        // and compare equal.
        result = 31 * result + (negative?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AdditionalConsent(positive=$positive, negative=$negative)"
    }
}
