/*
 * Represents each kind of navigation a caller can request as one subclass of a sealed hierarchy,
 * so a `when` over a request can cover every case. Each subclass carries its own payload alongside
 * the mutable tracking fields it inherits from the base class.
 */
package se.brinevo.lib.navigation

import android.os.Bundle
import app.article.LinkTarget
import app.navigation.Action
import se.brinevo.api.fcm.PushTracking
import se.brinevo.api.gyarados.model.common.EventTracking
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.lib.tracking.TrackingSource

/**
 * These fields are not constructor parameters of the data subclasses, so equals, hashCode,
 * toString and copy ignore them, and a copy goes back to the defaults ("unknown", null, INTERNAL,
 * null).
 */
sealed class NavigationRequest(
        var source: String = "unknown",
        var referrerUrl: String? = null,
        var trackingType: TrackingSource = TrackingSource.INTERNAL,
        var pushTracking: PushTracking? = null
) {
    data class LinkRequest(
            val link: Link,
            override var originUrl: String? = null,
            var originSections: ArrayList<String>? = null,
            val tracking: EventTracking? = null,
            val isPremium: Boolean = false
    ) : NavigationRequest(), Action

    data class UrlRequest(
            val url: String,
            var originUrl: String? = null
    ) : NavigationRequest()

    data class ActionRequest(
            val action: NavigationEvent,
            val args: Bundle = Bundle()
    ) : NavigationRequest(), Action

    data class FullscreenVideoRequest(
            val contentUrl: String,
            val videoContext: String,
            val videoResource: LinkTarget,
            var originSections: ArrayList<String>? = null
    ) : NavigationRequest(), Action

    data class ShareRequest(
            val headline: String,
            val url: String,
            val method: ShareMethod = ShareMethod.INTENT,
            ) : NavigationRequest(), Action {
        /**
         * A ShareRequest built without a method uses INTENT.
         */
        enum class ShareMethod { INTENT, COPY_URL }
    }

    object EmptyRequest : NavigationRequest(), Action
}
