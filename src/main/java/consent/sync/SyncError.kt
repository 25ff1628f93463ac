/*
 * Holds an error body; keys missing from the JSON leave code at 0 and both strings empty.
 */
package consent.sync

import com.google.gson.annotations.SerializedName

internal data class SyncError(
    @SerializedName("code")
    var code: Int = 0,
    @SerializedName("message")
    var message: String = "",
    @SerializedName("name")
    var name: String = ""
)
