/*
 * Turns the app's tracking callbacks into Reynolds page views and events. Each public callback
 * builds its own dimension map. sendPageEvent or sendEvent then lays that map over lazily built
 * common dimensions and adds push and session dimensions before handing everything to the
 * ReynoldsTracker. Page views also carry a pageview count metric. onSessionStart stores the page
 * id that later page-info maps report. A page view whose link matches the shared TrackerHelper
 * consumes that helper's push data and resets it, so the data is reported once.
 */
package app.tracking.purchase

import android.net.Uri
import app.bip.BipSessionStore2
import app.config2.AppSettings
import app.entitlement.EntitlementProvider
import app.extensions.toIntString
import app.util.ConnectivityMonitor
import logging.Logger
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo
import se.brinevo.api.meowth.Meowth
import se.brinevo.lib.tracking.TrackingSource
import se.brinevo.lib.tracking.reynolds.ReynoldsDimension
import se.brinevo.lib.tracking.reynolds.ReynoldsEvent
import tracking.AnalyticsTracker
import tracking.TrackerHelper
import tracking.TrackerListener

/**
 * The constructor arguments are only copied into the private fields below; nothing is sent during
 * construction.
 */
class HybridTracker(
        reynoldsTracker: ReynoldsTracker,
        env: AppSettings,
        loginSessionController: BipSessionStore2,
        meowth: Meowth,
        config: ExpConfig,
        trackerHelper: TrackerHelper,
        deviceInfo: ConnectivityMonitor,
        entitlementProvider: EntitlementProvider
) : TrackerListener, AnalyticsTracker {
    private val reynolds: ReynoldsTracker = reynoldsTracker
    private val env: AppSettings = env
    private val loginSessionController: BipSessionStore2 = loginSessionController
    private val meowth: Meowth = meowth
    private val config: ExpConfig = config
    private val trackerHelper: TrackerHelper = trackerHelper
    private val deviceInfo: ConnectivityMonitor = deviceInfo
    private val entitlementProvider: EntitlementProvider = entitlementProvider

    /**
     * Set only by onSessionStart. buildPageInfo reports the latest value, or an empty string
     * before the first session start.
     */
    private var pageViewId: String? = null

    /**
     * Built once, on first send, so later changes to active features, config version, client id or
     * the tablet flag are not reflected. Orientation is always reported as portrait.
     */
    private val commonParams: Map<ReynoldsDimension, String> by lazy {
        mapOf(
                ReynoldsDimension.CLIENT_ID to reynolds.clientId,
                ReynoldsDimension.APP_NAME to env.appName,
                ReynoldsDimension.APP_VERSION to env.appVersion.toString(),
                ReynoldsDimension.REMOTE_FEATURES to meowth.activeFeatureIdentifiers.joinToString("|"),
                ReynoldsDimension.DEVICE_CATEGORY to resolveDeviceCategory(),
                ReynoldsDimension.DEVICE_ORIENTATION to "portrait",
                ReynoldsDimension.REMOTE_CONFIG_VERSION to config.version
        )
    }

    /**
     * Placed under each page view's metrics, so a caller entry for the same event replaces the
     * count of 1.
     */
    private val viewCounts: Map<ReynoldsEvent, Float> by lazy {
        mapOf(
                ReynoldsEvent.VIEW_PAGEVIEW to 1f,
                ReynoldsEvent.VIEW_PAGEVIEW_SLIDESHOW to 1f
        )
    }

    // The helper only applies when the link and its tracking URL end in the same path segment.
    private fun matchPushTracking(matchLink: String?, pushTracking: TrackerHelper): TrackerHelper? {
        // Example: a link whose path ends in 123 and a tracking URL whose path ends in 123 match,
        // and a null link never matches. When neither has a path segment, both sides are null and
        // equal, so an empty non-null link matches a helper with no tracking URL.
        val pushLinkLastPathSegment = Uri.parse(matchLink.orEmpty()).getLastPathSegment()
        val urlLastPathSegment = Uri.parse(pushTracking.trackingUrl ?: "").getLastPathSegment()

        return if (matchLink != null && pushLinkLastPathSegment == urlLastPathSegment) {
            return pushTracking
        } else {
            null
        }
    }

    /**
     * A null trackingInfo yields an empty map, with no page dimensions at all, not even
     * PAGEVIEW_ID. Otherwise every key is present, with an empty string for any missing value. The
     * map is mutable so onEvent can add DESTINATION.
     */
    private fun buildPageInfo(trackingInfo: StandardTrackingInfo?): MutableMap<ReynoldsDimension, String> {
        if (trackingInfo == null) {
            return mutableMapOf()
        }

        // Page levels fill slots one to five in order. For example, levels [sport, fotboll] give
        // PAGELEVEL_1 sport, PAGELEVEL_2 fotboll and empty strings for 3 to 5. Levels past the
        // fifth are dropped.
        return mutableMapOf(
                ReynoldsDimension.CONTENT_TYPE to trackingInfo.contentType.orEmpty(),
                ReynoldsDimension.CONTENT_ID to trackingInfo.contentId.orEmpty(),
                ReynoldsDimension.TITLE to trackingInfo.title.orEmpty(),
                ReynoldsDimension.PAGEVIEW_ID to (pageViewId ?: ""),
                ReynoldsDimension.PAGE_NAME to trackingInfo.pageName.orEmpty(),
                ReynoldsDimension.PUBLISH_DATE to (trackingInfo.publishDateDatepartSweden ?: ""),
                ReynoldsDimension.IS_PREMIUM to (trackingInfo.isPremium?.toIntString() ?: ""),
                ReynoldsDimension.CONTEXT to (trackingInfo.sourceType ?: ""),
                ReynoldsDimension.PAGELEVEL_1 to (trackingInfo.pageLevels?.getOrNull(0) ?: ""),
                ReynoldsDimension.PAGELEVEL_2 to (trackingInfo.pageLevels?.getOrNull(1) ?: ""),
                ReynoldsDimension.PAGELEVEL_3 to (trackingInfo.pageLevels?.getOrNull(2) ?: ""),
                ReynoldsDimension.PAGELEVEL_4 to (trackingInfo.pageLevels?.getOrNull(3) ?: ""),
                ReynoldsDimension.PAGELEVEL_5 to (trackingInfo.pageLevels?.getOrNull(4) ?: "")
        )
    }

    /**
     * Called only from commonParams, so its result is fixed after the first send.
     */
    private fun resolveDeviceCategory(): String {
        return if (env.isTablet) {
            "tablet hybrid app"
        } else {
            "mobile hybrid app"
        }
    }

    private fun buildPushParams(pushLink: String?): Map<ReynoldsDimension, String> {
        // With a null link, as in every sendEvent call, the helper never matches. Push data and id
        // are then empty and the entry point falls back to INTERNAL.
        val pushTracking = matchPushTracking(pushLink, trackerHelper)
        val pushData = pushTracking?.getPushTracking()?.data ?: ""
        val pushId = pushTracking?.getPushTracking()?.pushId ?: ""
        val entryPoint = pushTracking?.trackingType ?: TrackingSource.INTERNAL
        // Reset after its values are read, so matched push data is attached to one page view only.
        // When nothing matched, the helper is left untouched.
        pushTracking?.reset()

        // Unlike commonParams, these values are read on every send, so login, Wi-Fi, dark mode and
        // entitlement reflect the current state.
        return mapOf(
                ReynoldsDimension.IS_REGISTERED_USER to loginSessionController.isLoggedIn.toIntString(),
                ReynoldsDimension.PUSH_DATA to pushData,
                ReynoldsDimension.PUSH_ID to pushId,
                ReynoldsDimension.HAS_WI_FI to deviceInfo.isOnWifi.toIntString(),
                ReynoldsDimension.HAS_DARK_MODE to deviceInfo.isDarkMode.toIntString(),
                ReynoldsDimension.USER_ACCOUNT_SOURCE to entitlementProvider.getEntitlement(),
                ReynoldsDimension.ENTRY_POINT to entryPoint.toString()
        )
    }

    /**
     * Merge order matters: caller dimensions override common ones with the same key, and push
     * parameters override both. The push lookup uses a null link, so events never consume push
     * tracking.
     */
    private fun sendEvent(
            category: String,
            action: String,
            label: String,
            dimensions: Map<ReynoldsDimension, String>,
            metrics: Map<ReynoldsEvent, Float> = emptyMap(),
            product: BillingProduct? = null,
            purchaseAction: Action? = null,
    ) {
        reynolds.trackEvent(
                category = category,
                action = action,
                label = label,
                dimensions = commonParams
                        .plus(dimensions)
                        .plus(buildPushParams(null)),
                metrics = metrics,
                product = product,
                purchaseAction = purchaseAction
        )
    }

    /**
     * Uses the same merge order as sendEvent, but the link URL is matched against the push helper.
     * The first matching page view therefore takes and clears the push data.
     */
    private fun sendPageEvent(title: String, dimensions: Map<ReynoldsDimension, String>, metrics: Map<ReynoldsEvent, Float>, linkUrl: String) {
        reynolds.trackPageView(
                title = title,
                linkUrl = linkUrl,
                dimensions = commonParams
                        .plus(dimensions)
                        .plus(buildPushParams(linkUrl)),
                metrics = viewCounts.plus(metrics)
        )
    }

    /**
     * Purchases send the page info of trackingInfo plus the billing product and its action, with
     * no metrics.
     */
    fun trackProductPurchase(category: String, action: String, label: String, trackingInfo: StandardTrackingInfo?, productPurchaseEvent: PurchaseEvent) {
        Logger.d { "category = $category, action = $action, label = $label, tracking info = $trackingInfo, productPurchaseEvent = $productPurchaseEvent" }
        sendEvent(
                category = category,
                action = action,
                label = label,
                dimensions = buildPageInfo(trackingInfo),
                product = productPurchaseEvent.billingProduct,
                purchaseAction = productPurchaseEvent.action
        )
    }

    /**
     * These fixed page dimensions override common values with the same key. The empty link URL
     * still goes through the push match.
     */
    override fun trackMinalagView() {
        sendPageEvent(
                "minalag",
                mapOf(
                        ReynoldsDimension.CONTENT_TYPE to "league",
                        ReynoldsDimension.TITLE to "minalag",
                        ReynoldsDimension.PAGE_NAME to "minalag:league",
                        ReynoldsDimension.PAGELEVEL_1 to "minalag"
                ),
                emptyMap(),
                ""
        )
    }

    /**
     * A non-null context is added as DESTINATION on top of the page info. With a null
     * trackingInfo, the event carries only that destination plus the common and session
     * dimensions.
     */
    override fun onEvent(category: String, action: String, label: String, pageId: String, trackingInfo: StandardTrackingInfo?,
                         context: String?) {
        val dimensions = buildPageInfo(trackingInfo)
        if (context != null) {
            dimensions[ReynoldsDimension.DESTINATION] = context
        }

        sendEvent(
                category = category,
                action = action,
                label = label,
                dimensions = dimensions
        )
    }

    /**
     * Turns a bare label into a click event in the action category.
     */
    override fun onLabel(label: String, pageId: String, trackingInfo: StandardTrackingInfo?) {
        onEvent("action", "click", label, pageId, trackingInfo)
    }

    /**
     * Sends only common, push and count data. linkUrl goes both to the tracker and to the push
     * match.
     */
    override fun trackVideoPlayer(linkUrl: String) {
        sendPageEvent("videoplayer", mutableMapOf(), mutableMapOf(), linkUrl)
    }

    /**
     * The league name is lowercased into the page name; for example, Allsvenskan gives
     * minalag:team:allsvenskan.
     */
    override fun trackTeamView(league: String) {
        sendPageEvent(
                "minalag",
                mapOf(
                        ReynoldsDimension.CONTENT_TYPE to "team",
                        ReynoldsDimension.TITLE to "minalag",
                        ReynoldsDimension.PAGE_NAME to "minalag:team:${league.lowercase()}",
                        ReynoldsDimension.PAGELEVEL_1 to "minalag"
                ),
                emptyMap(),
                ""
        )
    }

    override fun trackLifestyleView() {
        sendPageEvent(
                "livsstil",
                mapOf(
                        ReynoldsDimension.CONTENT_TYPE to "etta",
                        ReynoldsDimension.TITLE to "livsstil",
                        ReynoldsDimension.PAGE_NAME to "livsstil:etta",
                        ReynoldsDimension.PAGELEVEL_1 to "livsstil"
                ),
                emptyMap(),
                ""
        )
    }

    override fun trackFeedView() {
        sendPageEvent(
                "minfeed",
                mapOf(
                        ReynoldsDimension.CONTENT_TYPE to "etta",
                        ReynoldsDimension.TITLE to "minfeed",
                        ReynoldsDimension.PAGE_NAME to "minfeed:etta",
                        ReynoldsDimension.PAGELEVEL_1 to "minfeed"
                ),
                emptyMap(),
                ""
        )
    }

    /**
     * The page id is stored before sending, so this page view's own PAGEVIEW_ID and later events
     * carry it.
     */
    override fun onSessionStart(trackingInfo: StandardTrackingInfo, pageId: String) {
        this.pageViewId = pageId

        this.sendPageEvent(
                trackingInfo.title.orEmpty(),
                buildPageInfo(trackingInfo),
                emptyMap(),
                trackingInfo.linkUrl.orEmpty()
        )
    }
}
