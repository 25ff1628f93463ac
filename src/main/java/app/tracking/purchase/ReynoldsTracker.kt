/*
 * Declares the tracker that HybridTracker forwards to: page views and events with dimension and
 * metric maps, an opt-out switch and a client id. It also observes lifecycle changes.
 */
package app.tracking.purchase

import androidx.lifecycle.DefaultLifecycleObserver
import se.brinevo.lib.tracking.reynolds.ReynoldsDimension
import se.brinevo.lib.tracking.reynolds.ReynoldsEvent
import tracking.TrackerListener

interface ReynoldsTracker : TrackerListener, DefaultLifecycleObserver {
    fun trackPageView(title: String?, linkUrl: String?, dimensions: Map<ReynoldsDimension, String>, metrics: Map<ReynoldsEvent, Float>)

    /**
     * The optional purchase fields default to null, so ordinary events leave them out.
     */
    fun trackEvent(category: String, action: String, label: String? = null, value: Long? = null, dimensions: Map<ReynoldsDimension, String>, metrics: Map<ReynoldsEvent, Float>, product: BillingProduct? = null, purchaseAction: Action? = null)

    fun setOptOut(isOptedOut: Boolean)

    val clientId: String
}
