/*
 * Forms the response body; an explicit JSON null for synced replaces its false default.
 */
package consent.sync

import com.google.gson.annotations.SerializedName

internal data class SyncResponse(
    @SerializedName("synced")
    val synced: Boolean? = false,
    @SerializedName("user")
    val user: ResponseUser? = null
)
