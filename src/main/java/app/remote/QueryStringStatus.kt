/*
 * Groups the consent and legitimate-interest enabled/disabled pairs for either purposes or
 * vendors.
 */
package app.remote

import com.google.gson.annotations.SerializedName

internal data class QueryStringStatus(
    @SerializedName("consent") val consent: QueryStringItemsList,
    @SerializedName("legitimate_interest") val legInt: QueryStringItemsList
) {
    /**
     * Prints the consent pair followed directly by the legitimate-interest pair, with no label
     * between them.
     */
    override fun toString(): String = "QueryStringStatus(consent=" + consent + "" + legInt + ")"
}
