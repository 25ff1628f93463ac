package app.navigation

import se.brinevo.api.fcm.PushTracking
import se.brinevo.lib.tracking.TrackingSource

/**
 * A navigation request that the [Dispatcher] can route. Its tracking fields go to the tracking
 * state before it is routed; only a link request carries an origin URL.
 */
interface Action {
    val trackingType: TrackingSource
    val pushTracking: PushTracking?
    val originUrl: String?
        get() = null
}
