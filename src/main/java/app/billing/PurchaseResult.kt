/*
 * Models a purchase outcome: success carries subscription details, optional order info and the
 * purchases; failure carries the error.
 */
package app.billing

import se.brinevo.api.gyarados.model.article.items.PaywallOrderInfo
import com.android.billingclient.api.Purchase

sealed class PurchaseResult {
    data class Success(val purchaseDetails: Pair<SubscriptionDetails, PaywallOrderInfo?>, val purchases: List<Purchase>) : PurchaseResult()

    data class Failure(val error: Throwable) : PurchaseResult()
}
