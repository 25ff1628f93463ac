/*
 * Drives a paywall bottom sheet: it loads a paywall, reusing the one held by the paywall
 * controller or fetching and storing it, maps its items with the page theme's content into feed
 * items, and posts them as ViewState through LiveData. Purchases run on the main thread behind a
 * progress dialog. After a purchase passes the controller's eligibility check, or when the session
 * manager calls back, the sheet either closes through dismissedState for a subscriber or shows the
 * paywall again. setTheme must run before loading, because nothing is emitted without theme
 * content.
 */
package se.brinevo.lib.ui.paywall

import io.reactivex.schedulers.Schedulers
import android.content.DialogInterface
import androidx.lifecycle.MutableLiveData
import app.bip.BipNavigator
import app.billing.BillingDialogCreator
import app.billing.InAppBillingClient
import app.billing.SubscriptionDetails
import app.article.ContentApi
import app.navigation.Action
import app.navigation.Dispatcher
import app.entitlement.EntitlementProvider
import app.entitlement.Refreshable
import app.entitlement.SessionManager
import app.feed.items.FeedItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.paywall.ArticleItemMapper
import app.paywall.PaywallController
import app.overlay.CrashReporter
import se.brinevo.api.config.model.PageTheme
import se.brinevo.api.gyarados.model.article.items.AppPaywall
import se.brinevo.api.gyarados.model.article.items.Paywall
import se.brinevo.api.gyarados.model.article.items.PaywallOrderInfo
import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo
import se.brinevo.lib.navigation.NavigationRequest
import se.brinevo.shared.base.BaseViewModel
import app.injection.ThemeResolver
import app.tracking.purchase.AdTracker

class PaywallSheetViewModel(
    private val deviceApi: ContentApi,
    private val pageHeaderResolver: ThemeResolver,
    private val dispatcher: Dispatcher,
    private val inAppBillingClient: InAppBillingClient,
    private val sessionManager: SessionManager,
    private val paywallConverter: ArticleItemMapper,
    private val paywallManager: PaywallController,
    private val billingTracker: AdTracker,
    private val billingDialogCreator: BillingDialogCreator,
    private val bipSessionManager: BipNavigator,
    private val entitlementProvider: EntitlementProvider
) : BaseViewModel(), Refreshable {

    /**
     * Set by setTheme; while it or its content is null, emitPaywall posts nothing.
     */
    private var pageTheme: PageTheme? = null

    val paywallState = MutableLiveData<ViewState>()
    /**
     * Posted true once, when the sheet should close; nothing here posts false.
     */
    val dismissedState = MutableLiveData<Boolean>()

    sealed class ViewState {
        data class Paywall(val content: List<FeedItem>) : ViewState()
    }

    /**
     * Pairs with removeListener in onCleared, so the session manager drops this view model when it
     * is cleared.
     */
    init {
        sessionManager.addListener(this)
    }

    // Closes the sheet once the user is entitled, otherwise shows the paywall again
    override fun onCancelled() {
        if (entitlementProvider.isSubscriber()) {
            dismissPaywallSheet()
        } else {
            reload()
        }
    }

    /**
     * Tells the controller's paywall state first, then signals the view to close.
     */
    private fun dismissPaywallSheet() {
        paywallManager.paywallState?.onCancelled()
        dismissedState.postValue(true)
    }

    /**
     * Sets showLogin on the first Paywall item, then re-emits. first() needs at least one Paywall
     * item in the list and throws when there is none.
     */
    private fun reload(showLogin: Boolean = false) {
        paywallManager.paywall?.let { paywall ->
            paywall.items
                .filterIsInstance<Paywall>()
                .first()
                .showLogin = showLogin
            CoroutineScope(Dispatchers.IO).launch {
                emitPaywall(paywall)
            }
        }
    }

    override fun onCleared() {
        sessionManager.removeListener(this)
        // Clears the shared cache, so the next getPaywall fetches a fresh paywall.
        paywallManager.paywall = null
        super.onCleared()
    }

    /**
     * Needs paywallState to already hold a Paywall, because the cast fails otherwise. Only the
     * element equal to item is replaced: with i = 1 it becomes a copy whose currentlySelectedPlan
     * is item.subscriptions[1].
     */
    fun updateItemOption(item: FeedItem.PayWallItem, i: Int) {
        paywallState.postValue(
            ViewState.Paywall(
                (paywallState.value as ViewState.Paywall).content.map {
                    when (it) {
                        item -> item.copy(currentlySelectedPlan = item.subscriptions[i])
                        else -> it
                    }
                }
            )
        )
    }

    fun navigate(link: NavigationRequest.LinkRequest) {
        dispatcher.dispatch(link)
    }

    fun setTheme(url: String) {
        pageTheme = pageHeaderResolver.resolveTheme(url)
    }

    /**
     * A paywall already held by the controller is re-emitted without a network call. Otherwise the
     * fetch runs on the io scheduler, and the result is cached before it is emitted. Fetch errors
     * are only reported, so no state is posted.
     */
    fun getPaywall(url: String) {
        paywallManager.paywall?.let { paywall ->
            CoroutineScope(Dispatchers.IO).launch {
                emitPaywall(paywall)
            }
        } ?: run {
            deviceApi.getPaywall(url, bipSessionManager)
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { paywall ->
                        paywallManager.paywall = paywall
                        emitPaywall(paywall)
                    },
                    { e1 ->
                        CrashReporter.report(e1)
                    }
                )
                .also(disposables::add)
        }
    }

    /**
     * The mapper receives the paywall, its items and the theme content. postValue is used because
     * callers run off the main thread.
     */
    private fun emitPaywall(paywall: AppPaywall) {
        pageTheme?.content?.let { content ->
            paywallState.postValue(
                ViewState.Paywall(
                    paywallConverter.mapItems(
                        paywall,
                        paywall.items,
                        content
                    )
                )
            )
        }
    }

    /**
     * Any throwable from dispatch is reported and swallowed, so a failing action never reaches the
     * caller.
     */
    fun handleRequest(request: Action) {
        try {
            dispatcher.dispatch(request)
        } catch (e1: Throwable) {
            CrashReporter.report(e1)
        }
    }

    fun enableAuth() {
        inAppBillingClient.setUsed(
            true
        )
    }

    fun onDismiss() {
        paywallManager.paywallState?.onDismiss()
    }

    fun purchaseSubscription(
        subscriptionDetails: SubscriptionDetails,
        orderInfo: PaywallOrderInfo,
        trackingInfo: StandardTrackingInfo?
    ) {
        // The dialog is dismissed after purchase returns, whatever its result. A true eligibility
        // result then goes through the same subscriber check as a session callback.
        GlobalScope.launch(Dispatchers.Main) {
            val dialog: DialogInterface = billingDialogCreator.showProgressDialog()
            inAppBillingClient.purchase(
                subscriptionDetails = subscriptionDetails,
                paywallOrderInfo = orderInfo
            ).let {
                dialog.dismiss()
                if (paywallManager.isEligible(
                        subscriptionDetails,
                        orderInfo,
                        trackingInfo,
                        it,
                        dispatcher,
                        billingDialogCreator,
                        billingTracker
                    )
                ) {
                    onCancelled()
                }
            }
        }
    }
}
