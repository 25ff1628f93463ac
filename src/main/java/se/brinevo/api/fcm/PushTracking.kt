/*
 * Pairs a pushId and a data string, parcelable on Android and mapped to same-named JSON keys.
 */
package se.brinevo.api.fcm

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class PushTracking(
        @Json(name = "pushId") val pushId: String,
        @Json(name = "data") val data: String
) : Parcelable
