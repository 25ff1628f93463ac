/*
 * Wraps one Ad Manager banner view and fits a loaded creative to the screen width. Callers set the
 * ad unit id, then call load (usually through DfpAdManager.loadAd) with a built request and the
 * allowed sizes. The Ad Manager SDK calls back into onAdLoaded or onAdFailedToLoad, which set the
 * state flags and then notify the Listener. After a successful load, updateLayout shrinks the view
 * with a top-left-pivoted scale when the ad is at least as wide as the screen. The outer container
 * is then sized to match the shrunken ad, and reset returns every flag and width to zero so the ad
 * can load again.
 */
package ads

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import se.brinevo.api.gyarados.model.common.Dimension
import se.brinevo.api.gyarados.model.common.adSpaceWidgets.AdInitialSize
import se.brinevo.api.gyarados.model.common.adSpaceWidgets.AdSpaceMultiPlatform
import se.brinevo.launcher.sport.R
import app.util.ConnectivityMonitor
import app.overlay.dimenToPx as dimenPixels
import app.overlay.dpToPx
import app.overlay.setGone
import app.overlay.setVisible
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import logging.Logger
import kotlin.math.roundToInt

class DfpAd(val view: AdManagerAdView,
            val adPos: DfpAdPos,
            private val screenConfiguration: ConnectivityMonitor,
            private val fluidEnabled: Boolean) : AdListener() {

    /**
     * Called from the SDK callbacks; onLoaded fires before the layout update in onAdLoaded.
     */
    var listener: Listener? = null

    var isPaused: Boolean = false
        private set
    var isLoaded: Boolean = false
        private set
    var isFailed: Boolean = false
        private set
    var isPreloaded: Boolean = false
    var isExpanded: Boolean = false

    /**
     * Available width in pixels at the last layout pass; 0 means no pass yet, so the next
     * updateLayout always recomputes.
     */
    var targetWidth: Int
    var scale: Float = 0f
    /**
     * Container height while expanded, used by applyLinearParams instead of WRAP_CONTENT.
     */
    private var scaledHeight: Int = 0

    interface Listener {
        fun onLoaded(ad: DfpAd)
        fun onFailed(ad: DfpAd, error: String)
    }

    init {
        targetWidth = 0
        // Registering here routes the view's load callbacks to onAdLoaded and onAdFailedToLoad
        // below.
        view.adListener = this
    }

    /**
     * Acts on the ad passed in, which need not be this one. The flag is set once loadAd returns,
     * even if loadAd skipped the request, so later calls do nothing until reset.
     */
    fun preload(ad: DfpAd, adSpace: AdSpaceMultiPlatform.AdSpace, manager: DfpAdManager) {
        if (!ad.isPreloaded) {
            if (Logger.outputCount() > 0) Logger.log(null, "dfpAd preload")
            manager.loadAd(ad, adSpace)
            ad.isPreloaded = true
        }
    }

    fun destroy() {
        view.destroy()
    }

    fun computeInitialHeight(): Int {
        return fitHeight(adPos.initialSize ?: DfpAdManager.defaultSize)
    }

    fun load(request: AdManagerAdRequest, sizes: List<Dimension>) {
        // reset clears isLoaded, which is the only way to load this ad again.
        if (isLoaded) throw RuntimeException("Trying to load ad multiple times")
        var adSizes = sizes.map { AdSize(it.width, it.height) }.toTypedArray()
        // FLUID is appended so an empty size list can still load; DfpAdManager.loadAd only
        // proceeds with no sizes when this flag is on.
        if (fluidEnabled) {
            adSizes = adSizes.plus(AdSize.FLUID)
        }
        view.setAdSizes(*adSizes)
        view.loadAd(request)
        // The view stays under setGone until onAdLoaded calls setVisible.
        setGone(view)
    }

    fun pause() {
        view.pause()
        isPaused = true
    }

    override fun onAdFailedToLoad(errorCode: LoadAdError) {
        isFailed = true

        val msg = when (errorCode.code) {
            AdRequest.ERROR_CODE_INTERNAL_ERROR -> "ERROR_CODE_INTERNAL_ERROR"
            AdRequest.ERROR_CODE_INVALID_REQUEST -> "ERROR_CODE_INVALID_REQUEST"
            AdRequest.ERROR_CODE_NETWORK_ERROR -> "ERROR_CODE_NETWORK_ERROR"
            AdRequest.ERROR_CODE_NO_FILL -> "ERROR_CODE_NO_FILL"
            else -> "Unknown error code: $errorCode"
        }
        // isFailed is already true when the listener runs.
        listener?.onFailed(this, msg)
    }

    override fun onAdLoaded() {
        if (Logger.outputCount() > 0) Logger.log(null, "loadAd setLoaded")
        isLoaded = true
        listener?.onLoaded(this)

        // A parent that is not a FrameLayout gives null, and updateLayout then leaves the
        // container's params alone.
        val parent = view.parent as? FrameLayout
        parent?.minimumHeight = 0
        setVisible(view)
        updateLayout(parent)
    }

    fun reset() {
        isPreloaded = false
        isLoaded = false
        isPaused = false
        isFailed = false
        isExpanded = false
        targetWidth = 0
        // targetWidth was just zeroed, so both are 0 and the next updateLayout treats the width as
        // changed.
        scaledHeight = targetWidth
    }

    fun resume() {
        view.resume()
        isPaused = false
    }

    /**
     * Scales a loaded ad down to the available width, or restores its size when it fits.
     */
    fun updateLayout(container: FrameLayout?) {
        // Example: 1000 px available and a 1200x600 px ad give scale 0.833 and innerScale 1.2. The
        // view keeps a 1200x600 layout but is drawn shrunk, and the container becomes 1000x500.
        if (isLoaded && isWidthChanged()) {

            // Returns before targetWidth is updated, so a later call retries.
            val adSize = view.adSize ?: return

            targetWidth = availableWidth()
            var adHeight = adSize.height.toPx().roundToInt()
            val adWidth = adSize.width.toPx().roundToInt()

            if (adWidth >= targetWidth && targetWidth > 0) {
                scale = targetWidth / adWidth.toFloat()
                val innerScale = adWidth / targetWidth.toFloat()

                applyScale(view, scale)

                isExpanded = true
                scaledHeight = (adHeight * scale).roundToInt()

                val width = (targetWidth * innerScale).toInt()
                val height = adHeight
                setLayoutSize(width, height)
                applyLinearParams(container)
            } else if (isExpanded || view.scaleX < 1f) {
                // Reached when the ad is narrower than the target (or the target is 0) but was
                // previously shrunk; it restores scale 1.
                resetLayout(container, adHeight)
            }
        }
    }

    private fun Int.toPx(): Float {
        return view.context.dpToPx(this).toFloat()
    }

    fun setAdUnitId(adUnitId: String) {
        view.setAdUnitId(adUnitId)
    }

    /**
     * Example: 320x320 dp at density 3 is 960x960 px. With 600 px available the ratio is 0.625 and
     * the height is 600; when the ratio is above 1 the height stays unscaled.
     */
    private fun fitHeight(size: AdInitialSize): Int {
        var adHeight = size.height.toPx().roundToInt()
        val widthRatio = availableWidth() / size.width.toPx()
        if (widthRatio > 1.0) return adHeight
        val scale = widthRatio.toFloat()
        return (adHeight * scale).roundToInt()
    }

    private fun availableWidth() =
        view.context.resources.displayMetrics.widthPixels - view.context.dimenPixels(R.dimen.border_width)

    /**
     * Also true after a rotation changes the screen width.
     */
    private fun isWidthChanged() = 0 == targetWidth || targetWidth != availableWidth()

    private fun applyScale(adView: AdManagerAdView, finalScale: Float) {
        adView.scaleX = finalScale
        adView.scaleY = finalScale
        // A top-left pivot keeps the shrunken ad anchored where the TOP|START gravity in
        // setLayoutSize places it.
        adView.pivotY = 0f
        adView.pivotX = 0f
    }

    private fun resetLayout(container: FrameLayout?, adHeight: Int) {
        scale = 1f

        container?.minimumHeight = 0

        applyScale(view, scale)

        isExpanded = false

        val width = targetWidth
        val height = adHeight
        setLayoutSize(width, height)
        applyLinearParams(container)
    }

    private fun setLayoutSize(width: Int, height: Int) {
        // Params are replaced only when they are already FrameLayout params; otherwise the size is
        // not applied.
        if (view.layoutParams is FrameLayout.LayoutParams) {
            view.layoutParams = FrameLayout.LayoutParams(width, height).apply {
                gravity = Gravity.TOP or Gravity.START
            }
        }
    }

    fun applyLinearParams(container: FrameLayout?) {
        if (container != null && container.layoutParams is LinearLayout.LayoutParams) {
            // When expanded, the container gets the exact scaled footprint; otherwise it returns
            // to full width and content height.
            val width = if (isExpanded) targetWidth else ViewGroup.LayoutParams.MATCH_PARENT
            val height = if (isExpanded) scaledHeight else ViewGroup.LayoutParams.WRAP_CONTENT
            container.layoutParams = LinearLayout.LayoutParams(width, height)
        }
    }
}
