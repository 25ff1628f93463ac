/*
 * Wraps the Play Billing client to list subscriptions, run a purchase, and report purchases to a
 * backend that returns entitlements. The class is its own connection listener and purchase
 * listener. onStart builds the client and connects, onBillingServiceDisconnected reconnects with
 * growing delays, and suspend calls first wait briefly for a ready connection. A purchase suspends
 * on a one-shot observer in purchaseUpdates, asks purchaseFlow's listener to start the flow, and
 * resumes when onPurchasesUpdated emits the result. onStart must run before any method that
 * touches billingClient.
 */
package se.brinevo.lib.billing

import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.article.ContentApi
import app.billing.AlreadyOwnedError
import app.billing.BillingClientFactory
import app.billing.BillingConfirmationError
import app.billing.InAppBillingClient
import app.billing.ObserverSlot
import app.billing.PurchaseFlow
import app.billing.PurchaseResult
import app.billing.ServiceUnavailableError
import app.billing.SubscriptionDetails
import app.billing.SubscriptionDetailsFactory
import app.billing.UnknownBillingError
import app.billing.UserCancelledError
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import app.config2.AppSettings
import app.config2.Dispatchers
import app.entitlement.EntitlementProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import logging.Logger
import retrofit2.HttpException
import app.overlay.CrashReporter
import se.brinevo.api.gyarados.model.article.items.PaywallOrderInfo
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import se.brinevo.api.gyarados.model.order.PurchaseOrderResponse
import kotlin.math.pow

