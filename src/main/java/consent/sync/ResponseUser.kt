/*
 * Wraps the response token under "token"; the value is null when that key is absent.
 */
package consent.sync

import com.google.gson.annotations.SerializedName

internal data class ResponseUser(
    @SerializedName("token")
    val token: ResponseToken? = null
)
