/*
 * Pairs an optional product with an optional action for one report.
 */
package app.tracking.purchase

data class PurchaseEvent(val billingProduct: BillingProduct?, val action: Action?)
