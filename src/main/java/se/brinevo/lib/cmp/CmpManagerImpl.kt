/*
 * Switches a set of analytics, video and ad trackers on or off from consent state kept by the
 * Didomi SDK, and answers consent queries through the CmpView interface. Construction registers a
 * process lifecycle observer and, once the SDK is ready, a listener that passes choice changes on
 * to registered ChangeListeners. showCmpDialog initializes the SDK, then calls the consent
 * listener once consent is collected or an error occurs. attachMainActivity clears and re-selects
 * the active trackers by checking each configured vendor id against the user's enabled vendors.
 * Most queries return false, null or empty until the ready callback sets isInitialized, so an
 * attach made before that leaves every tracker inactive.
 */
package se.brinevo.lib.cmp

import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import app.config.MarketingSegmentsProvider
import app.config2.AppSettings
import app.events.ChoicesChangedEvent
import app.events.ConsentGivenEvent
import app.events.DidomiEventListener
import app.injection.FeatureJudge
import app.velledex.VelledexTrackerAdapter
import app.tracking.ComScoreAnalytics
import app.tracking.ComScoreVideoTracker
import app.tracking.JTPVideoTracker
import app.tracking.NielsenSdkManager
import app.tracking.NielsenVideoTracker
import app.tracking.VideoStateListener
import app.tracking.purchase.HybridTracker
import app.tracking.purchase.ReynoldsTracker
import app.tracking.purchase.VideoReynoldsTracker
import app.util.ConnectivityMonitor
import consent.CmpView
import io.didomi.sdk.Didomi
import io.didomi.sdk.DidomiInitializeParameters
import logging.Logger
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.gyarados.model.common.HtmlWidget
import se.brinevo.lib.MainActivity
import sifo.SifoPageTracker
import sifo.SifoSdk
import sifo.SifoVideoTracker
import tracking.FacebookSdk
import tracking.GarlerenTags
import tracking.TrackerListener

