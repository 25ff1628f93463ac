package tracking

import se.brinevo.api.fcm.PushTracking
import se.brinevo.lib.tracking.TrackingSource

/** The tracking context of the current navigation: its source, origin URL, push data and page id. */
interface TrackerHelper {
    var trackingType: TrackingSource
    var trackingUrl: String?
    fun getPageId(): String?
    fun setPageId(pageId: String?)
    fun getPushTracking(): PushTracking?
    fun setPushTracking(pushTracking: PushTracking?)
    fun reset()
}
