/*
 * Models one banner read from JSON. Tracking, the light theme, the show-again interval, the link
 * and the premium flag must be present. The show delay, the animation delay and the dark theme may
 * be null.
 */
package se.brinevo.api.gyarados.model.section.banner

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.common.link.Link

/**
 * generateAdapter = true makes Moshi's code generator supply BannerJsonAdapter. Only id and text
 * are var, so only they can be reassigned after parsing.
 */
@JsonClass(generateAdapter = true)
internal data class Banner(
        @Json(name = "id") var id: String,
        @Json(name = "text") var text: String,
        @Json(name = "tracking") val tracking: ContentTracking,
        @Json(name = "lightTheme") val lightTheme: BannerTheme,
        @Json(name = "showDelay") val showDelay: Int?,
        @Json(name = "animationDelay") val animationDelay: Int?,
        @Json(name = "darkTheme") val darkTheme: BannerTheme?,
        @Json(name = "secondsUntilShowAgain") val secondsUntilShowAgain: Int,
        @Json(name = "link") val link: Link,
        @Json(name = "showToPremium") val showToPremium: Boolean
)
