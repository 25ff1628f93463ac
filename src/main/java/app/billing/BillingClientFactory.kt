package app.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchasesUpdatedListener

/**
 * Builds a store billing client that reports purchases to the given listener.
 */
interface BillingClientFactory {
    fun createClient(listener: PurchasesUpdatedListener): BillingClient
}
