/*
 * Holds a push message's topic list and its type, id, name, time and size strings, read from JSON
 * by a Moshi adapter and parcelable for Android.
 */
package se.brinevo.api.fcm

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class Push(
    @Json(name = "topics") val topics: List<String>,
    @Json(name = "type") val type: String,
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String,
    @Json(name = "time") val time: String,
    @Json(name = "size") val size: String
) : Parcelable
