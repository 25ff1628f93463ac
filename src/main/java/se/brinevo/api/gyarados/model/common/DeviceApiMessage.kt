/*
 * Holds one message record that Moshi decodes from JSON and that Android components can pass to
 * each other as a Parcelable; after creation only showPopUp and showRedBadge can change.
 */
package se.brinevo.api.gyarados.model.common

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * When isCloseable, secondaryButton or showRedBadge is missing from the JSON, the adapter falls
 * back to the defaults declared here.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class DeviceApiMessage(
    @Json(name = "id") val id: Int,
    @Json(name = "headline") val headline: String,
    @Json(name = "assetIdentifier") val assetIdentifier: String?,
    @Json(name = "text") val text: String,
    @Json(name = "button") val button: ButtonData?,
    @Json(name = "showPopUp") var showPopUp: Boolean,
    @Json(name = "popUpFrequencyInHours") val popUpFrequencyInHours: Int?,
    @Json(name = "isCloseable") val isCloseable: Boolean = true,
    @Json(name = "secondaryButton") val secondaryButton: ButtonData? = null,
    @Json(name = "showRedBadge") var showRedBadge: Boolean = false
) : Parcelable
