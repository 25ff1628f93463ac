/*
 * Models the remote config list JSON: an object whose android key holds four lists of name and
 * path pairs, which Moshi reads through the JsonAdapter classes named after each type.
 */
package se.brinevo.api.remoteconfiglist

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteConfigList(
    @Json(name = "android") val remoteConfigFlavors: RemoteConfigsFlavors,
) {

    /**
     * Every list must be present and non-null when read, though an empty list is accepted.
     */
    @JsonClass(generateAdapter = true)
    data class RemoteConfigsFlavors(
        @Json(name = "exp_config") val expConfigs: List<RemoteConfigPath>,
        @Json(name = "gt_config") val gtConfigs: List<RemoteConfigPath>,
        @Json(name = "kvp_config") val kvpConfigs: List<RemoteConfigPath>,
        @Json(name = "sport_config") val sportConfigs: List<RemoteConfigPath>,
    ) {

        @JsonClass(generateAdapter = true)
        data class RemoteConfigPath(
            @Json(name = "name") val name: String,
            @Json(name = "path") val path: String,
        )
    }
}
