/*
 * Holds the mutable tracking context for the current flow: the source, which starts as INTERNAL,
 * an origin URL, push tracking data and a page id. The accessors are plain reads and writes with
 * no checks.
 */
package tracking

import se.brinevo.api.fcm.PushTracking
import se.brinevo.lib.tracking.TrackingSource

class TrackingState : TrackerHelper {
    private var pushTracking: PushTracking? = null
    private var pageId: String? = null
    override var trackingType: TrackingSource = TrackingSource.INTERNAL
    override var trackingUrl: String? = null

    override fun getPageId(): String? {
        return this.pageId
    }

    override fun getPushTracking(): PushTracking? {
        return this.pushTracking
    }

    override fun setPageId(pageId: String?) {
        this.pageId = pageId
    }

    /**
     * Restores the INTERNAL source and drops the origin URL, push tracking and page id together.
     */
    override fun reset() {
        trackingType = TrackingSource.INTERNAL
        trackingUrl = null
        pushTracking = null
        pageId = null
    }

    override fun setPushTracking(pushTracking: PushTracking?) {
        this.pushTracking = pushTracking
    }
}
