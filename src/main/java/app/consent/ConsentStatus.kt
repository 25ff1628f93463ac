/*
 * Pairs the enabled and disabled identifier collections from the "enabled" and "disabled" JSON
 * keys, with value equality over both.
 */
package app.consent

import com.google.gson.annotations.SerializedName

class ConsentStatus(
    @field:SerializedName("enabled") val enabled: Collection<String>?,
    @field:SerializedName("disabled") val disabled: Collection<String>?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConsentStatus) return false

        // Uses the collections' own equals, so a List and a Set holding the same items are not
        // equal, and order matters between lists.
        if (enabled != other.enabled) return false
        if (disabled != other.disabled) return false

        return true
    }

    override fun hashCode(): Int {
        var result = enabled?.hashCode() ?: 0
        result = 31 * result + (disabled?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ConsentStatus(enabled=$enabled, disabled=$disabled)"
    }
}
