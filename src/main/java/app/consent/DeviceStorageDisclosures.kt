/*
 * Wraps the list under the "disclosures" JSON key and reports whether every entry in it is valid.
 */
package app.consent

import com.google.gson.annotations.SerializedName

class DeviceStorageDisclosures {

    @field:SerializedName("disclosures") var disclosures: List<DeviceStorageDisclosure>? = null
        private set

    fun isValid(): Boolean {
        // A missing or empty list counts as valid. Otherwise every entry must pass
        // DeviceStorageDisclosure.isValid, so one entry lacking identifier or type makes the whole
        // list invalid.
        val disclosures = disclosures ?: return true
        if (disclosures.isEmpty()) return true
        return disclosures.all { it.isValid() }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceStorageDisclosures) return false

        if (disclosures != other.disclosures) return false

        return true
    }

    override fun hashCode(): Int {
        return disclosures?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "DeviceStorageDisclosures(disclosures=$disclosures)"
    }
}
