/*
 * Builds the ad manager, the web view navigator and the fullscreen ad loader that callers request,
 * wiring each one from the dependencies passed into that call, since the factory keeps no state of
 * its own.
 */
package app.content

import android.content.Context
import ads.DfpAdManager
import ads.FullscreenAdLoader
import app.config2.AppSettings
import app.navigation2.Navigator
import app.navigation2.WebViewManager
import app.tracking.purchase.ReynoldsTracker
import app.util.ConnectivityMonitor
import app.injection.FeatureJudge
import consent.CmpView
import se.brinevo.api.meowth.Meowth

class ContentFactory  {


    fun createContentModel(
        contentUrl: String,
        context: Context,
        env: AppSettings,
        meowth: Meowth,
        reynoldsTracker: ReynoldsTracker,
        cmpManager: CmpView,
        screenConfiguration: ConnectivityMonitor,
        featureJudge: FeatureJudge,
    ): DfpAdManager {
       // Converts the active feature identifiers to a list and passes the tracker's clientId along
       // with the content URL.
       return DfpAdManager(context, env, meowth.activeFeatureIdentifiers.toList(), contentUrl, reynoldsTracker.clientId, cmpManager, screenConfiguration, featureJudge)
    }


    fun createTemplateView(context: Context, template: String, userAgent: String, cmpManager: CmpView, deviceInfo: app.util.ConnectivityMonitor): Navigator {
        return WebViewManager(context, template, userAgent, cmpManager, deviceInfo)
    }



    /**
     * Returns the given loader unchanged.
     */
    fun loadFullscreenAd(default: FullscreenAdLoader) = default
}
