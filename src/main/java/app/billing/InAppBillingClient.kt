package app.billing

import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import se.brinevo.api.gyarados.model.article.items.PaywallOrderInfo

/**
 * The store's billing: plans and prices, purchase, restore. It follows the lifecycle of the
 * activity that observes it.
 */
interface InAppBillingClient : DefaultLifecycleObserver {
    /**
     * While set, the connection outlives the next destroy of the activity.
     */
    fun isUsed(): Boolean
    fun setUsed(used: Boolean)

    suspend fun querySkuDetails(skuList: List<String>): List<SubscriptionDetails>

    /**
     * Keeps the product ids that belong to this app.
     */
    fun filterSkus(skuList: List<String>): List<String>

    suspend fun purchaseSubscription(subscriptionDetails: SubscriptionDetails, paywallOrderInfo: PaywallOrderInfo?): PurchaseResult

    suspend fun restoreSubscriptions(): List<PurchaseResult>

    fun launchBillingFlow(activity: Activity, subscriptionDetails: SubscriptionDetails)

    // The names that the paywall view models and the main view call.
    suspend fun purchase(subscriptionDetails: SubscriptionDetails, paywallOrderInfo: PaywallOrderInfo?) =
        purchaseSubscription(subscriptionDetails, paywallOrderInfo)
    fun launchPurchase(activity: Activity, subscriptionDetails: SubscriptionDetails) =
        launchBillingFlow(activity, subscriptionDetails)
}
