/*
 * Creates, caches and loads DfpAd instances for one page. Ads are kept per position string, so
 * repeated getOrCreateAd calls for the same position return the same view. loadAd builds an Ad
 * Manager request whose custom targeting draws on the page config, the consent view, the feature
 * flags and the slot, then hands it to DfpAd.load. setConfig feeds both the ad unit id of newly
 * created ads and the page type in later requests. Until it is called, those values are empty.
 */
package ads

import android.content.Context
import android.view.ViewGroup
import app.config2.AppSettings
import se.brinevo.api.gyarados.model.common.adSpaceWidgets.AdInitialSize
import se.brinevo.api.gyarados.model.common.adSpaceWidgets.AdSpaceMultiPlatform
import se.brinevo.api.gyarados.model.common.settings.ads.DfpConfig
import app.util.ConnectivityMonitor
import app.injection.FeatureJudge
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import consent.CmpView
import logging.Logger
import java.util.LinkedHashMap
import java.util.Locale

class DfpAdManager(context: Context,
                   private val env: AppSettings,
                   private val featureFlags: List<String>,
                   private val contentUrl: String,
                   private val gaClientId: String,
                   private val cmpManager: CmpView,
                   screenConfiguration: ConnectivityMonitor,
                   private val featureJudge: FeatureJudge,
                   private val createAd: (DfpAdPos) -> DfpAd = { pos ->
                       DfpAd(
                           AdManagerAdView(context),
                           pos,
                           screenConfiguration,
                           featureJudge.isFluidAdsEnabled
                       )
                   }) {

    companion object {
        /**
         * Shared fallback for DfpAdPos.initialSize and DfpAd.computeInitialHeight.
         */
        private val DEFAULT_SIZE = AdInitialSize(320, 320)

        val defaultSize: AdInitialSize
            get() = DEFAULT_SIZE
    }


    private var dfpConfig: DfpConfig? = null

    private var articleId: String? = null

    // Keyed by DfpAdPos.pos; LinkedHashMap keeps creation order when resetting or destroying.
    private val ads = LinkedHashMap<String, DfpAd>()

    // Example: prefix "p", page type "article", key "top", count 2 give "p/art/top/2"; with no
    // config the middle part is empty, giving "p//top/2".
    private fun buildReportKey(key: String, count: Int): String {
        return env.reportKeyPrefix + "/" + (dfpConfig?.pageType?.substring(0, 3) ?: "") + "/" + key + "/" + count
    }

    fun resetAds() {
        // Views are kept; only flags and widths are cleared, so the same ads can be loaded again.
        ads.values.forEach {
            it.reset()
        }
    }

    fun destroyAds() {
        if (Logger.outputCount() > 0) Logger.log(null, "destroy ads")
        for (ad in ads.values) {
            (ad.view.parent as? ViewGroup)?.removeAllViews()
            ad.destroy()
        }
        // After clearing, getOrCreateAd builds fresh ads.
        ads.clear()
    }

    fun loadAd(ad: DfpAd, adSpace: AdSpaceMultiPlatform.AdSpace) {
        // Nothing is requested without consent, and an already loaded ad is never requested again.
        if (ad.isLoaded || !cmpManager.isConsentGiven) return

        val adSizes = adSpace.adSizes
        if (adSizes.isEmpty() && Logger.outputCount() > 0) Logger.log(null, "No ad sizes fit the screen")
        // With fluid ads enabled, an empty size list still loads, because DfpAd.load adds FLUID.
        if (adSizes.isEmpty() && !featureJudge.isFluidAdsEnabled) return

        val garlerenData = cmpManager.consentData
        val garleren = garlerenData?.getTags()
        val geoEU = cmpManager.location

        var preloadRequested = ""
        for (flag in featureFlags) {
            if (flag.contains("v_preload")) {
                // The last matching flag wins, e.g. "x_v_preload" with page type "article" gives
                // "x_v_preload_article"; a null page type is concatenated as "null".
                preloadRequested = flag + "_" + dfpConfig?.pageType
            }
        }

        val builder = AdManagerAdRequest.Builder()
        builder.setContentUrl(contentUrl)
        // A location is attached only when the consent view provides one.
        geoEU?.also {
            builder.setLocation(it)
        }
        builder.addCustomTargeting("articleId", articleId.orEmpty())
        builder.addCustomTargeting("device", if (env.isTablet) "tablet" else "mobile")
        builder.addCustomTargeting("pageType", dfpConfig?.pageType.orEmpty())
        builder.addCustomTargeting("pos", adSpace.pos)
        builder.addCustomTargeting("slotName", adSpace.slotName)
        builder.addCustomTargeting("slotNameNo", adSpace.slotNameNo.toString())
        builder.addCustomTargeting("reportKey", buildReportKey(adSpace.slotName, adSpace.slotNameNo))
        builder.addCustomTargeting("mobileType", "exp_nativeapp_" + env.mobileType)
        builder.addCustomTargeting("isNativeApp", "true")
        builder.addCustomTargeting("featureFlags", featureFlags)
        builder.addCustomTargeting("preloadWithPagetype", preloadRequested)


        var useRC = true
        val vendorIds = cmpManager.vendorIds
        for (s in vendorIds) {
            val vendor = s.toLowerCase(Locale.ROOT)
            // A vendor id containing "bi2018", in any case, suppresses the "rc" client id
            // targeting below.
            if (vendor.contains("bi2018")) {
                useRC = false
            }
        }
        // An empty list goes under the key "bi=" instead of "bi"; garleren below follows the same
        // pattern.
        builder.addCustomTargeting(if (vendorIds.isEmpty()) "bi=" else "bi", vendorIds)

        if (useRC) {
            builder.addCustomTargeting("rc", gaClientId)
        }

        if (garleren != null) {
            var allTags = listOf<String>()
            // Values from every garleren entry are gathered into one list; the keys are not used.
            garleren.forEach { (key, value) -> allTags += value }

            if (Logger.outputCount() > 0) Logger.log(null, "DIDOMI GarlerenTags=${allTags}")

            builder.addCustomTargeting(if (allTags.isEmpty()) "garleren=" else "garleren", allTags)
        }

        val request = builder.build()

        // The consent and isLoaded check above keeps DfpAd.load from throwing on a loaded ad.
        ad.load(request, adSizes)

        if (Logger.outputCount() > 0) {
            Logger.log(null, "Loading ad for position: ${adSpace.pos} sizes $adSizes")
        }
    }

    fun getOrCreateAd(dfpAdPos: DfpAdPos): DfpAd {
        // Lookup uses only pos, so a later DfpAdPos with the same pos but another slotName or
        // initialSize gets the cached ad with its original adPos.
        val currentAd = ads[dfpAdPos.pos]
        if (currentAd != null) {
            return currentAd
        }
        val ad = createAd(dfpAdPos)

        if (Logger.outputCount() > 0) {
            Logger.log(null, "creating new ad for ${dfpAdPos.pos} with adUnitId ${dfpConfig?.adUnitId} ")
        }
        // The ad unit id is fixed at creation; a later setConfig does not change it for cached
        // ads.
        ad.setAdUnitId(dfpConfig?.adUnitId ?: "")

        ads[dfpAdPos.pos] = ad
        return ad
    }

    fun setConfig(config: DfpConfig?, articleId: String?) {
        this.dfpConfig = config
        this.articleId = articleId
    }
}
