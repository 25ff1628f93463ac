/*
 * Link to an in-app action whose URL is the identifier's parameterName and whose type is always
 * APP_ACTION.
 */
package se.brinevo.api.gyarados.model.common.link

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.config.model.Identifier

@JsonClass(generateAdapter = true)
data class AppActionLink(
    @Json(name = "identifier")
    val identifier: Identifier
): Link {
    override val linkUrl: String = identifier.parameterName

    override val type: Link.Type = Link.Type.APP_ACTION
}
