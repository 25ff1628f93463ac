/*
 * Sends each tracking call to every non-null entry in the view's purposes, and tags each call with
 * a page id that is a random UUID. The id is created at construction and replaced on each
 * startSession. Clicks, events and screen ends that follow a session start therefore share its id.
 * Event objects pass through the interface default, which unpacks them into trackEvent, so they
 * reach onEvent here. Start and stop do nothing beyond the interface defaults.
 */
package tracking

import consent.CmpView
import se.brinevo.api.gyarados.model.common.EventTracking
import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo
import java.util.UUID

class CmpTracker(private val cmpManager: CmpView) : EventTracker {
    private var pageId = newPageId()

    private fun newPageId(): String {
        return UUID.randomUUID().toString()
    }

    override fun sendStart() {
        super.sendStart()
    }

    override fun trackClick(
        label: String,
        standardTrackingInfo: StandardTrackingInfo?
    ) {
        for (listener in cmpManager.purposes) {
            if (listener != null) {
                listener.onLabel(label, pageId, standardTrackingInfo)
            }
        }
    }

    override fun startSession(trackingInfo: StandardTrackingInfo) {
        // The id is replaced before any listener is notified, so onSessionStart and every later
        // call until the next session carry the same new id.
        pageId = newPageId()
        for (listener in cmpManager.purposes) {
            if (listener != null) {
                listener.onSessionStart(trackingInfo, pageId)
            }
        }
    }

    override fun trackEventObject(
        eventTracking: EventTracking,
        standardTrackingInfo: StandardTrackingInfo?,
        destinationUrl: String
    ) {
        super.trackEventObject(eventTracking, standardTrackingInfo, destinationUrl)
    }

    override fun trackScreen(trackingInfo: StandardTrackingInfo) {
        for (listener in this.cmpManager.purposes) {
            if (listener != null) {
                listener.onScreenEnd(trackingInfo, pageId)
            }
        }
    }

    override fun trackEvent(
        category: String,
        action: String,
        label: String,
        standardTrackingInfo: StandardTrackingInfo?,
        destinationUrl: String?
    ) {
        for (listener in this.cmpManager.purposes) {
            if (listener != null) {
                listener.onEvent(
                    category,
                    action,
                    label,
                    pageId,
                    standardTrackingInfo,
                    destinationUrl
                )
            }
        }
    }

    override fun sendStop() {
        super.sendStop()
    }
}
