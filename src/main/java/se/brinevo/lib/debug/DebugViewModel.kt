/*
 * Builds and drives a debug menu: it assembles a flat list of DebugItem rows from app settings,
 * Meowth feature flags, startup tracking, stored preferences and push tags, and publishes it
 * through the state LiveData. Construction emits those rows at once, then a coroutine on the IO
 * dispatcher fetches the remote config list and appends an Environments section on the main
 * thread. User input arrives through handleAction, toggleOverride and onDebugAction, which write
 * preferences, switch configs, send local test notifications or restart the process. setDispatcher
 * must be called before a link is opened, and onDestroy cancels the shared Job so pending
 * coroutines stop.
 */
package se.brinevo.lib.debug

import android.content.Context
import android.content.SharedPreferences
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import app.config.RemoteConfigRepository
import app.config2.AppSettings
import app.config2.FeatureFlag
import app.config2.Versioned
import app.injection.FlagStore
import logging.Logger
import app.navigation.Dispatcher
import app.push.PushTagManager
import app.util.DateFormatter
import com.google.common.base.Joiner
import com.google.firebase.messaging.RemoteMessage
import com.jakewharton.processphoenix.ProcessPhoenix
import debugmenu.DebugItem
import debugmenu.DebugItem.ButtonItem
import debugmenu.DebugItem.ButtonItem.ButtonType
import debugmenu.DebugItem.HeadlineItem
import debugmenu.DebugItem.InputItem
import debugmenu.DebugItem.InputItem.InputType
import debugmenu.DebugItem.SwitchItem.SwitchType
import debugmenu.DebugItem.TextItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import se.brinevo.api.meowth.Meowth
import se.brinevo.api.remoteconfiglist.RemoteConfigList.RemoteConfigsFlavors.RemoteConfigPath
import se.brinevo.api.remoteconfiglist.RemoteConfigListApi
import se.brinevo.lib.navigation.NavigationRequest
import se.brinevo.lib.service.push.ExpFirebaseNotificationBuilder
import se.brinevo.shared.base.BaseViewModel
import tracking.StartupTracker2

/**
 * Acts as its own CoroutineScope, so every launch in this class runs under the shared Job and,
 * unless told otherwise, on the IO dispatcher.
 */
