/*
 * Holds a label and a WingType, read from JSON keys of the same names, and is Java-serializable;
 * each type carries a parameterName string.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class Wing(
    @Json(name = "label") val label: String,
    @Json(name = "type") val type: WingType
) : Serializable {
    enum class WingType(val parameterName: String) : Serializable {
        PREMIUM("premium"), UNSUPPORTED("")
    }
}
