/*
 * Holds one pair of ID lists, serialized under the keys enabled and disabled.
 */
package app.remote

import app.consent.IdList
import com.google.gson.annotations.SerializedName

internal data class QueryStringItemsList(
    @SerializedName("enabled") val enabledList: IdList,
    @SerializedName("disabled") val disabledList: IdList
)
