/*
 * Builds the web layer's collaborators: a click subject, the JavaScript bridge, the download
 * listener and the ready-state watcher. provideJsBridge builds a TrackingBridge from config,
 * settings, Meowth, the tracker's client id and the helper, then joins it with the ready-state
 * watcher, dispatcher and click subject into an ExpJsBridge.
 */
package app.web

import android.webkit.DownloadListener
import app.config2.AppSettings
import app.navigation.Dispatcher
import app.tracking.purchase.ReynoldsTracker
import io.reactivex.subjects.PublishSubject
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.meowth.Meowth
import se.brinevo.lib.navigation.NavigationRequest
import se.brinevo.lib.web.bridge.ExpJsBridge
import se.brinevo.lib.web.bridge.ReadyStateWatcher
import se.brinevo.lib.web.bridge.TrackingBridge
import tracking.TrackerHelper

class WebModule {

    /**
     * Each call creates a new subject, so clicks are shared only where the same instance is passed
     * on.
     */
    fun provideClickSubject(): PublishSubject<NavigationRequest> = PublishSubject.create()

    fun provideJsBridge(
        config: ExpConfig,
        meowth: Meowth,
        dispatcher: Dispatcher,
        readyStateBridge: ReadyStateWatcher,
        env: AppSettings,
        tracker: ReynoldsTracker,
        trackerHelper: TrackerHelper,
        clickListener: PublishSubject<NavigationRequest>
    ): ExpJsBridge {
        val trackingBridge = TrackingBridge(
            config,
            env,
            meowth,
            tracker.clientId,
            trackerHelper
        )
        return ExpJsBridge(
            readyStateBridge,
            trackingBridge,
            dispatcher,
            clickListener
        )
    }

    fun provideDownloadListener(dispatcher: Dispatcher): DownloadListener =
        DownloadStarter(
            dispatcher
        )

    fun provideReadyStateBridge(): ReadyStateWatcher =
        ReadyStateWatcher()
}
