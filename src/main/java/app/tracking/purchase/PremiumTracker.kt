/*
 * Reports premium subscription funnel steps to a tracker: plan clicks, cart add, checkout start
 * and completion, purchase completion and aborts. Each step is sent as category, action and label
 * strings plus a PurchaseEvent built from plan data. The tracker list is read afresh through the
 * supplied function on every report, and if it holds no HybridTracker the report is dropped.
 * Methods given a list send one event per element, so an empty list sends nothing.
 */
package app.tracking.purchase

import app.billing.SubscriptionDetails
import com.android.billingclient.api.Purchase
import se.brinevo.api.gyarados.model.article.items.PaywallOrderInfo
import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo
import tracking.TrackerListener

class PremiumTracker constructor(private val trackers: () -> Array<TrackerListener>) : AdTracker {

    companion object {}

    /**
     * The throwable is not included in the report, and the event carries neither product nor
     * action attributes.
     */
    override fun trackPurchaseAborted(e: Throwable, info: StandardTrackingInfo?) {
        getTracker()?.trackProductPurchase(
            "premium",
            "purchase aborted",
            "error",
            info,
            PurchaseEvent(null, null)
        )
    }

    /**
     * Sends cost 1, whereas trackCheckoutComplete sends cost 2 under the same "checkout" action
     * name.
     */
    override fun trackCheckoutStarted(currentlySelectedPlan: SubscriptionDetails, info: StandardTrackingInfo?) {
        getTracker()?.trackProductPurchase(
            category = "premium",
            action = "checkout",
            label = "checkout started",
            trackingInfo = info,
            productPurchaseEvent = PurchaseEvent(
                billingProduct = BillingProduct()
                    .setPrice(currentlySelectedPlan.priceAmount)
                    .setId("exp.premium")
                    .setName("Acme Premium ${currentlySelectedPlan.productId}")
                    .setQuantity(1)
                    .setCampaign("AcmePremiumStandard"),
                action = Action("checkout").setCost(1).setColumn("iap")
            )
        )
    }

    override fun trackCheckoutComplete(
        purchaseDetails: Pair<SubscriptionDetails, PaywallOrderInfo?>,
        purchases: List<Purchase>,
        info: StandardTrackingInfo?
    ) {
        // Price and name come from purchaseDetails.first for every purchase, so only the order id
        // differs between the events sent.
        purchases.forEach {
            getTracker()?.trackProductPurchase(
                "premium",
                "checkout",
                "checkout complete",
                info,
                PurchaseEvent(
                    billingProduct = BillingProduct()
                        .setPrice(purchaseDetails.first.priceAmount)
                        .setId("exp.premium")
                        .setName("Acme Premium ${purchaseDetails.first.productId}")
                        .setQuantity(1)
                        .setCampaign("AcmePremiumStandard"),
                    action = Action("checkout")
                        .setCost(2)
                        .setTitle(it.orderId)
                        .setTitleColorCode("1 month trial")
                        .setColumn("iap")
                )
            )
        }
    }

    override fun trackPlanClick(
        currentlyAvailablePlans: List<SubscriptionDetails>,
        info: StandardTrackingInfo?
    ) {
        // Sends one click event per available plan, so three plans give three events. The variant
        // is the info title, or an empty string when info is absent.
        currentlyAvailablePlans.forEach {
            getTracker()?.trackProductPurchase(
                category = "premium",
                action = "click",
                label = "premium click",
                trackingInfo = info,
                productPurchaseEvent = PurchaseEvent(
                    billingProduct = BillingProduct()
                        .setPrice(it.priceAmount)
                        .setId("exp.premium")
                        .setName("Acme Premium ${it.productId}")
                        .setVariant(info?.let { info -> info.title } ?: ""),
                    action = Action("click").setPalette("main column")
                )
            )
        }
    }

    override fun trackCartAdd(
        currentlySelectedPlan: SubscriptionDetails,
        info: StandardTrackingInfo?
    ) {
        // Unlike the other steps, this action carries only its name, with no cost, column or order
        // id.
        getTracker()?.trackProductPurchase(
            "premium",
            "click",
            "cart add",
            info,
            PurchaseEvent(
                billingProduct = BillingProduct()
                    .setPrice(currentlySelectedPlan.priceAmount)
                    .setId("exp.premium")
                    .setName("Acme Premium ${currentlySelectedPlan.productId}")
                    .setQuantity(1)
                    .setCampaign("AcmePremiumStandard"),
                action = Action("add")
            )
        )
    }

    override fun trackPurchaseComplete(
        purchaseDetails: Pair<SubscriptionDetails, PaywallOrderInfo?>,
        purchases: List<Purchase>,
        info: StandardTrackingInfo?
    ) {
        // The plan price is sent twice: as the product price and again as the action's rate
        // string, alongside the order id as the title.
        purchases.forEach {
            getTracker()?.trackProductPurchase(
                "premium",
                "purchase complete",
                "purchase",
                info,
                PurchaseEvent(
                    billingProduct = BillingProduct()
                        .setPrice(purchaseDetails.first.priceAmount)
                        .setId("exp.premium")
                        .setName("Acme Premium ${purchaseDetails.first.productId}")
                        .setQuantity(1)
                        .setCampaign("AcmePremiumStandard"),
                    action = Action("purchase")
                        .setTitle(it.orderId)
                        .setRate(purchaseDetails.first.priceAmount)
                        .setColumn("iap")
                )
            )
        }
    }

    /**
     * Picks the last HybridTracker in the current array. filterIsInstance skips the other listener
     * types, and lastOrNull gives null when nothing matches.
     */
    private fun getTracker(): HybridTracker? {
        return trackers().filterIsInstance<HybridTracker>().lastOrNull()
    }
}
