/*
 * Identifies the sender of a sync request; all four strings are required and are sent under
 * "source".
 */
package consent.sync

import com.google.gson.annotations.SerializedName

internal data class RequestSource(
    @SerializedName("domain")
    val domain: String,
    @SerializedName("key")
    val key: String,
    @SerializedName("version")
    val version: String,
    @SerializedName("type")
    val type: String
)
