/*
 * Declares one callback for each step of a premium purchase, and each takes the paywall's tracking
 * info, which may be null; both completion callbacks receive the chosen plan paired with optional
 * order info, together with the Play Billing purchases.
 */
package app.tracking.purchase

import app.billing.SubscriptionDetails
import com.android.billingclient.api.Purchase
import se.brinevo.api.gyarados.model.article.items.PaywallOrderInfo
import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo

/** The premium purchase funnel's events. */
interface AdTracker {
    fun trackPurchaseAborted(e: Throwable, info: StandardTrackingInfo?)
    fun trackCheckoutStarted(currentlySelectedPlan: SubscriptionDetails, info: StandardTrackingInfo?)
    fun trackCheckoutComplete(purchaseDetails: Pair<SubscriptionDetails, PaywallOrderInfo?>, purchases: List<Purchase>, info: StandardTrackingInfo?)
    /**
     * Receives every plan on offer, not only the selected one.
     */
    fun trackPlanClick(currentlyAvailablePlans: List<SubscriptionDetails>, info: StandardTrackingInfo?)
    fun trackCartAdd(currentlySelectedPlan: SubscriptionDetails, info: StandardTrackingInfo?)
    fun trackPurchaseComplete(purchaseDetails: Pair<SubscriptionDetails, PaywallOrderInfo?>, purchases: List<Purchase>, info: StandardTrackingInfo?)
}
