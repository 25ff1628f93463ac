/*
 * Keeps the current paywall and sheet listener for a PaywallController and turns a purchase result
 * into tracking calls and, on failure, an error dialog. isEligible first tracks the checkout start
 * and cart add, then tracks completion for a success, or logs, tracks the abort and picks a dialog
 * for a failure. Dialog buttons navigate through the dispatcher to customer support or the
 * profile. Failures while dispatching are reported and not thrown.
 */
package app.paywall

import android.content.DialogInterface
import app.billing.BillingConfirmationError
import app.billing.BillingDialogCreator
import app.billing.PurchaseResult
import app.billing.SubscriptionDetails
import app.billing.ServiceUnavailableError
import app.billing.UserCancelledError
import app.navigation.Action
import app.navigation.Dispatcher
import app.overlay.CrashReporter
import app.tracking.purchase.AdTracker
import logging.Logger
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.config.model.Identifier
import se.brinevo.api.gyarados.model.article.items.AppPaywall
import se.brinevo.api.gyarados.model.article.items.PaywallOrderInfo
import se.brinevo.api.gyarados.model.common.link.AppActionLink
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo
import se.brinevo.lib.navigation.NavigationRequest

class PaywallBillingHandler(
    private val expConfig: ExpConfig
) : PaywallController {

    /**
     * Null means there is no sheet state, and dismiss sets it back to null.
     */
    private var sheetListener: SheetListener? = null
    private var paywall: AppPaywall? = null

    override fun getPaywallState(): SheetListener? = sheetListener
    override fun getPaywall(): AppPaywall? = paywall

    override fun isEligible(
        subscriptionDetails: SubscriptionDetails,
        orderInfo: PaywallOrderInfo,
        trackingInfo: StandardTrackingInfo?,
        event: PurchaseResult,
        dispatcher: Dispatcher,
        billingDialogCreator: BillingDialogCreator,
        billingTracker: AdTracker
    ): Boolean {
        // Tracked before the result is inspected, so successful and failed purchases both count as
        // started checkouts and cart adds.
        billingTracker.trackCheckoutStarted(subscriptionDetails, trackingInfo)
        billingTracker.trackCartAdd(
            subscriptionDetails,
            trackingInfo
        )

        // Only Success returns true. Failure, and any result that matches neither branch, falls
        // through to false.
        when (event) {
            is PurchaseResult.Success -> {
                billingTracker.trackPurchaseComplete(
                    event.purchaseDetails,
                    event.purchases,
                    trackingInfo
                )
                billingTracker.trackCheckoutComplete(
                    event.purchaseDetails,
                    event.purchases,
                    trackingInfo
                )
                return true
            }
            is PurchaseResult.Failure -> {
                // The check means the log string is built only when at least one logging tree is
                // present.
                if (Logger.treeCount() > 0) {
                    Logger.d(null, "PurchaseError $event")
                }
                billingTracker.trackPurchaseAborted(event.error, trackingInfo)
                // show dialog
                handleBillingError(event, dispatcher, billingDialogCreator)
            }
        }
        return false
    }

    override fun dismiss() {
        updateSheetListener(null)
    }

    override fun setPaywall(paywall: AppPaywall?) {
        this.paywall = paywall
    }

    override fun setPaywallState(newState: SheetListener) {
        updateSheetListener(newState)
    }

    /**
     * Both setPaywallState and dismiss write the listener through this method.
     */
    fun updateSheetListener(dispatcherRequest: SheetListener?) {
        sheetListener = dispatcherRequest
    }

    private fun handleBillingError(
        purchaseResult: PurchaseResult.Failure,
        dispatcher: Dispatcher,
        billingDialogCreator: BillingDialogCreator
    ) {
        // Every error dialog shares this one listener, which opens customer support.
        val okListener =
            DialogInterface.OnClickListener { dialog, which -> openCustomerSupport(dispatcher, dialog, which) }

        // A cancelled purchase shows nothing. Service-unavailable errors and unlisted errors get
        // the standard dialog. A confirmation error gets the second dialog, whose restore button
        // opens the profile.
        when (purchaseResult.error) {
            is UserCancelledError -> Unit
            is ServiceUnavailableError -> {
                billingDialogCreator.showStandardErrorDialog(okListener)
            }
            is BillingConfirmationError -> {
                if (Logger.treeCount() > 0) {
                    Logger.d(null, "billing conf error $purchaseResult")
                }
                if (Logger.treeCount() > 0) {
                    Logger.d(null, "billing conf error ${purchaseResult.error}")
                }
                billingDialogCreator.showBffErrorDialog(
                    okListener, restoreAction = DialogInterface.OnClickListener { dialog, which ->
                        openProfile(dispatcher, dialog, which)
                    })
            }
            else -> billingDialogCreator.showStandardErrorDialog(okListener)
        }
    }

    /**
     * Opens the customer support URL from the config endpoints as a standard-article link.
     */
    private fun openCustomerSupport(dispatcher: Dispatcher, dialog: DialogInterface, which: Int) {
        dispatchAction(
            NavigationRequest.LinkRequest(
                StandardLink(Link.Type.STANDARD_ARTICLE, expConfig.endpoints.customerSupportUrl)
            ),
            dispatcher
        )
    }

    /**
     * Dispatches an app action link to the profile screen.
     */
    private fun openProfile(dispatcher: Dispatcher, dialog: DialogInterface, which: Int) {
        dispatchAction(
            NavigationRequest.LinkRequest(AppActionLink(Identifier.PROFILE)),
            dispatcher
        )
    }

    /**
     * Any throwable from dispatch is reported to CrashReporter, so a failing navigation from a
     * dialog button does not crash the click handler.
     */
    private fun dispatchAction(action: Action, dispatcher: Dispatcher) {
        try {
            dispatcher.dispatch(action)
        } catch (th: Throwable) {
            CrashReporter.report(th)
        }
    }
}
