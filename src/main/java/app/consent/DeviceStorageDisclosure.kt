/*
 * Describes one device-storage entry: identifier, type, lifetime in seconds, domain and two
 * purpose lists. Gson fills the fields from JSON, since nothing in the class assigns them, and
 * DeviceStorageDisclosures calls isValid on each entry to check a whole list.
 */
package app.consent

import com.google.gson.annotations.SerializedName

class DeviceStorageDisclosure {

    @field:SerializedName("identifier") var identifier: String? = null
        private set
    @field:SerializedName("type") var type: String? = null
        private set
    /**
     * A boxed Long, so a missing maxAgeSeconds key stays null instead of reading as 0.
     */
    @field:SerializedName("maxAgeSeconds") var maxAgeSeconds: Long? = null
        private set
    @field:SerializedName("domain") var domain: String? = null
        private set
    @field:SerializedName("purposes") var purposes: List<String>? = null
        private set
    @field:SerializedName("didomiPurposes") var didomiPurposes: List<String>? = null
        private set

    /**
     * Valid means identifier and type are both present, while the other four fields may be null.
     * For example, an entry with only identifier and type passes.
     */
    fun isValid(): Boolean {
        return identifier != null && type != null
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceStorageDisclosure) return false

        if (identifier != other.identifier) return false
        if (type != other.type) return false
        if (maxAgeSeconds != other.maxAgeSeconds) return false
        if (domain != other.domain) return false
        if (purposes != other.purposes) return false
        if (didomiPurposes != other.didomiPurposes) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds all six fields in declaration order with multiplier 31, matching the fields
        // compared in equals.
        var result = identifier?.hashCode() ?: 0
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (maxAgeSeconds?.hashCode() ?: 0)
        result = 31 * result + (domain?.hashCode() ?: 0)
        result = 31 * result + (purposes?.hashCode() ?: 0)
        result = 31 * result + (didomiPurposes?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DeviceStorageDisclosure(identifier=$identifier, type=$type, maxAgeSeconds=$maxAgeSeconds, " +
                "domain=$domain, purposes=$purposes, didomiPurposes=$didomiPurposes)"
    }
}
