/*
 * Builds the IMA ads loader, the ad view provider and the ad-tag query string for video ads.
 * createAdsLoader and createViewProvider return new objects on each call. buildQueryString writes
 * per-stream values into one map that also holds the fixed entries set at construction, then joins
 * the whole map into key=value pairs separated by &. Marketing segments and garleren tags are read
 * through the supplied lambdas on each call, so every query uses their current values.
 */
package app.ads2

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.config2.AppSettings
import logging.Logger
import app.video.Stream
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.exoplayer2.ui.AdViewProvider
import java.util.ArrayList
import java.util.Locale

class AdRequestBuilder(featureFlags: List<String>, private val environment: AppSettings, private val context: Context,
                       private val getMarketingSegments: () -> List<String>, private val getGarlerenTags: () -> HashMap<String, ArrayList<String>>?,
                       private val clientId: String) {

    /**
     * Gives ExoPlayer the wrapped ViewGroup as the container for ad UI and returns that same view
     * on every call.
     */
    private class ViewGroupProvider(private val view: ViewGroup): AdViewProvider {
        override fun getAdViewGroup(): ViewGroup {
            return view
        }

        fun getAdOverlayViews(): Array<View> {
            return arrayOf()
        }

    }

    /**
     * Each call builds a new ImaAdsLoader. The listener is attached only when it is non-null. Ad
     * media is limited to 1000000 bits per second, ad breaks play automatically, and wrapper
     * redirects stop after 6. The language defaults to sv.
     */
    @Suppress("SameParameterValue")
    fun createAdsLoader(listener: AdEvent.AdEventListener?, language: String = "sv"): ImaAdsLoader {
        val builder = ImaAdsLoader.Builder(context)
        if(listener != null) {
            builder.setAdEventListener(listener)
        }

        builder.setMaxMediaBitrate(1000000)

        val imaSdkSettings: ImaSdkSettings = ImaSdkFactory.getInstance().createImaSdkSettings()
        imaSdkSettings.setAutoPlayAdBreaks(true)
        imaSdkSettings.maxRedirects = 6
        imaSdkSettings.language = language

        return builder.setImaSdkSettings(imaSdkSettings).build()
    }

    fun createViewProvider(view: ViewGroup): AdViewProvider {
        return ViewGroupProvider(view)
    }

    /**
     * pageType is section when the page type contains section, otherwise article when it contains
     * article, otherwise empty. A null or unmatched value therefore sends pageType= with nothing
     * after it.
     */
    fun buildQueryString(stream: Stream): String {
        val autoPlay = stream.info.isAutoPlay
        val section = stream.info.pageType
        val style = stream.info.isFullscreenVideo
        var pageType = ""
        if (section != null) {
            if(section.contains("section")) {
                pageType = "section"
            }
            else if (section.contains("article")) {
                pageType = "article"
            }
        }
        // Fullscreen takes priority over autoplay. autoPlay=true with fullscreen=false gives
        // autoplay_muted, fullscreen=true gives fullscreen whatever autoPlay is, and neither gives
        // click-to-play.
        val startMethod = when {
            autoPlay && !style -> "autoplay_muted"
            style -> "fullscreen"
            else -> "click-to-play"
        }
        queryParams["startMethod"] = startMethod
        queryParams["pageType"] = pageType

        // The list's own toString is sent, so segments a and b become [a, b] with the space kept.
        queryParams["bi"] = getMarketingSegments.invoke().toString()
        // rc is only sent when no segment contains "bi2018"
        if (getMarketingSegments.invoke().none { it.lowercase(Locale.ROOT).contains("bi2018") }) {
            queryParams["rc"] = clientId
        }

        val garlerenTags = getGarlerenTags.invoke()
        // The debug string is built only when at least one log sink exists.
        if (Logger.sinkCount() > 0) {
            Logger.debug(null, "GARLEREN TAGS=" + garlerenTags)
        }
        // Joins every tag list into one list in the map's iteration order, and a null map gives an
        // empty list. For {x=[a, b], y=[c]} the sent value is [a,b,c] once spaces are removed.
        val garlerenTagList = garlerenTags?.let { tags -> tags.entries.fold(listOf<String>()) { list, otherList -> list + otherList.value } } ?: emptyList()
        val garlerenTagString: String = garlerenTagList.toString().replace(" ", "")

        queryParams["garleren"] = garlerenTagString

        return queryParams.entries.map {(key, value) -> "$key=$value"}.joinToString(separator = "&")
    }

    /**
     * One map shared by every buildQueryString call and kept for the builder's lifetime. Each call
     * overwrites the keys it sets and leaves the rest. mutableMapOf keeps insertion order, so the
     * constructor keys come first in the query, followed by startMethod, pageType, bi, rc and
     * garleren.
     */
    private val queryParams = mutableMapOf(
        "featureFlags" to featureFlags.joinToString(","),
        "mobileType" to "exp_nativeapp_${environment.appName}",
        "isNativeApp" to "true",
        "device" to if (environment.isTablet) "tablet" else "mobile",
        "useOptimizedPods" to "true",
        "mobileTypeShort" to environment.brand
    )
}
