/*
 * Delivers the single fullscreen ad as an RxJava Single. Nothing runs until subscription; each
 * subscriber then goes through a persisted expiry check, then the cached ad, then a one-shot
 * listener plus a load request. Load requests are throttled in memory to one per 5 seconds. Within
 * that window, a subscriber still gets a result if an earlier load is still waiting on its
 * listener.
 */
package ads

import app.video.ExoVideoPlayer
import se.brinevo.api.gyarados.model.common.settings.ads.DfpConfig
import java.io.IOException
import io.reactivex.Single
import io.reactivex.SingleEmitter

class FullscreenAdLoader(private val dfpAdManager: DfpAdManager,
                         private val fullscreenAdPrefs: FullscreenAdPrefs) {

    /**
     * In-memory and per instance, unlike the persisted time in FullscreenAdPrefs.
     */
    private var lastRequestTime: Long = 0
    private var minIntervalMillis: Long = 5_000

    private fun loadFullscreenAd(dfpConfig: DfpConfig, emitter: SingleEmitter<DfpAd>) {
        // Errors until the persisted interval since the last successful load has passed.
        if (!fullscreenAdPrefs.isExpired()) {
            emitter.onError(IllegalStateException("Not enough time since last fullscreen ad load"))
            return
        }
        val fullscreenPos = dfpConfig.fullScreenPos
        val slotName = dfpConfig.slotName.orEmpty()
        if (fullscreenPos == null) {
            emitter.onError(IOException("Fullscreen pos is missing"))
            return
        }

        val dfpAd = dfpAdManager.getOrCreateAd(DfpAdPos(fullscreenPos, slotName))

        if (dfpAd.isLoaded) {
            emitter.onSuccess(dfpAd)
            return
        }

        val adSpace = ExoVideoPlayer.createAdSpace(dfpConfig) ?: run {
            emitter.onError(RuntimeException("AdSpace is null"))
            return
        }

        // A listener still attached means an earlier load has not reported yet; replacing it hands
        // that result to this emitter instead.
        val loadPending = dfpAd.listener != null
        dfpAd.listener = object : DfpAd.Listener {
            override fun onLoaded(ad: DfpAd) {
                // Cleared first so later callbacks cannot reach an emitter that has already
                // completed.
                ad.listener = null
                // Only successful loads restart the expiry interval.
                fullscreenAdPrefs.recordLoadTime()
                emitter.onSuccess(ad)
            }

            override fun onFailed(ad: DfpAd, error: String) {
                ad.listener = null
                emitter.onError(IOException("Failed to load ad '${ad.adPos.pos}' with error code '$error'"))
            }
        }

        // Throttle repeated load requests for the fullscreen ad
        if (System.currentTimeMillis() > lastRequestTime + minIntervalMillis) {
            dfpAdManager.loadAd(dfpAd, adSpace)
            // Recorded even if loadAd returned early without requesting.
            lastRequestTime = System.currentTimeMillis()
        } else if (!loadPending) {
            dfpAd.listener = null
            emitter.onError(IllegalStateException("Fullscreen ad load requested too soon after previous request"))
        }
    }

    fun fetchAd(dfpConfig: DfpConfig): Single<DfpAd> {
        return Single.create { emitter -> loadFullscreenAd(dfpConfig, emitter) }
    }
}
