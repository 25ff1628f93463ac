/*
 * Wraps the given SKU details in a new SubscriptionDetails.
 */
package app.billing

import com.android.billingclient.api.SkuDetails

object SubscriptionDetailsFactory {
    fun create(skuDetails: SkuDetails): SubscriptionDetails = SubscriptionDetails(skuDetails)
}
