package app.billing

import u1.SkuDetails

object SubscriptionDetailsFactory {
    /**
     * Each call builds a new SubscriptionDetails around the given skuDetails.
     */
    fun create(skuDetails: SkuDetails): SubscriptionDetails = SubscriptionDetails(skuDetails)
}
