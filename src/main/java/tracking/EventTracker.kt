/*
 * Defines the tracking contract, with no-op defaults for start and stop. By default,
 * trackEventObject splits an event object into category, action and label and passes them, with
 * its info and URL, to trackEvent, so implementers need only handle trackEvent for event objects.
 */
package tracking

import se.brinevo.api.gyarados.model.common.EventTracking
import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo

interface EventTracker {

    fun sendStart() {}

    fun trackClick(label: String, standardTrackingInfo: StandardTrackingInfo? = null)

    fun startSession(trackingInfo: StandardTrackingInfo)

    fun trackEventObject(
        eventTracking: EventTracking,
        standardTrackingInfo: StandardTrackingInfo?,
        destinationUrl: String
    ) {
        trackEvent(
            eventTracking.category,
            eventTracking.action,
            eventTracking.label,
            standardTrackingInfo,
            destinationUrl
        )
    }

    fun trackScreen(trackingInfo: StandardTrackingInfo)

    fun trackEvent(
        category: String,
        action: String,
        label: String,
        standardTrackingInfo: StandardTrackingInfo? = null,
        destinationUrl: String? = null
    )

    fun sendStop() {}
}