class CmpManagerImpl constructor(
		private val injectedGarlerenTracker: GarlerenTags,
		private var injectedReynoldsPageTracker: HybridTracker?,
		private val injectedVelledexTracker: VelledexTrackerAdapter?,
		private val injectedSifoPageTracker: SifoPageTracker?,
		private val injectedComScoreVideoTracker: ComScoreVideoTracker,
		private val injectedSifoVideoTracker: SifoVideoTracker,
		private val injectedReynoldsVideoTracker: VideoReynoldsTracker,
		private val injectedLocationManager: LocationManager,
		private val injectedJtpVideoTracker: JTPVideoTracker,
		private val injectedNielsenVideoTracker: NielsenVideoTracker,
		private val reynoldsTracker: ReynoldsTracker,
		private val deliveranceProvider: MarketingSegmentsProvider,
		private val expConfig: ExpConfig,
		private val deviceInfo: ConnectivityMonitor,
		private val getDidomi: () -> Didomi,
		private val sifoSdk: SifoSdk,
		private val comScoreSdk: ComScoreAnalytics,
		private val facebookSdk: FacebookSdk,
		private val nielsenSdk: NielsenSdkManager,
		private val featureJudge: FeatureJudge,
		private val appEnvironment: AppSettings
) : CmpView {

	interface ConsentListener {
		fun onConsent()
	}

	interface ReadyListener {
		fun onReady()
	}

	interface ChangeListener {
		fun onChange()
	}

	// Runs the callback once and then unregisters itself
	private class OneShotListener(private val callback: () -> Unit, private val impl: CmpManagerImpl) : DidomiEventListener() {

		/**
		 * Reacts only to consent-given events; the listener is removed after the callback runs, so
		 * a callback that throws leaves it registered.
		 */
		override fun onConsentGiven(event: ConsentGivenEvent?) {
			callback()
			impl.didomiInstance.removeEventListener(this)
		}
	}

	/**
	 * Single slots: a later setter call replaces the earlier listener instead of adding to it.
	 */
	private var consentListener: ConsentListener? = null
	private var readyListener: ReadyListener? = null

	/**
	 * A LinkedHashSet drops duplicate registrations and keeps insertion order, so each
	 * ChangeListener is told once per change, in the order it was added.
	 */
	private val listeners = LinkedHashSet<ChangeListener>()

	/**
	 * These stay null unless the last attachMainActivity found the matching vendor enabled, so
	 * getPurposes and getVendors return null entries for vendors without consent.
	 */
	private var activeVelledexTracker: VelledexTrackerAdapter? = null
	private var activeReynoldsPageTracker: HybridTracker? = null
	private var activeSifoPageTracker: SifoPageTracker? = null
	private var activeComScoreVideoTracker: ComScoreVideoTracker? = null
	private var activeSifoVideoTracker: SifoVideoTracker? = null
	private var activeReynoldsVideoTracker: VideoReynoldsTracker? = null
	private var activeJtpVideoTracker: JTPVideoTracker? = null
	private var activeNielsenVideoTracker: NielsenVideoTracker? = null

	/**
	 * Read once at construction; with no cmpConfig every vendor id is null, and isVendorEnabled
	 * then checks whether the enabled set contains null.
	 */
	private val vendors = expConfig.cmpConfig?.vendors
	private val purposes = expConfig.cmpConfig?.purposes

	/**
	 * Calls getDidomi on every access, so each use goes through the supplier rather than a cached
	 * reference.
	 */
	private val didomiInstance: Didomi get() = getDidomi()

	/**
	 * Set only in onDidomiReady and never cleared, so it records that the SDK has been ready at
	 * least once.
	 */
	var isInitialized = false
	private var forcedConsent = false

	private var consentData: GarlerenTags? = null

	override fun getConsentData(): GarlerenTags? = consentData


	private val consentEventListener = object : DidomiEventListener() {
		override fun onChoicesChanged(event: ChoicesChangedEvent?) {
			listeners.forEach { it.onChange() }
		}
	}

	private fun unregisterDidomiListener() {
		didomiInstance.removeEventListener(consentEventListener)
	}

	private fun registerDidomiListener() {
		didomiInstance.addEventListener(consentEventListener)
	}

	/**
	 * The manager observes the whole process lifecycle for onEnterForeground; the choices listener
	 * is added only after the SDK reports ready.
	 */
	init {
		ProcessLifecycleOwner.get().lifecycle.addObserver(this)
		didomiInstance.onReady { registerDidomiListener() }
	}


	@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
	fun onEnterForeground() {
		// Restarts the garleren tracker on every resume, but only when it was selected at the last
		// attach.
		consentData?.start()
	}

	/**
	 * Clearing every active tracker first means a vendor whose consent was withdrawn does not stay
	 * active after a new attach.
	 */
	private fun reset() {
		activeNielsenVideoTracker = null
		activeVelledexTracker = null
		activeJtpVideoTracker = null
		consentData = null
		activeReynoldsVideoTracker = null
		activeReynoldsPageTracker = null
		activeComScoreVideoTracker = null
		activeSifoVideoTracker = null
		activeSifoPageTracker = null
	}

	override fun getPurposes(): Array<TrackerListener?> =
			arrayOf(activeReynoldsPageTracker, activeVelledexTracker, activeSifoPageTracker)

	override fun getVendors(): Array<VideoStateListener?> =
			arrayOf(activeReynoldsVideoTracker, activeComScoreVideoTracker, activeSifoVideoTracker,
					activeVelledexTracker, activeJtpVideoTracker, activeNielsenVideoTracker)

	override fun isSupportedWidget(widget: HtmlWidget?): Boolean {
		// The internal vendor id is accepted even before initialization; other widgets need their
		// vendor enabled, and a widget without a vendor id is rejected.
		if (vendors?.internal != null && widget?.cmpSettings?.vendorId == vendors.internal) return true

		return widget?.cmpSettings?.vendorId?.let { isVendorEnabled(it) } ?: false
	}

	override fun refreshConsent() {
		readyListener = null
	}

	override fun onDestroy() {
		// Deferred to onReady so the removal runs after the registration that init also defers to
		// onReady.
		didomiInstance.onReady { unregisterDidomiListener() }
	}

	override fun showCmpDialog(activity: FragmentActivity) {
		// The SDK must be initialized before the ready and error callbacks are registered and
		// before the UI is set up.
		initializeDidomi(activity)
		registerCallbacks()
		didomiInstance.onReady { didomiInstance.setupUI(activity) }
	}

	private fun initializeDidomi(activity: FragmentActivity) {
		// Skip when the SDK has already been set up
		if (didomiInstance.isInitialized()) return

		try {
			val configuration = DidomiInitializeParameters("YOUR_DIDOMI_API_KEY")

			// Initialize the SDK
			didomiInstance.initialize(activity.application, configuration)
		} catch (e: Exception) {
			// A failed initialization is only logged; the SDK stays uninitialized, and every
			// consent query keeps answering as not initialized.
			if (Logger.loggerCount() > 0) Logger.log(null, "Exception when setting up Didomi = $e")
		}
	}

	private fun registerCallbacks() {
		didomiInstance.onReady { onDidomiReady() }
		// An SDK error still fires the consent listener, so callers waiting on consent are not
		// blocked.
		didomiInstance.onError { notifyConsent() }
	}

	private fun onDidomiReady() {
		isInitialized = true
		// When consent still has to be collected, wait for it before notifying
		if (didomiInstance.shouldConsentBeCollected()) {
			// The listener is notified only after the user gives consent, through a listener that
			// removes itself.
			runOnConsentGiven { notifyConsent() }
		} else {
			notifyConsent()
		}
	}

	private fun runOnConsentGiven(callback: () -> Unit) {
		didomiInstance.addEventListener(OneShotListener(callback, this))
	}

	private fun notifyConsent() {
		consentListener?.onConsent()
	}

	override fun setStatusListener(listener: ReadyListener) {
		readyListener = listener
		// notifyReady reads the field when the callback runs, so refreshConsent before readiness
		// stops the notification.
		didomiInstance.onReady { notifyReady() }
	}

	private fun notifyReady() {
		readyListener?.onReady()
	}

	override fun attachMainActivity(activity: MainActivity) {
		reset()

		if (isVendorEnabled(vendors?.velledex)) activeVelledexTracker = injectedVelledexTracker

		if (isVendorEnabled(vendors?.bonniernews)) activeJtpVideoTracker = injectedJtpVideoTracker

		if (isVendorEnabled(vendors?.garleren)) {
			injectedGarlerenTracker.start()
			consentData = injectedGarlerenTracker
		}

		if (isVendorEnabled(vendors?.reynolds)) {
			deliveranceProvider.refreshSegmentsIfNeeded()
			activeReynoldsPageTracker = injectedReynoldsPageTracker
			activeReynoldsVideoTracker = injectedReynoldsVideoTracker
		}

		if (isVendorEnabled(vendors?.comscore)) {
			comScoreSdk.start(activity)
			activeComScoreVideoTracker = injectedComScoreVideoTracker
		}

		if (isVendorEnabled(vendors?.sifo)) {
			sifoSdk.initialize(activity)
			activeSifoPageTracker = injectedSifoPageTracker
			activeSifoVideoTracker = injectedSifoVideoTracker
		}

		// Nielsen needs either Nielsen vendor plus googleads. The production flag wins when both
		// flags are on; with neither flag set, the SDK is not initialized and its tracker stays
		// null.
		if ((isVendorEnabled(vendors?.nielsenUS) || isVendorEnabled(vendors?.nielsen)) && isVendorEnabled(vendors?.googleads)) {
			val appId = when {
				featureJudge.isNielsenProdEnabled -> "YOUR_NIELSEN_APP_ID"
				featureJudge.isNielsenTestEnabled -> "YOUR_NIELSEN_TEST_APP_ID"
				else -> null
			}

			if (appId != null) {
				nielsenSdk.initialize(activity.applicationContext, appId, featureJudge.isNielsenProdEnabled, appEnvironment.appName)
				activeNielsenVideoTracker = injectedNielsenVideoTracker
			}
		}

		// Both calls run on every attach, so withdrawing facebook or googleanalytics consent takes
		// effect on the next attach.
		facebookSdk.setEnabled(isVendorEnabled(vendors?.facebook))
		reynoldsTracker.setOptOut(!isVendorEnabled(vendors?.googleanalytics))
	}

	override fun attachWebView(view: WebView) {
		didomiInstance.onReady { injectConsentScript(view) }
	}

	private fun injectConsentScript(webView: WebView) {
		// The script result is ignored
		webView.evaluateJavascript(didomiInstance.javaScriptForWebView) { }
	}

	override fun setTrackingEnabled(enabled: Boolean) {
		forcedConsent = enabled
	}

	/**
	 * Null unless the garleren vendor was enabled at the last attach.
	 */
	override fun getCustomParams(): HashMap<String, ArrayList<String>>? = consentData?.getTags()

	/**
	 * Returns false until the SDK has been ready; otherwise checks the purpose id against the
	 * user's globally enabled purposes.
	 */
	override fun isAllowedUrl(purposeId: String?): Boolean {
		if (!isInitialized) return false
		return didomiInstance.userStatus.purposes.global.enabled.contains(purposeId)
	}

	fun isVendorEnabled(vendorId: String?): Boolean {
		if (!isInitialized) return false
		return didomiInstance.userStatus.vendors.global.enabled.contains(vendorId)
	}

	override fun getVendorIds(): List<String> =
			if (isVendorEnabled(vendors?.reynolds)) {
				deliveranceProvider.getMarketingSegments()
			} else listOf()

	/**
	 * Before initialization this returns an empty string instead of the SDK's consent string.
	 */
	override fun getCountryCode(): String = if (isInitialized) didomiInstance.userStatus.consentString else ""

	override fun resetConsent() {
		consentListener = null
	}

	/**
	 * The referrer host must equal an allowed domain, ignoring case. The SDK query string is then
	 * split on "=", so "key=value" gives ["key", "value"], and any further "=" splits the value
	 * again. A missing host or no match returns null.
	 */
	override fun getUriSegments(referrer: Uri): List<String>? {
		if (!isInitialized) return null

		val domains = expConfig.cmpConfig?.allowedDomains
		referrer.host?.let { host ->
			val allowed = domains?.filter { it.equals(host, ignoreCase = true) }
			if (allowed != null && allowed.isNotEmpty()) {
				return didomiInstance.queryStringForWebView.split("=")
			}
		}
		return null
	}

	override fun bindActivity(activity: FragmentActivity) {
		didomiInstance.onReady { didomiInstance.showPreferences(activity) }
	}

	/**
	 * These delegate directly. Pending reflects the last setTrackingEnabled value, ready and given
	 * check the reynolds and googleads vendors, and opt-out reports the connectivity monitor's
	 * network flag.
	 */
	override fun isConsentPending(): Boolean = forcedConsent
	override fun isCmpReady(): Boolean = isVendorEnabled(vendors?.reynolds)
	override fun isConsentGiven(): Boolean = isVendorEnabled(vendors?.googleads)
	override fun isOptedOut(): Boolean = deviceInfo.hasNetwork
	override fun hasLocationPermission(): Boolean = isAllowedUrl(purposes?.embeds)
	/**
	 * Both geolocation purposes must be enabled. The passive provider is read, and any exception,
	 * such as a missing location permission, yields null.
	 */
	override fun getLocation(): Location? = if (isAllowedUrl(purposes?.geolocation)
			&& isAllowedUrl(purposes?.adsgeolocation)) {
		try {
			injectedLocationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
		} catch (e: Exception) {
			null
		}
	} else null

	override fun setConsentListener(listener: ConsentListener) {
		consentListener = listener
	}

	/**
	 * The internal vendor always returns true. Before initialization the result is false;
	 * afterwards it is true whenever the SDK knows the vendor id, whatever the user's consent.
	 */
	override fun isBlockedDomain(vendorId: String): Boolean {
		if (vendors?.internal != null && vendorId == vendors.internal) return true
		if (!isInitialized) return false
		val vendor = didomiInstance.getVendor(vendorId)
		return (vendor != null)
	}

	/**
	 * Removing a listener that was never added has no effect.
	 */
	override fun removeDialogListener(listener: ChangeListener) {
		listeners.remove(listener)
	}

	override fun addDialogListener(listener: ChangeListener) {
		listeners.add(listener)
	}

}
