/*
 * Wraps the response consents under "consents"; the value is null when that key is absent.
 */
package consent.sync

import com.google.gson.annotations.SerializedName

internal data class ResponseToken(
    @SerializedName("consents")
    val consents: ResponseConsents? = null
)