class DebugViewModel(
	private val context: Context,
	private val env: AppSettings,
	private val meowth: Meowth,
	private val startupTracking: StartupTracker2,
	private val extBltCookie: Versioned,
	private val sharedPreferences: SharedPreferences,
	private val configSettings: FlagStore,
	private val configProvider: RemoteConfigRepository,
	private val remoteConfigListApi: RemoteConfigListApi,
	private val pushTagManager: PushTagManager
): BaseViewModel(), CoroutineScope {
	/**
	 * Set only through setDispatcher; opening a link before that throws because the property is
	 * still uninitialized.
	 */
	private lateinit var dispatcher : Dispatcher
	/**
	 * The last toast shown, kept so showToast can cancel it before showing the next one.
	 */
	private var toast: Toast? = null
	/**
	 * Parent Job of every coroutine launched here; cancelling it stops them all.
	 */
	private val scope = Job()
	/**
	 * Handle of the running environment fetch, kept so refreshState can cancel it before starting
	 * another.
	 */
	private var environmentsJob: Job? = null
	private val notificationBuilder = ExpFirebaseNotificationBuilder()

	/**
	 * Computed on each access, but every result holds the same Job, so cancelling this context
	 * cancels the shared parent.
	 */
	override val coroutineContext
		get() = Dispatchers.IO + scope

	/**
	 * Rebuilt on every read, so each access re-reads preferences, flags and tags; the Environments
	 * section is not part of it and is appended later.
	 */
	private val currentItems get() = listOf(
			buildAppInfoItems(),
			buildFeatureFlagItems(),
			buildOverrideItems(),
			buildStartupItems(),
			buildResetItems(),
			buildPushItems()
	).flatten()

	/**
	 * Declared before init so it already holds the synchronous rows when loadEnvironments appends
	 * to it.
	 */
	val state = MutableLiveData(
		ViewState(currentItems)
	)

	init {
		environmentsJob = loadEnvironments()
	}

	private fun refreshState() {
		// Cancelling first keeps an older fetch from appending a second Environments section to
		// the new state.
		environmentsJob?.cancel()
		state.value = ViewState(currentItems)
		environmentsJob = loadEnvironments()
	}

	/**
	 * Runs on the main dispatcher and waits one second before ProcessPhoenix restarts the process.
	 */
	private fun restartApp() = launch(Dispatchers.Main) {
		delay(1000)
		ProcessPhoenix.triggerRebirth(context)
	}

	private fun sendTestNotification(allowImage: Boolean) {
		// buildTestNotifications returns fresh maps on each call, so the keys added below do not
		// carry over to later sends.
		val data = buildTestNotifications(allowImage).random()
		// A random number below 10000 rendered with its fractional part, used as both the builder
		// target and the message id.
		val id = (Math.random() * 10000).toString()
		data["title"] = "Debug"
		data["FIREBASE_PUSH"] = "true"
		val fcmMessage = RemoteMessage.Builder(id)
			.setMessageId(id)
			.setData(data)
			.build()
		notificationBuilder.handleMessageWithContext(fcmMessage, context)
	}

	private fun showToast(message: String) {
		toast?.cancel()

		val newToast = Toast.makeText(context, message, Toast.LENGTH_LONG)
		newToast.show()
		toast = newToast
	}

	/**
	 * setValue, so this must be called on the main thread; loadEnvironments switches to it.
	 */
	private fun appendItems(items: List<DebugItem>) {
		state.value?.let {
			val old = it.data
			// Replaces the list instead of mutating it, so observers receive a new ViewState.
			state.value = ViewState(old + items)
		}
	}

	/**
	 * The forcebundled path is handled locally; any other path is downloaded first, and the app
	 * restarts only after that succeeds.
	 */
	private fun switchConfig(path: RemoteConfigPath) {
		if (path.path == "forcebundled") {
			// Enabled tracking serves as the force-bundled marker that isActiveConfig reads back.
			configSettings.setTrackingEnabled(true)
			showToast("Config updated (${path.name}). Restarting the app...")
			restartApp()
		} else {
			configSettings.setAnalyticsEnabled(true)
			configSettings.setTrackingEnabled(false)
			val disposable = configProvider
				.downloadConfig(path.path)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe({
					// Any path without prod in it turns analytics off again; for example, a path
					// named test/a ends with analytics disabled, while prod/a keeps it on.
					if (!path.path.contains("prod"))
						configSettings.setAnalyticsEnabled(false)
					showToast("Config updated (${path.name}). Restarting the app...")
					restartApp()
				},  {
					// On failure only a toast is shown; the settings written before the download
					// stay as they are.
					showToast("Failed to load config (${path.name}")
				})
			disposables.add(disposable)
		}
	}

	private fun buildAppInfoItems() = listOf(
			DebugItem.HeadlineItem(env.appName),
			DebugItem.TextItem("Version: ${env.versionName}"),
			DebugItem.TextItem("Package: se.brinevo.launcher.sport"),
		InputItem("Open link", InputType.OPEN_LINK, "http://localhost:3000", "https://www.news.example/", android.text.InputType.TYPE_TEXT_VARIATION_URI),
			InputItem("Akamai segment (1-100)", InputType.AKAMAI_SEGMENT, extBltCookie.version.toString(), "1 - 100", android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_FLAG_SIGNED),
	)


	private fun buildFeatureFlagItems() = listOf(
		// Feature flags from Meowth
		DebugItem.HeadlineItem("Active Feature flags from Meowth"),
	).plus(
		meowth.activeFeatureIdentifiers.map { DebugItem.TextItem(it) }
	)

	private fun buildStartupItems() = listOf(
		DebugItem.HeadlineItem("Startup tracking"),
		DebugItem.TextItem("Time of installation: ${DateFormatter.formatDate(startupTracking.firstLaunch)}"),
		DebugItem.TextItem("Time at last start: ${DateFormatter.formatDate(startupTracking.lastLaunch)}"),
		DebugItem.TextItem("Startup count: ${startupTracking.launchCount}")
	)

	private fun buildOverrideItems(): List<DebugItem> {
		// The master switch decides whether the per-flag switches are listed at all.
		val overriddenFeatureFlags: Boolean = sharedPreferences.getBoolean(PREF_OVERRIDE_MEOWTH, false)
		return listOf(
			DebugItem.HeadlineItem("Override feature flags from Meowth"),
			DebugItem.SwitchItem("Allow overriding feature flags",
				SwitchType.FeatureFlag(PREF_OVERRIDE_MEOWTH),
				overriddenFeatureFlags)
		).plus(
			if (overriddenFeatureFlags) {
				// One switch per FeatureFlag value, showing its stored override, or false when
				// unset.
				FeatureFlag.values().map { flag ->
					DebugItem.SwitchItem(flag.toString(),
						SwitchType.FeatureFlag(flag.key),
						sharedPreferences.getBoolean(flag.key, false))
				}
			} else emptyList()
		)
	}

	private fun buildPushItems() = listOf(
		HeadlineItem("Push Notifications"),
		TextItem("Device Token: " + sharedPreferences.getString("fcm_device_token", "")),
		TextItem("Active push tags: " + Joiner.on(", ").join(pushTagManager.getSubscribedTags().map { it.tag })),
		ButtonItem("Open test notification with image", ButtonType.Push(true)),
		ButtonItem("Open test notification without image", ButtonType.Push(false)),
	)

	private fun buildResetItems() = listOf(
		HeadlineItem("Reset controls"),
		ButtonItem("Reset menu feedback view", ButtonType.ResetControl(key = MENU_FEEDBACK_VIEW)),
		ButtonItem("Reset fullscreen ad timer", ButtonType.ResetControl(key = "pref_time_last_loaded")),
	)

	/**
	 * In force-bundled mode only the Force bundled entry matches; otherwise the entry whose name
	 * equals the active config's environment matches.
	 */
	private fun isActiveConfig(path: RemoteConfigPath): Boolean {
		return if (configSettings.isTrackingEnabled()) {
			path.name == "Force bundled"
		} else {
			configProvider.getActiveConfig().environment == path.name
		}
	}

	private fun buildTestNotifications(allowImage: Boolean) = listOf(
		hashMapOf(
			"body" to "Sanningen bakom den tecknade ändringen i ”Paradise Hotel” – det hände egentligen",
			"url" to "https://www.news.example/noje/sanningen-bakom-tecknade-andringen-i-paradise-hotel"
		),
		hashMapOf(
			"body" to "Bilderna inifrån Vårbynätverket • Gänget poserar tillsammans – internt gäller strikt hierarki",
			"url" to "https://www.news.example/nyheter/bilderna-inifran-varbynatverket"
		),
		hashMapOf(
			"body" to "Småbarnspappan Bertil, 42, höggs till döds med kökskniv när han skulle slänga soporna • Ungt kärlekspar åtalas",
			"url" to "https://www.news.example/gt/krim/bertil-42-hoggs-till--dods-ungt-par-atalas"
		)
	).map{
		// The image URL is chosen by matching the body text, and the third entry falls through to
		// else.
		if(allowImage) it["imageUrl"] = when (it["body"]) {
			"Sanningen bakom den tecknade ändringen i ”Paradise Hotel” – det hände egentligen" ->
				"https://w.cdn-news.example/images/40/c3/40c3039791ce4df0934c55a671b26696/annan/1000@40.jpg"
			"Bilderna inifrån Vårbynätverket • Gänget poserar tillsammans – internt gäller strikt hierarki" ->
				"https://w.cdn-news.example/images/98/b4/98b4352ac8b7446fa2f58f1e4ff1a31f/annan/1000@40.jpg"
			else ->
				"https://w.cdn-news.example/images/26/b4/26b422c2144849e4abf6aa5f3022df10/annan/1000@40.jpg"
		}
		it
	}

	private fun loadEnvironments() = launch {
		try {
			val envs = remoteConfigListApi.getRemoteConfigList(RCL_URL)
			// The selector is the literal sport, so the sport flavour list is used, and a Force
			// bundled entry is always added at the end.
			val envItems = when ("sport") {
				"gt" -> envs.remoteConfigFlavors.gtConfigs
				"brinevo" -> envs.remoteConfigFlavors.expConfigs
				"sport" -> envs.remoteConfigFlavors.sportConfigs
				"kvp" -> envs.remoteConfigFlavors.kvpConfigs
				else -> listOf()
			}.plus(RemoteConfigPath("Force bundled", "forcebundled")).map {
				// The active entry gets a check-mark prefix; for example, Force bundled becomes ✓
				// Force bundled while tracking is enabled.
				ButtonItem(
					title = if (isActiveConfig(it)) "✓ ${it.name}" else  it.name,
					type = ButtonType.Environment(it)
				)
			}
			// appendItems sets the LiveData value, so it must run on the main thread.
			withContext(Dispatchers.Main) {
				appendItems(listOf(DebugItem.HeadlineItem("Environments")).plus(envItems))
			}
		} catch (e: Throwable) {
			withContext(Dispatchers.Main) {
				appendItems(listOf())
			}
		}
	}

	fun setDispatcher(dispatcher: Dispatcher){
		this.dispatcher = dispatcher
	}

	/**
	 * Only OPEN_LINK and AKAMAI_SEGMENT act; other input types are ignored.
	 */
	fun handleAction(action: String, type: InputType) {
		when (type) {
			InputType.OPEN_LINK -> {
				// Resolves on the io scheduler and dispatches on the main thread; a failure is
				// logged only when the logger has an output.
				disposables.add(dispatcher.resolveUrl(action)
					.map { NavigationRequest.LinkRequest(it, "DEBUG") }
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe({
						showToast("Opening: $action")
						dispatcher.dispatch(it)
					}, {
						if (Logger.outputCount() > 0) Logger.e(it, "Failed to resolve url")
					}))
			}
			// Non-numeric text makes toIntOrNull return null, so nothing happens; otherwise the
			// version is stored and the app restarts.
			InputType.AKAMAI_SEGMENT -> action.toIntOrNull()?.let {
				showToast("extblt cookie set to: $it. Restarting the app...")
				extBltCookie.setVersion(it)
				restartApp()
			}
			else -> Unit
		}
	}

	fun toggleOverride(isActive: Boolean, type: SwitchType) {
		when (type) {
			is SwitchType.FeatureFlag -> {
				// Stores the negation of isActive under the switch's id, then rebuilds so the
				// per-flag switches appear or disappear with the master switch.
				sharedPreferences.edit().putBoolean(type.id, !isActive).apply()
				refreshState()
			}
		}
	}

	fun onDebugAction(type: ButtonType) {
		when (type) {
			is ButtonType.ResetControl -> {
				// The feedback key is a boolean set back to true; any other key is written as a
				// long of 0.
				if (type.key == MENU_FEEDBACK_VIEW) {
					sharedPreferences.edit().putBoolean(type.key, true).apply()
					showToast("Feedback view is back!")
				} else {
					sharedPreferences.edit().putLong(type.key, 0).apply()
					showToast("Timer set to 0")
				}
			}
			is ButtonType.Environment -> switchConfig(type.path)
			is ButtonType.Push -> sendTestNotification(type.showImage)
		}
	}

	fun enableQrDebug() {
		sharedPreferences.edit().putBoolean("debugFromQr", true).apply()
	}

	data class ViewState(val data: List<DebugItem> = emptyList())

	companion object {
		private const val MENU_FEEDBACK_VIEW = "MENU_FEEDBACK_VIEW"
		private const val RCL_URL = "http://remoteconfig.device.news.example/v5.7/latest/_configs.json"
		private const val PREF_OVERRIDE_MEOWTH = "pref_override_meowth"
	}
  
	override fun onDestroy() {
		super.onDestroy()
		// Cancels the shared Job, so a running environment fetch or a pending restart is stopped.
		coroutineContext.cancel()
	}

}
