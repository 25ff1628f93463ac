package app.billing

import android.content.Context
import u1.BillingClient
import u1.PurchasesUpdatedListener

class DefaultBillingClientFactory(private val context: Context) : BillingClientFactory {
    /**
     * Each call builds a new client from the stored context, bound to the given listener.
     */
    override fun createClient(listener: PurchasesUpdatedListener): BillingClient {
        return BillingClient.e(context).c(listener).b().a()
    }
}
