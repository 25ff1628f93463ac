/*
 * Receives tracked events, labels, screen ends and session starts, each with the current page id.
 * Every method has an empty default body, so implementers override only the callbacks they need.
 */
package tracking

import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo

interface TrackerListener {
    fun onEvent(
        category: String,
        action: String,
        label: String,
        pageId: String,
        standardTrackingInfo: StandardTrackingInfo? = null,
        destinationUrl: String? = null
    ) {
    }

    fun onLabel(
        label: String,
        pageId: String,
        standardTrackingInfo: StandardTrackingInfo?
    ) {
    }

    fun onScreenEnd(
        trackingInfo: StandardTrackingInfo,
        pageId: String
    ) {
    }

    fun onSessionStart(trackingInfo: StandardTrackingInfo, pageId: String) {}
}
