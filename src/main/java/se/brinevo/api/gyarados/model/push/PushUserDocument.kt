/*
 * Holds an app name, an fcmToken, an app push id and a tag list, all non-null, each serialized
 * under a key matching its property name.
 */
package se.brinevo.api.gyarados.model.push

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PushUserDocument (
    @Json(name = "appName") val appName: String,
    @Json(name = "fcmToken") val fcmToken: String,
    @Json(name = "appPushId") val appPushId: String,
    @Json(name = "tags") val tags: List<String>
)
