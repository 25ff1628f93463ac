/*
 * Holds a top news widget's type string and its WidgetContent. Both are required when
 * TopNewsWidgetJsonAdapter reads JSON.
 */
package se.brinevo.api.gyarados.appwidget

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TopNewsWidget(
    @Json(name = "type") var type: String,
    @Json(name = "content") var content: WidgetContent
)
