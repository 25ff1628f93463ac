/*
 * Records where a payload comes from: a type plus an optional, nullable domain.
 */
package app.remote

import com.google.gson.annotations.SerializedName

internal data class QueryStringSource(@SerializedName("type") val type: String, @SerializedName("domain") val domain: String?)
