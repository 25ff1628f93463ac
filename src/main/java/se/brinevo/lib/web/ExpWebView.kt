/*
 * A WebView that configures itself on construction, attaches to the shared video player, and
 * writes two cookies for the target host before each single-argument loadUrl. The first cookie
 * carries the access token from the saved session. The second carries a base64 JSON entitlement
 * token, which is set only for subscribers. Every such load also sends one fixed extra header.
 * isPaused mirrors the last onPause or onResume call. release() detaches and destroys the view,
 * after which it must not be used.
 */
package se.brinevo.lib.web

import android.content.Context
import android.net.Uri
import android.preference.PreferenceManager
import android.util.AttributeSet
import android.util.Base64
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import com.squareup.moshi.Moshi
import logging.Logger
import org.json.JSONArray
import org.json.JSONObject
import player.ExoVideoPlayer
import se.brinevo.lib.account.bip.BipSession
import app.storage.CacheStore
import app.storage.PreferenceCache

class ExpWebView @JvmOverloads constructor(
	context: Context, attrs: AttributeSet?
) : WebView(context, attrs) {
	/**
	 * Filled once in init with a single entry and sent with every load that goes through the
	 * loadUrl override.
	 */
	private val extraHeaders: HashMap<String, String> = HashMap()
	/**
	 * Declared without an initializer, so init must assign it before the accessToken getter is
	 * read.
	 */
	private val sessionStore: CacheStore<BipSession>
	/** Under another JVM name: android-all's WebView holds a hidden isPaused() of its own. */
	@get:JvmName("isPausedByApp")
	var isPaused = false
		/**
		 * Only onPause and onResume change it, so it reflects the last lifecycle call, not whether
		 * the view is visible.
		 */
		private set

	private fun enableThirdPartyCookies() {
		CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
	}

	/**
	 * The session is read through a Moshi adapter from the "bipSession" entry of the private "bip"
	 * preferences file.
	 */
	private fun createSessionStore(context: Context): CacheStore<BipSession> {
		val prefs = context.getSharedPreferences("bip", Context.MODE_PRIVATE)
		val adapter = Moshi.Builder().build().adapter(BipSession::class.java)
		return PreferenceCache(prefs, adapter, "bipSession")
	}

	/**
	 * A missing flag counts as not subscribed.
	 */
	private fun isSubscriber(context: Context): Boolean {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("entitlement_is_subscriber", false)
	}

	/**
	 * A subscriber gets base64 without line wraps of the UTF-8 JSON
	 * {"entitlement":[{"product":"BrinevoPremiumContent"}]}. Anyone else gets null, which
	 * setCookies turns into a deleting cookie.
	 */
	private fun buildWhoAmIToken(context: Context): String? {
		val entitlements = JSONArray().put(JSONObject().put("product", "BrinevoPremiumContent"))
		val whoami = JSONObject().put("entitlement", entitlements)
		return if (isSubscriber(context)) Base64.encodeToString(whoami.toString().toByteArray(Charsets.UTF_8), Base64.NO_WRAP) else null
	}

	/**
	 * Null when there is no saved session or it has no tokens, otherwise tokens.accessToken. It is
	 * read from the store on every access, so a login reaches the next load.
	 */
	private val accessToken: String?
		get() {
			var result: String? = null
			val session = sessionStore.load()
			if(session != null) {
				val tokens = session.tokens
				if(tokens != null) {
					result = tokens.accessToken
				}
			}
			return result
		}

	private val whoAmIToken: String?
		get() = buildWhoAmIToken(context)

	/**
	 * A present token becomes "name=value". A missing one becomes an empty value with an
	 * already-passed expiry, so a cookie left by an earlier load is removed.
	 */
	private fun setCookies(url: String) {
		val accessToken = accessToken?.let {
			"accessToken=$it"
		} ?: "accessToken=;expires=Mon, 17 Oct 2020 10:47:11 UTC;"

		val whoAmIToken = whoAmIToken?.let {
			"whoami=$it"
		} ?: "whoami=;expires=Mon, 17 Oct 2020 10:47:11 UTC;"
		val uri: Uri = Uri.parse(url)
		CookieManager.getInstance().setCookie(uri.host, accessToken)
		CookieManager.getInstance().setCookie(uri.host, whoAmIToken)
	}

	/**
	 * Clears the chrome client and detaches from the parent and children before destroy(). A
	 * parent that is absent or not a ViewGroup is skipped.
	 */
	fun release() {
		webChromeClient = null
		val webParent by lazy {
			this@ExpWebView.parent as? ViewGroup
		}
		webParent?.removeView(this)
		removeAllViews()
		super.destroy()

	}

	/**
	 * Only the one-argument form is overridden, so calls to loadUrl(url, headers) get neither the
	 * cookies nor extraHeaders.
	 */
	override fun loadUrl(url: String) {
		// set cookies and load url with the extra headers
		setCookies(url)
		super.loadUrl(url, extraHeaders)
		Logger.d { "loadUrl: $url" }
	}

	override fun onPause() {
		isPaused = true
		super.onPause()
	}

	override fun onResume() {
		isPaused = false
		super.onResume()
	}

	/**
	 * extraHeaders is declared above this block, so it already exists here. The player is attached
	 * even in edit mode.
	 */
	init {
		val player = ExoVideoPlayer.instance()
		player?.attach(this)
		extraHeaders["X-Exp-Hide-Tablet-Menu"] = "true"
		sessionStore = createSessionStore(context)
		// Skipped in the layout editor preview, where only the header and session store are set
		// up.
		if (!isInEditMode) {
			val settings = settings
			settings.databaseEnabled = true
			settings.domStorageEnabled = true
			settings.setAppCachePath(context.cacheDir.absolutePath)
			settings.setAppCacheEnabled(true)
			settings.allowFileAccess = true
			settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
			settings.setUseWideViewPort(true)
			settings.javaScriptEnabled = true
			settings.setSupportZoom(false)
			settings.setBuiltInZoomControls(false)
			settings.cacheMode = WebSettings.LOAD_DEFAULT
			settings.displayZoomControls = false
			scrollBarStyle = SCROLLBARS_INSIDE_OVERLAY
			overScrollMode = OVER_SCROLL_NEVER
			enableThirdPartyCookies()
			setLayerType(LAYER_TYPE_NONE, null)


		}
	}
}
