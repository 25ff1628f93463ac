/*
 * Builds a BillingClient for the given context that reports purchase updates to the supplied
 * listener and accepts pending purchases.
 */
package app.billing

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchasesUpdatedListener

class DefaultBillingClientFactory(private val context: Context) : BillingClientFactory {
    override fun createClient(listener: PurchasesUpdatedListener): BillingClient {
        return BillingClient.newBuilder(context).setListener(listener).enablePendingPurchases().build()
    }
}
