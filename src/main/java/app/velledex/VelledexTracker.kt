/*
 * Queues tracking events and sends them in batches on a timer. Each track call builds a string
 * map, adds it to the persistor and makes sure one timer subscription is running. On each tick
 * with network the whole queue is taken: events with an "action" key go one per pixel request, and
 * the rest go together as one JSON batch to the proxy. Failed sends put their events back for a
 * later tick, and a tick that finds the queue empty stops the timer until the next event.
 * Heartbeat and video increments are seconds since the previous call, read and updated under this
 * object's lock.
 */
package app.velledex

import android.os.Build
import app.overlay.CrashReporter
import app.overlay.safeDispose
import app.util.ConnectivityMonitor
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import logging.Logger as Lg
import retrofit2.Response
import se.brinevo.lib.tracking.TrackingSource
import tracking.TrackerHelper
import unnamed.toJsonValue
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.roundToInt

class VelledexTracker(
    private val api: VelledexApi,
    private val deviceInfo: ConnectivityMonitor,
    private val persistor: EventPersistor,
    adKey: String,
    private val apiKey: String,
    private val trackerHelper: TrackerHelper,
    manufacturer: String,
    private val appName: String,
    width: Int,
    height: Int,
    private val timeKeeper: TimeKeeper,
    private val timer: Observable<Long> = Observable.interval(FLUSH_INTERVAL_SECS, TimeUnit.SECONDS)
) : Tracker {

    /**
     * Starts at construction time, so the first page heartbeat counts the seconds since this
     * tracker was created.
     */
    private var lastHeartbeatTime = timeKeeper.timeMillis
    /**
     * Baseline video position, set by offsetVideoHeartBeat and moved forward by each video
     * heartbeat.
     */
    private var videoOffset = 0L
    /**
     * Non-null while a timer subscription exists. startTimer checks it to avoid starting a second
     * one, and stopTimer clears it.
     */
    private var timerSubscription: Disposable? = null

    /**
     * Sent as the "data" part of every proxy batch. urlref is fixed here at construction, while
     * sendEvent recomputes it for each event from the current tracking type.
     */
    private val baseParams = mapOf(
        "velledex_site_uuid" to adKey,
        "idsite" to apiKey,
        "manufacturer" to manufacturer,
        "os" to "android",
        "urlref" to getReferrerUrl(),
        "os_version" to "%d".format(Build.VERSION.SDK_INT),
        "appname" to appName
    )

    private val siteParams = mapOf("velledex_site_uuid" to adKey)

    /**
     * For 1080 by 1920 this is "1080x1920|1080x1920|24".
     */
    private val screenResolution = "${width}x${height}|${width}x${height}|24"

    /**
     * Minute precision, formatted in the time keeper's zone, so the literal Z suffix is correct
     * only when that zone is UTC.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'").apply { timeZone = timeKeeper.timeZone }

    override fun trackVideoStart(videoParams: VideoParams) {
        Lg.i { "trackVideoStart ${videoParams.linkUrl}" }
        sendEvent("videostart", videoParams.videoContext, videoParams.build())
    }

    /**
     * Resets the video baseline so the next video heartbeat counts from this position. A negative
     * offset is clamped to 0.
     */
    override fun offsetVideoHeartBeat(offset: Long) =
            synchronized(this) {
                Lg.i { "offsetVideoHeartBeat $offset" }
                videoOffset = max(0L, offset)
            }

    override fun trackPageView(url: String) {
        Lg.i { "trackPageView $url" }
        sendPageEvent("url", url)
    }

    override fun trackVideoHeartBeat(videoParams: VideoParams) {
        val increment = takeVideoIncrement(videoParams)
        val params = videoParams.build()
        Lg.i { "trackVideoHeartBeat ${videoParams.linkUrl} $increment" }
        // The increment is added after build so that it ends up inside the metadata JSON, not as a
        // top-level parameter.
        params["inc"] = increment
        sendEvent("vheartbeat", videoParams.videoContext, params)
    }

    override fun trackHeartBeat(url: String) {
        val increment = takeHeartBeatIncrement()
        Lg.i { "trackHeartBeat $url $increment" }
        sendEvent("heartbeat", url, mapOf("inc" to increment))
    }

    private fun takeVideoIncrement(videoParams: VideoParams): String =
            synchronized(this) {
                // Negative progress is clamped to 0. A position behind the baseline, as after a
                // backward seek, gives a negative count.
                val now = max(0L, videoParams.progress)
                // With a baseline of 60000 and progress 90400 this gives 30.4, rounded to "30",
                // and the baseline moves to 90400.
                val increment = formatElapsedSeconds(videoOffset, now)
                videoOffset = now
                increment
            }

    private fun takeHeartBeatIncrement(): String =
            synchronized(this) {
                // The read and the update happen under one lock, so two concurrent heartbeats
                // cannot count the same span twice.
                val now = timeKeeper.timeMillis
                val increment = formatElapsedSeconds(lastHeartbeatTime, now)
                lastHeartbeatTime = now
                increment
            }

    /**
     * Rounds to the nearest whole second: 1499 ms gives "1" and 1500 ms gives "2".
     */
    private fun formatElapsedSeconds(previous: Long, now: Long): String =
            ((now - previous) / 1000f).roundToInt().toString()

    /**
     * Duration and publish date become strings here. Title, tags and the other values keep their
     * types until sendEvent turns the whole map into JSON.
     */
    private fun VideoParams.build(): MutableMap<String, Any?> {
        return mutableMapOf(
            "title" to title,
            "image_url" to image,
            "duration" to duration.toString(),
            "pub_date_tmsp" to publishDate.toString(),
            "section" to section,
            "authors" to authors,
            "tags" to tags,
            "link" to linkUrl.getUrlPath()
        )
    }

    private fun getReferrerUrl() = 
        "http://${trackerHelper
            .trackingType.run {
            when (this) {
                TrackingSource.PUSH -> "push"
                TrackingSource.EXTERNAL -> "external"
                TrackingSource.WIDGET -> "widget"
                TrackingSource.INTERNAL -> "internal"
            }
        }}.$appName.se/android"

    private fun Date.formattedString(): String = dateFormat.format(this)

    /**
     * "%f" prints six decimals, so 1500 ms becomes "1.500000".
     */
    private fun nowSeconds(): String = "%f".format(timeKeeper.timeMillis / 1000.0)

    private fun String?.getUrlPath(): String? =
            try {
                URL(this).path
            } catch (e: Throwable) {
                this
            }

    /**
     * Page views carry only their key and a timestamp in seconds, with no "action" key, so the
     * flush sends them in the proxy batch.
     */
    private fun sendPageEvent(key: String, param: String?) {
        persistor.add(mapOf(key to param.orEmpty(), "ts" to nowSeconds()))
        startTimer()
    }

    /**
     * The "action" key routes this event to the pixel endpoint as query parameters. rand is the
     * event time in epoch milliseconds.
     */
    private fun sendEvent(action: String, url: String, videoParams: Map<String, Any?>?) {
        val now = timeKeeper.date
        val params = mutableMapOf(
            "action" to action,
            "idsite" to apiKey,
            "date" to now.formattedString(),
            "rand" to now.time.toString(),
            "ip_address" to "0.0.0.0",
            "url" to url,
            "urlref" to getReferrerUrl(),
            "screen" to screenResolution,
            "data" to siteParams.toJsonValue().toString()
        )

        // Null means no metadata field. Page heartbeats pass their inc map, so they get metadata
        // as well.
        videoParams?.let {
            params["metadata"] = it.toJsonValue().toString()
        }
        persistor.add(params)
        startTimer()
    }

    @Synchronized
    private fun startTimer() {
        Lg.d { "startTimer start" }
        // Repeated events reuse the running subscription. Only the first event after a stop starts
        // a new one.
        if (timerSubscription != null) return
        // The first tick comes one interval after subscribing, so by default events wait up to 60
        // seconds. A tick without network is skipped and leaves the queue as it is.
        timerSubscription = timer
            .filter { hasNetwork() }
            .map { synchronized(this) { loadQueuedEvents().also { hasQueuedEvents(it) } } }
            .filter { it.isNotEmpty() }
            .flatMap { splitToEventGroupsAndSend(it) }
            .doOnDispose { logTimerStopped() }
            .subscribe(this::logBatchResult, this::logBatchError)
        Lg.d { "startTimer end" }
    }

    private fun stopTimer() {
        Lg.d { "stopTimer" }
        timerSubscription?.let { it.safeDispose() }
        timerSubscription = null
    }

    private fun hasNetwork(): Boolean =
            deviceInfo.hasNetwork.also { hasNetwork ->
                if (hasNetwork) Lg.i { "Network reachable" } else Lg.i { "Network unreachable" }
            }

    private fun loadQueuedEvents(): List<Map<String, String>> =
            persistor.removeAll()

    /**
     * An empty queue disposes the timer from inside its own tick, and the filter that follows
     * drops the empty list.
     */
    private fun hasQueuedEvents(events: List<Map<String, String>>): Boolean =
            events.isNotEmpty().also {
                if (!it) {
                    Lg.i { "Empty queue" }
                    stopTimer()
                }
            }

    // Events with an "action" key go to the pixel endpoint, the rest to the mobile proxy.
    private fun splitToEventGroupsAndSend(events: List<Map<String, String>>): Observable<String> {
        val groupedEvents = events.groupBy { it.containsKey("action") }
        // groupBy has no entry for a kind that has no events, which is why both lookups fall back
        // to an empty list.
        val pReqs = groupedEvents[false] ?: emptyList()
        val pLoggers = groupedEvents[true] ?: emptyList()

        // merge runs both sends at the same time and emits one result line per request as each one
        // finishes.
        return Observable.merge(getProxyObservable(pReqs), getPixelObservable(pLoggers))
    }

    private fun logTimerStopped() {
        Lg.i { "Batch timer stopped" }
        stopTimer()
    }

    private fun logBatchResult(result: String) {
        Lg.i { result }
    }

    private fun logBatchError(throwable: Throwable) {
        CrashReporter.report(throwable)
    }

    /**
     * Produces {"data": baseParams, "events": [...]} with the queued events in their queue order.
     */
    private fun buildBatchJson(events: List<Map<String, String>>): String =
            mapOf("data" to baseParams, "events" to events).toJsonValue().toString()

    /**
     * flatMap sends every pixel event as its own request, all at the same time. Each result, or
     * each error message, becomes one string.
     */
    private fun getPixelObservable(pLoggers: List<Map<String, String>>): Observable<String> =
            Observable.fromIterable(pLoggers)
                .flatMap { pixelLogger(it) }

    private fun pixelLogger(event: Map<String, String>): Observable<String> =
        run {
            Lg.i { "pixelLogger $event" }
            Lg.d { "getPixelObservable event $event" }
            api.logPixel(event)
                .map { it.describeResponse() }
                .onErrorReturn { throwable ->
                    Lg.d { "getPixelObservable onErrorReturn" }
                    CrashReporter.report(throwable)
                    persistor.add(event)
                    throwable.message ?: "Plipp-error from getPixelObservable"
                }
                .toObservable()
        }

    private fun getProxyObservable(pReqs: List<Map<String, String>>): Observable<String> =
            Observable.just(pReqs)
                .filter { it.isNotEmpty() }
                .map { buildBatchJson(it) }
                .flatMap { remoteLog(it) }
                .onErrorReturn { throwable ->
                    Lg.d { "getProxyObservable onErrorReturn" }
                    persistor.addAll(pReqs)
                    throwable.message ?: "Plipp-error from getProxyObservable"
                }

    private fun remoteLog(s: String): Observable<String> =
            run {
                Lg.d { "getProxyObservable flatmap message" }
                Lg.i { "mobileProxy $s" }
                api.sendProxyMessage(s)
                    .map { it.describeResponse() }
                    .toObservable()
            }

    /**
     * Gives the request line, then its body on its own line when there is one, then the response
     * line.
     */
    private fun Response<String?>.describeResponse(): String {
        val responseText = raw().toString()
        val requestText = raw().request.toString()
        val requestBody = raw().request.body
        return "$requestText${requestBody?.let { "\n$it" } ?: ""}\n$responseText"
    }

    companion object {
        /**
         * Default period of the flush timer. A caller can pass a different Observable instead.
         */
        private const val FLUSH_INTERVAL_SECS = 60L
    }
}
