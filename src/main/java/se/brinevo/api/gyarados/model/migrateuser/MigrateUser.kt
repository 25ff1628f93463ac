/*
 * Holds the optional login token carried under the JSON key "loginToken".
 */
package se.brinevo.api.gyarados.model.migrateuser

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MigrateUser(
    @Json(name = "loginToken") val loginToken: String?
)
