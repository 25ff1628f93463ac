/*
 * Describes a tracking event with a category, label and action, read from JSON through Moshi.
 */
package se.brinevo.api.gyarados.model.common

import app.overlay.normalizeSlug
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EventTracking(
        @Json(name = "category")
        val category: String,
        @Json(name = "label")
        val label: String,
        @Json(name = "action")
        val action: String
) {
    /**
     * Fixes category to "action", normalizes the label with normalizeSlug, and defaults action to
     * "click".
     */
    constructor(
            label: String,
            action: String = "click"
    ) : this(
            category = "action",
            label = label.normalizeSlug(),
            action = action
    )

    companion object {
        // Shared fallback event whose label is "unknown".
        val CLICK = EventTracking(
                category = "action",
                label = "unknown",
                action = "click"
        )
    }
}