class GoogleInAppBillingClient(
    private val deviceApi: ContentApi,
    private val appEnvironment: AppSettings,
    private val billingClientFactory: BillingClientFactory,
    private val dispatcherProvider: Dispatchers,
    private val entitlementProvider: EntitlementProvider,
    private val purchaseFlow: PurchaseFlow,
) : InAppBillingClient,
    BillingClientStateListener,
    PurchasesUpdatedListener,
    DefaultLifecycleObserver {

    /**
     * Set only in onStart, so any call that reaches it before onStart throws because the lateinit
     * is not yet initialized.
     */
    private lateinit var billingClient: BillingClient
    /**
     * Read by onDestroy: while true, teardown is skipped for that one destroy and the flag is
     * cleared.
     */
    private var used: Boolean = false
    /**
     * Millisecond time of the last accepted notifySubscriptionUpdate. Starting at 0 lets the first
     * call pass the one-second check.
     */
    private var lastSubscriptionUpdate: Long = 0
    /**
     * Carries results from onPurchasesUpdated to whichever purchaseSubscriptionSuspend call
     * currently has an observer set.
     */
    private val purchaseUpdates = ObserverSlot<Purchase.PurchasesResult>()

    /**
     * Parent of the reconnect and purchase-start coroutines. As a SupervisorJob, one failing child
     * does not cancel the others, and onDestroy cancels them all.
     */
    private val scope = SupervisorJob()

    /**
     * Being an object, its counter is shared by every instance of this client.
     */
    private object RetryPolicies {
        // Exponent for the next reconnect delay; it is reset to 1 after a successful setup.
        private var retryCounter = AtomicInteger(1)

        // Does not wait for the setup callback. It returns after a fixed delay whether or not the
        // client connected, so callers must check isReady again.
        suspend fun waitUntilBillingReady(
            billingClient: BillingClient,
            listener: BillingClientStateListener,
        ) {
            if (!billingClient.isReady) {

                if (Logger.level > 0) {
                    Logger.log(null, "taskExecutionRetryPolicy billing not ready")
                }
                billingClient.startConnection(listener)
                //if the connection is not ready after 2 second, continue anyway
                delay(2000)
            }
        }

        // Each call uses the current counter and then advances it. Counters 1 to 4 wait 1000,
        // 2000, 4000 and 8000 ms before onRetry. From 5 on, nothing is retried until
        // resetRetryCounter runs.
        suspend fun connectionRetryPolicy(onRetry: () -> Unit) {
            if (Logger.level > 0) {
                Logger.log(null, "connectionRetryPolicy")
            }
            val retryCounter = retryCounter.getAndIncrement()
            if (retryCounter < 5) {
                // The delay is 2^counter × 500; for example, counter 3 gives 8 × 500 = 4000 ms.
                val waitTime = 2f.pow(retryCounter).times(500).toLong()
                delay(waitTime)
                onRetry()
            }
        }

        fun resetRetryCounter() {
            retryCounter.set(1)
        }

        // Runs task after the readiness wait even if the client is still not ready, so the task
        // decides what to do in that case.
        suspend fun taskExecutionRetryPolicy(
            billingClient: BillingClient,
            listener: BillingClientStateListener,
            task: () -> Unit,
        ) {
            waitUntilBillingReady(billingClient, listener)
            task()
        }
    }

    override fun isUsed(): Boolean {
        return used
    }

    override fun setUsed(used: Boolean) {
        this.used = used
    }

    /**
     * Every SKU in the list is queried as a subscription type.
     */
    private fun buildSubsQuery(skuList: List<String>): SkuDetailsParams {
        if (Logger.level > 0) {
            Logger.log(null, "SKU List = $skuList")
        }
        return SkuDetailsParams.newBuilder()
            .setSkusList(skuList)
            .setType(BillingClient.SkuType.SUBS)
            .build()
    }

    /**
     * A successful setup resets the backoff, so a later disconnect starts again at the shortest
     * delay. Other codes leave the counter unchanged.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (Logger.level > 0) {
            Logger.log(null, "onBillingSetupFinished: ${billingResult.responseCode}")
        }

        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            RetryPolicies.resetRetryCounter()
        }
    }

    data class QuerySkuDetailsResponse(
        val responseCode: Int,
        val skuDetailsList: List<SkuDetails>
    )

    /**
     * Disconnected and unavailable both map to ServiceUnavailableError. Every code other than
     * those and user cancel, including OK, maps to UnknownBillingError.
     */
    private fun billingError(responseCode: Int): Exception {
        return when (responseCode) {
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> ServiceUnavailableError
            BillingClient.BillingResponseCode.USER_CANCELED -> UserCancelledError
            else -> UnknownBillingError
        }
    }

    /**
     * Sends one purchase to the backend and stores the entitlements from the reply. Every failure
     * is reported and rethrown: HTTP 409 becomes AlreadyOwnedError, and anything else is wrapped
     * in BillingConfirmationError.
     */
    private suspend fun postPurchasesToBackend(
        purchase: Purchase,
        subscriptionDetails: SubscriptionDetails,
        paywallOrderInfo: PaywallOrderInfo?,
    ) {
        try {
            val response = withContext(CoroutineScope(dispatcherProvider.default).coroutineContext) {
                if (Logger.level > 0) {
                    Logger.log(null, "PostPurchasesToBackend: purchase = $purchase, subscriptionDetails = $subscriptionDetails, paywallOrderInfo = $paywallOrderInfo")
                }
                // Bridges fetchPurchaseOrder, which takes the continuation as its last argument,
                // into this coroutine.
                suspendCoroutineUninterceptedOrReturn<PurchaseOrderResponse> {
                    deviceApi.fetchPurchaseOrder(purchase, subscriptionDetails, paywallOrderInfo, it)
                }
            }
            entitlementProvider.saveEntitlements(response.userEntitlements)
        } catch (e: Exception) {
            CrashReporter.report(e)
            val error = if (e is HttpException && e.code() == 409) {
                AlreadyOwnedError
            } else {
                BillingConfirmationError(e)
            }
            throw error
        }
    }

    /**
     * Waits for readiness, then maps each returned detail through SubscriptionDetailsFactory. A
     * non-OK code throws the mapped error.
     */
    override suspend fun querySkuDetails(skuList: List<String>): List<SubscriptionDetails> {
        if (Logger.level > 0) {
            Logger.log(null, "querySkuDetails result ${billingClient.isReady}")
        }
        RetryPolicies.waitUntilBillingReady(billingClient, this)
        if (billingClient.isReady) {
            if (Logger.level > 0) {
                Logger.log(null, "querySkuDetails result $skuList")
            }
            val queryParams: SkuDetailsParams = buildSubsQuery(skuList)
            val result = querySkuDetailsSuspend(queryParams)
            if (Logger.level > 0) {
                Logger.log(null, "querySkuDetails result $result")
            }

            when (result.responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    return result.skuDetailsList.map {
                        SubscriptionDetailsFactory.create(it)
                    }
                }
                else -> {
                    throw billingError(result.responseCode)
                }
            }
        }
        // Reached only when the client is still not ready after the wait.
        throw billingError(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
    }

    /**
     * Keeps only SKUs that start with the flavor-specific prefix, ignoring case. For example, with
     * flavor "beta", "SE.BRINEVO.LAUNCHER.BETA.monthly" passes.
     */
    override fun filterSkus(skuList: List<String>): List<String> {
        val prefix = "se.brinevo.launcher.${appEnvironment.flavor}"
        return skuList.filter {
            it.startsWith(
                prefix = prefix,
                ignoreCase = true
            )
        }
    }

    /**
     * Turns the callback query into a suspension. A null list becomes empty, so callers only need
     * to check the response code.
     */
    private suspend fun querySkuDetailsSuspend(skuDetailsParams: SkuDetailsParams): QuerySkuDetailsResponse {
        if (Logger.level > 0) {
            Logger.log(null, "SKU details: $skuDetailsParams")
        }
        return suspendCoroutine { continuation ->
            billingClient.querySkuDetailsAsync(skuDetailsParams) { billingResult, list ->
                continuation.resume(QuerySkuDetailsResponse(billingResult.responseCode, list ?: emptyList()))
            }
        }
    }

    /**
     * The observer is set before the flow starts, so a result from onPurchasesUpdated cannot
     * arrive unobserved. It clears itself on the first value, so a later update cannot resume the
     * same continuation again.
     */
    private suspend fun purchaseSubscriptionSuspend(subscriptionDetails: SubscriptionDetails): List<Purchase> {
        val result = suspendCancellableCoroutine<List<Purchase>> { continuation ->
            purchaseUpdates.setObserver { value ->
                purchaseUpdates.clearObserver()
                val purchases = value.purchasesList
                // An OK code with a null list is treated as failure; billingError maps OK to
                // UnknownBillingError.
                if (value.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                    continuation.resume(
                        purchases
                    )
                } else {
                    continuation.resumeWithException(
                        billingError(value.responseCode)
                    )
                }
            }

            // Drops the observer when the caller is cancelled, so the next purchase does not find
            // a stale one.
            continuation.invokeOnCancellation {
                purchaseUpdates.clearObserver()
            }

            // Launched in the shared scope so that onDestroy can cancel a pending readiness wait.
            CoroutineScope(scope + dispatcherProvider.io).launch {
                RetryPolicies.taskExecutionRetryPolicy(billingClient, this@GoogleInAppBillingClient) {
                    if (billingClient.isReady) {
                        notifySubscriptionUpdate(subscriptionDetails)
                    } else {
                        // The observer is cleared before resuming, so a late onPurchasesUpdated
                        // cannot resume this continuation a second time.
                        purchaseUpdates.clearObserver()
                        continuation.resumeWithException(ServiceUnavailableError)
                    }
                }
            }
        }
        return result
    }

    /**
     * Calls within 1000 ms of the last accepted one are dropped. For example, with the last call
     * at 10000 and now at 10800, the gap is 800, so it is ignored; at 11001 the call passes.
     */
    fun notifySubscriptionUpdate(subscriptionDetails: SubscriptionDetails) {
        val now = System.currentTimeMillis()
        // ignore repeated calls within one second
        if (now - lastSubscriptionUpdate > 1000) {
            lastSubscriptionUpdate = now
            purchaseFlow.listener?.startPurchase(subscriptionDetails)
        }
    }

    /**
     * ITEM_ALREADY_OWNED with no purchases is replaced by a fresh query of owned subscriptions.
     * The waiting purchase then receives the owned items with that query's code instead of an
     * empty list.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, list: List<Purchase>?) {
        if (Logger.level > 0) {
            Logger.log(null, "onPurchasesUpdated rc: ${billingResult.responseCode} p: ${list}")
        }

        val newPurchasesResult = if (
            billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED &&
            list.isNullOrEmpty()
        ) {
            val syncPurchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
            Purchase.PurchasesResult(syncPurchasesResult.billingResult, syncPurchasesResult.purchasesList)
        } else {
            Purchase.PurchasesResult(billingResult, list)
        }
        // Delivered to the observer set by purchaseSubscriptionSuspend, if there is one.
        purchaseUpdates.emit(newPurchasesResult)
    }

    /**
     * Schedules a delayed reconnect. The isReady check inside skips it if the client reconnected
     * in the meantime.
     */
    override fun onBillingServiceDisconnected() {
        CoroutineScope(scope + dispatcherProvider.io).launch {
            RetryPolicies.connectionRetryPolicy {
                if (!billingClient.isReady) {
                    if (Logger.level > 0) {
                        Logger.log(null, "BillingClient: Start connection...")
                    }
                    billingClient.startConnection(this@GoogleInAppBillingClient)
                }
            }
        }
    }

    /**
     * Waits for the purchase result, acknowledges each purchase, then posts each one to the
     * backend in order. Any exception is returned as a Failure.
     */
    override suspend fun purchaseSubscription(
        subscriptionDetails: SubscriptionDetails,
        paywallOrderInfo: PaywallOrderInfo?
    ): PurchaseResult {
        return try {
            // All purchases are acknowledged before any of them is posted.
            val purchases = purchaseSubscriptionSuspend(subscriptionDetails).onEach { purchase ->
                handlePurchase(purchase)
            }

            purchases.forEach { purchase ->
                postPurchasesToBackend(purchase, subscriptionDetails, paywallOrderInfo)
            }

            // Pairs the chosen subscription with the paywall info, alongside the purchase list.
            PurchaseResult.Success(subscriptionDetails to paywallOrderInfo, purchases)
        } catch (e: Exception) {
            PurchaseResult.Failure(e)
        }
    }

    /**
     * Posts each owned subscription separately, so one failure adds a Failure entry without
     * stopping the rest. Errors from the purchase query itself are thrown.
     */
    override suspend fun restoreSubscriptions(): List<PurchaseResult> {
        val activeSubs = queryPurchases(BillingClient.SkuType.SUBS)
        val result = mutableListOf<PurchaseResult>()

        activeSubs.forEach { subSkuDataPair ->
            try {
                postPurchasesToBackend(subSkuDataPair.first, subSkuDataPair.second, null)
                result.add(PurchaseResult.Success(subSkuDataPair.second to null, listOf(subSkuDataPair.first)))
            } catch (ex: Exception) {
                result.add(PurchaseResult.Failure(ex))
            }
        }
        return result
    }

    /**
     * Its outcome is delivered later through onPurchasesUpdated.
     */
    override fun launchBillingFlow(activity: Activity, subscriptionDetails: SubscriptionDetails) {
        billingClient.launchBillingFlow(
            activity,
            BillingFlowParams
                .newBuilder()
                .setSkuDetails(subscriptionDetails.skuDetails)
                .build()
        )
    }

    /**
     * Pairs each owned purchase with details of its first SKU, running one details query per
     * purchase.
     */
    private suspend fun queryPurchases(skuType: String): List<Pair<Purchase, SubscriptionDetails>> {
        RetryPolicies.waitUntilBillingReady(billingClient, this)
        if (!billingClient.isReady) {
            throw billingError(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
        }
        val result = billingClient.queryPurchases(skuType)
        val purchasesList = result.purchasesList
        if (result.responseCode == BillingClient.BillingResponseCode.OK && purchasesList != null) {
            return purchasesList.map { purchase ->
                val skuDetailsList = querySkuDetails(listOf(purchase.skus[0]))
                purchase to skuDetailsList[0]
            }
        } else {
            throw billingError(result.responseCode)
        }
    }

    /**
     * Acknowledges only purchases that are purchased and not yet acknowledged. The acknowledgement
     * result is only logged, and the call does not wait for it.
     */
    suspend fun handlePurchase(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams = AcknowledgePurchaseParams
                    .newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                withContext(kotlinx.coroutines.Dispatchers.IO) {
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
                        if (Logger.level > 0) {
                            Logger.log(null, "Billing response code: ${billingResult.responseCode} debug message: ${billingResult.debugMessage}")
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the client on each start, registering this class as its purchase listener, and
     * connects if the client is not ready.
     */
    override fun onStart(owner: LifecycleOwner) {
        //ensure that billing is established
        val client: BillingClient = billingClientFactory.createClient(this)
        billingClient = client
        if (!billingClient.isReady) {
            if (Logger.level > 0) {
                Logger.log(null, "BillingClient: Start connection...")
            }
            billingClient.startConnection(this)
        }
    }

    /**
     * Unless marked used, this closes a ready connection, resets the shared backoff and cancels
     * background work. The used flag is cleared either way, so it skips only one destroy.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        if (!isUsed()) {
            if (billingClient.isReady) {
                if (Logger.level > 0) {
                    Logger.log(null, "BillingClient can only be used once -- closing")
                }
                billingClient.endConnection()
            }
            RetryPolicies.resetRetryCounter()
            scope.cancel()
        }
        setUsed(false)
    }

}
