/*
 * Forms the request body, with the sender under "source" and the user data under "user".
 */
package consent.sync

import com.google.gson.annotations.SerializedName

internal data class SyncRequest(
    @SerializedName("source")
    val source: RequestSource,
    @SerializedName("user")
    val user: SyncUser
)
