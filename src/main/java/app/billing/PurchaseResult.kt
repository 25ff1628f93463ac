package app.billing

import se.brinevo.api.gyarados.model.article.items.PaywallOrderInfo
import u1.Purchase

/**
 * Outcome of a purchase: success with subscription and order info, or the failure cause.
 */
sealed class PurchaseResult {
    data class PurchaseSuccess(val purchaseDetails: Pair<SubscriptionDetails, PaywallOrderInfo>, val purchases: List<Purchase>) : PurchaseResult()

    data class PurchaseError(val error: Throwable) : PurchaseResult()
}
