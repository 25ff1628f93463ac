/*
 * Exposed to page JavaScript, this object turns page calls into NavigationRequests for the
 * dispatcher and answers queries with data from TrackingBridge. Some requests are posted to the
 * main looper through one shared handler and return whether posting succeeded. The rest are
 * dispatched on whatever thread the page call arrives on. contentUrl must be set by the owner so
 * that video and section requests carry the current page as their source. Native link clicks from
 * clickListener are routed into the same dispatcher from init.
 */
package se.brinevo.lib.web.bridge

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import app.navigation.Dispatcher
import app.extensions.resolveRoutes
import io.reactivex.subjects.PublishSubject
import se.brinevo.lib.web.bridge.ReadyStateWatcher
import app.overlay.CrashReporter
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.lib.navigation.NavigationEvent
import se.brinevo.lib.navigation.NavigationRequest
import app.article.LinkTarget

class ExpJsBridge(
	private val readyStateBridge: ReadyStateWatcher,
	private val trackingBridge: TrackingBridge,
	private val dispatcher: Dispatcher,
	clickListener: PublishSubject<NavigationRequest>,
) {
	/**
	 * Empty until the owner sets it; sent as the source in section and video requests.
	 */
	var contentUrl: String = ""

	/**
	 * Built fresh on each call by TrackingBridge.toTrackingJson.
	 */
	@JavascriptInterface
	fun getTrackingInfo(): String {
		return trackingBridge.toTrackingJson()
	}

	@JavascriptInterface
	fun getAppIdentifier(): String? {
		return trackingBridge.getEnvironment()
	}

	@JavascriptInterface
	fun onDomContentLoaded() {
		// Forwards the page's DOM-ready signal to the watcher.
		readyStateBridge.notifyReady()
	}

	/**
	 * Returns Handler.post's result, true once queued on the main looper, not whether the dispatch
	 * succeeded.
	 */
	@JavascriptInterface
	fun enterFullscreen(): Boolean {
		return mainHandler.post {
			dispatcher.dispatch(NavigationRequest.ActionRequest(NavigationEvent.ENTER_FULLSCREEN))
		}
	}

	@JavascriptInterface
	fun openCmpSettings(): Boolean {
		return mainHandler.post {
			dispatcher.dispatch(NavigationRequest.ActionRequest(NavigationEvent.OPEN_CMP_SETTINGS))
		}
	}

	@JavascriptInterface
	fun exitFullscreen(): Boolean {
		return mainHandler.post {
			dispatcher.dispatch(NavigationRequest.ActionRequest(NavigationEvent.EXIT_FULLSCREEN))
		}
	}

	/**
	 * Same value as getAppIdentifier, under a second name.
	 */
	@JavascriptInterface
	fun appIdentifier(): String? {
		return trackingBridge.getEnvironment()
	}

	/**
	 * All three login entry points open the same login screen with origin "article"; the chosen
	 * provider is not passed on.
	 */
	@JavascriptInterface
	fun createBrinevoAccount() {
		openLogin()
	}

	@JavascriptInterface
	fun loginWithBrinevoAccount() {
		openLogin()
	}

	@JavascriptInterface
	fun loginWithFacebook() {
		openLogin()
	}

	@JavascriptInterface
	fun hamburgerMenuOpen() {
		// Dispatched directly on the calling thread, unlike the posted requests.
		dispatcher.dispatch(NavigationRequest.ActionRequest(NavigationEvent.OPEN_MENU))
	}

	@JavascriptInterface
	fun userMenuOpen() {
		dispatcher.dispatch(NavigationRequest.ActionRequest(NavigationEvent.OPEN_MENU))
	}

	@JavascriptInterface
	fun expShowVideo(guid: String) {
		// A guid "abc" becomes the path "/webtv-article/abc".
		openVideo("/webtv-article/$guid")
	}

	@JavascriptInterface
	fun expHideVideo(guid: String) {
		// The guid is ignored; this only posts an exit-fullscreen request.
		exitFullscreen()
	}

	@JavascriptInterface
	fun onVideoClick(guid: String) {
		openVideo("/webtv-article/$guid")
	}

	@JavascriptInterface
	fun showNativePaywall(url: String): Boolean {
		return mainHandler.post {
			dispatcher.dispatch(
				NavigationRequest.ActionRequest(NavigationEvent.OPEN_PAYWALL,
					Bundle().apply { putString("url", url) }
				)
			)
		}
	}

	@JavascriptInterface
	fun playVideo(path: String) {
		openVideo(path)
	}

	@JavascriptInterface
	fun sectionNavigation(linkUrl: String) {
		openSection(linkUrl)
	}

	@JavascriptInterface
	fun shareViaEmail(title: String, url: String) {
		// The page passes (title, url) and share takes (url, title). All three channels produce
		// the same ShareRequest, without the channel.
		share(url, title)
	}

	@JavascriptInterface
	fun shareViaFacebook(title: String, url: String) {
		share(url, title)
	}

	@JavascriptInterface
	fun shareViaTwitter(title: String, url: String) {
		share(url, title)
	}

	private fun openLogin() {
		mainHandler.post {
			dispatcher.dispatch(
				NavigationRequest.ActionRequest(
					NavigationEvent.OPEN_LOGIN,
					Bundle().apply { putString("origin", "article") }
				)
			)
		}
	}

	private fun openSection(url: String) {
		// Wraps the URL as a standard section link, with contentUrl as its source.
		dispatcher.dispatch(NavigationRequest.LinkRequest(StandardLink(Link.Type.STANDARD_SECTION, url), contentUrl))
	}

	private fun openVideo(path: String) {
		dispatcher.dispatch(NavigationRequest.FullscreenVideoRequest(contentUrl, "content", LinkTarget.Path(path)))
	}

	private fun share(url: String, title: String) {
		dispatcher.dispatch(NavigationRequest.ShareRequest(title, url))
	}

	companion object {
		/**
		 * One handler shared by all instances, bound to the main looper.
		 */
		private val mainHandler = Handler(Looper.getMainLooper())
	}

	init {
		// The disposable is not kept, so the subscription lasts until the stream ends. An error is
		// reported and, as with any Rx stream, stops later clicks.
		clickListener.resolveRoutes(dispatcher)
			.subscribe( { dispatcher.dispatch(it) }, {
				CrashReporter.report(it)
			})
	}
}
