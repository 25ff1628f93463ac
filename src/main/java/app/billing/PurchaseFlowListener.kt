package app.billing

/**
 * Opens the store's purchase sheet for a plan; the main view is the one listener.
 */
interface PurchaseFlowListener {
    fun startPurchase(subscription: SubscriptionDetails)
}
