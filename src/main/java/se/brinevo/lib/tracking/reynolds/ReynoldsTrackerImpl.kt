/*
 * Builds analytics hits from page views and events, adds shared parameters to each, and either
 * sends it at once or, when batching is on, queues it for a batched upload. Queued hits are kept
 * in pendingEvents and written to storage after each addition. A self-reposting handler task
 * flushes them every minute, and they are also flushed in onDestroy and when more than ten are
 * waiting. Page views remember their page dimension so that later events carry it.
 */
package se.brinevo.lib.tracking.reynolds

import android.content.Context
import android.os.Handler
import androidx.lifecycle.LifecycleOwner
import app.config2.AppSettings
import app.entitlement.EntitlementProvider
import app.injection.FeatureJudge
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger
import app.storage.CacheStore
import app.storage.PreferenceCache
import app.tracking.purchase.Action
import app.tracking.purchase.BillingProduct
import app.tracking.purchase.ReynoldsTracker
import app.util.FileOperations
import com.squareup.moshi.Moshi
import se.brinevo.api.reynolds.ReynoldsApi
import java.io.File
import java.net.URLEncoder
import java.util.Locale

/**
 * Tracker that builds Google Analytics style hits and sends them to the Reynolds API.
 */
class ReynoldsTrackerImpl(
    private val applicationContext: Context,
    private val api: ReynoldsApi,
    private val entitlementProvider: EntitlementProvider,
    private val storage: CacheStore<ReynoldsJsonBatch>,
    private val featureJudge: FeatureJudge,
    private val appEnvironment: AppSettings,
    private val fileIO: FileOperations,
    private val installationId: String,
    private val target: String = "UA-00000000-0"
) : ReynoldsTracker {

    private val environment = "Production"

    var sendToGa = false
        private set

    private var cachedClientId: String? = null

    private val handler = Handler()
    /**
     * Set by trackPageView and sent as &dl on every later hit, events included.
     */
    private var documentLocation: String = ""
    private var lastPage: String? = null

    private inner class FlushTask : Runnable {
        override fun run() {
            flushStatistics()
            // Reposts itself, so once started the flush repeats every 60,000 ms until onDestroy
            // removes the callback.
            handler.postDelayed(this, (1000 * 60).toLong())
        }
    }

    /**
     * This must be initialised before the init block posts it. Kotlin runs initialisers and init
     * blocks in declaration order.
     */
    private var flushTask : FlushTask = FlushTask()

    private fun dispatch(
        dispatch: MutableMap<String, String?>,
        type: String,
        dimensionValues: Map<ReynoldsDimension, String>,
        metricValues: Map<ReynoldsEvent, Float>
    ) {
        addCommonParameters(dispatch, type, dimensionValues, metricValues)
        // The flag is checked on every hit, but the flush loop and the initial load only follow
        // its value at construction.
        if (featureJudge.isReynoldsBatchEnabled) {
            queueEvent(dispatch)
        } else {
            sendDataToApi(dispatch)
        }
    }

    private val pendingEvents: MutableMap<Long, String> = if (featureJudge.isReynoldsBatchEnabled) {
        loadPendingEvents()
    } else {
        mutableMapOf()
    }

    init {
        if (featureJudge.isReynoldsBatchEnabled) {
            // Posted rather than called, so the first flush runs when the handler's looper
            // processes it.
            handler.post(flushTask)
        }
    }

    private fun loadPendingEvents(): MutableMap<Long, String> {
        val cache = storage.load()?.events
        return if (cache == null) {
            mutableMapOf()
        } else {
            cache
        }
    }

    private fun sendDataToApi(dispatch: Map<String, String?>) {
        // Strips every & from the keys and drops null values, e.g. &cd5=x becomes cd5=x and a null
        // &dt is left out.
        val payload = dispatch.mapKeys { it.key.replace("&", "") }.mapNotNull { (key, value) -> value?.let { key to it } }.toMap()

        GlobalScope.launch(Dispatchers.IO) {
            try {
                val response = api.sendData(payload)
                // Only 204 counts as success. Other codes are logged and the hit is not retried.
                if(response.code() != 204) {
                    Logger.sink.warn("Problem sending reynolds event statistics -> $response")
                } else {
                    Logger.sink.info("Reynolds event statistics sent: Response -> $response")
                }
            } catch (t: Throwable) {
                Logger.sink.error("Error when sending reynolds event statistics -> ${t.message}")
            }
        }
    }

    private fun flushStatistics() {
        var payload = ""
        // Reads from storage, not pendingEvents. persistPending keeps the two in step.
        val pending = loadPendingEvents()
        val notExpiredPending = mutableMapOf<Long, String>()
        pending.forEach {
            val diffSec = (System.currentTimeMillis() - it.key) / 1000
            // Hits 14,400 s or older are dropped, e.g. a hit queued five hours ago has diffSec
            // 18,000.
            if(diffSec < 60 * 60 * 4) { // 4 hours
                notExpiredPending[it.key] = it.value
            }
        }
        notExpiredPending.forEach {
            // One line per hit: the hit's age in ms, then its &-prefixed pairs, e.g. a hit queued
            // 1,500 ms ago gives qt=1500&ec=...
            payload += "qt=${System.currentTimeMillis() - it.key}${it.value}\n"
        }
        // Both copies are cleared before the request starts, so a failed send does not put the
        // hits back.
        clearPending()

        if(payload != "") {
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    val response = api.sendStatistics(payload)
                    if(response.code() != 204) {
                        Logger.sink.warn("Problem sending reynolds event statistics -> $response")
                    } else {
                        Logger.sink.info("Reynolds event statistics sent: Response -> $response")
                    }
                } catch (t: Throwable) {
                    Logger.sink.error("Error when sending reynolds event statistics -> ${t.message}")
                }
            }
        }
    }


    private fun addCommonParameters(
        dispatch: MutableMap<String, String?>,
        type: String,
        dimensionValues: Map<ReynoldsDimension, String>,
        metricValues: Map<ReynoldsEvent, Float>
    ) {
        // Dimensions
        for ((key, value) in dimensionValues) {
            dispatch["&cd${key.number}"] = value
        }

        if(type == "pageview") {
            // A page view without dimension 113 resets lastPage to null.
            lastPage = dispatch["&cd113"]
        } else if(type == "event" && lastPage != null) {
            // Events always take the remembered page here, replacing any 113 dimension they
            // passed.
            dispatch["&cd113"] = lastPage
        }
        // Metrics
        for ((key, value) in metricValues) {
            dispatch["&cm${key.number}"] = value.toString()
        }
        // Required fields
        dispatch["&t"] = type
        dispatch["&cid"] = clientId
        dispatch["&tid"] = target
        dispatch["&v"] = "1"
        // Other fields
        dispatch["&ds"] = "app"
        dispatch["&dl"] = documentLocation
        dispatch["&aid"] = appEnvironment.applicationId
        dispatch["&aip"] = "1"
        dispatch["&an"] = appEnvironment.appName
        dispatch["&av"] = appEnvironment.appVersion
        dispatch["&sr"] = getScreenResolution()
        dispatch["&environment"] = environment
        dispatch["&user_id"] = entitlementProvider.getUserId() ?: ""
        dispatch["&user_id_system"] = "credentials"
        dispatch["&send_to_ga"] = sendToGa.toString()
        dispatch["&ul"] = Locale.getDefault().toLanguageTag()
    }

    private fun queueEvent(dispatch: Map<String, String?>) {
        // The check runs before adding, so the twelfth queued hit triggers the flush.
        if (pendingEvents.size > 10) {
            flushStatistics()
        }
        var event = ""
        for((key, value) in dispatch) {
            // Keys already start with &, so the pairs join into a query string. Only values are
            // URL-encoded, as UTF-8.
            event += key + "=" + value?.let { URLEncoder.encode(it, "utf-8") }
        }
        // A hit queued in the same millisecond as another replaces it.
        pendingEvents[System.currentTimeMillis() ] = event
        persistPending()
    }

    private fun clearPending() {
        pendingEvents.clear()
        storage.clear()
    }

    private fun getScreenResolution() : String {
        val width = applicationContext.resources.displayMetrics.widthPixels
        val height = applicationContext.resources.displayMetrics.heightPixels
        // The longer side comes first, e.g. a 1080 by 2400 portrait screen gives 2400x1080.
        return if (width > height) {
            "${width}x${height}"
        }
        else {
            "${height}x${width}"
        }
    }

    private fun persistPending() {
        storage.store(ReynoldsJsonBatch(pendingEvents))
    }

    override fun trackEvent(
        category: String,
        action: String,
        label: String?,
        value: Long?,
        dimensionValues: Map<ReynoldsDimension, String>,
        metricValues: Map<ReynoldsEvent, Float>,
        product: BillingProduct?,
        purchaseAction: Action?
    ) {
        val dispatch = mutableMapOf<String, String?>()
        dispatch["&ec"] = category
        dispatch["&ea"] = action
        if (label != null) {
            dispatch["&el"] = label
        }
        if (value != null) {
            dispatch["&ev"] = "$value"
        }

        // Each product key k is sent as &pr1k. Purchase action keys only get the & prefix.
        product?.let { prd -> prd.toMap().let { it.keys.forEach { key -> dispatch["&pr1$key"] = it[key] } } }

        purchaseAction?.let { pa -> pa.toMap().let { it.keys.forEach { key -> dispatch["&$key"] = it[key] } } }
        dispatch(dispatch, "event", dimensionValues, metricValues)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        if (featureJudge.isReynoldsBatchEnabled) {
            // Sends the remaining hits before stopping the repeating task.
            flushStatistics()
            handler.removeCallbacks(flushTask)
        }
        super.onDestroy(owner)
    }

    override val clientId: String get() {
        // The first resolved id is kept for the object's lifetime. A gaClientId file, if present,
        // wins over installationId.
        if (cachedClientId != null) return cachedClientId!!

        val file: File = File(applicationContext.filesDir, "gaClientId")
        cachedClientId = if (file.exists()) {
            fileIO.readText(file)
        } else {
            installationId
        }

        return cachedClientId ?: installationId
    }

    override fun trackPageView(
        documentTitle: String?,
        documentLocation: String?,
        dimensionValues: Map<ReynoldsDimension, String>,
        metricValues: Map<ReynoldsEvent, Float>
    ) {
        this.documentLocation = documentLocation ?: ""

        val dispatch = mutableMapOf<String, String?>()
        // Falls back to the raw location argument, which may itself be null.
        dispatch["&dt"] = documentTitle ?: documentLocation
        dispatch(dispatch, "pageview", dimensionValues, metricValues)
    }

    override fun setOptOut(optOut: Boolean) {
        // Opting out only changes the &send_to_ga value on later hits. Hits are still sent.
        this.sendToGa = !optOut
    }

    companion object {
        /**
         * Stores batches in the private reynolds_tracking preferences, using Moshi's
         * ReynoldsJsonBatch adapter.
         */
        fun createStorage(context: Context): CacheStore<ReynoldsJsonBatch> {
            return PreferenceCache(context.getSharedPreferences(
                "reynolds_tracking",
                Context.MODE_PRIVATE
            ), Moshi.Builder().build().adapter(ReynoldsJsonBatch::class.java),
                "reynolds_tracking")
        }
    }
}
