/*
 * Turns incoming Android intents into navigation requests: the is-methods classify an intent, and
 * the resolve and create methods build the matching NavigationRequest. Push links are looked up
 * through ContentApi on the io scheduler and delivered on the main thread. Optional tracking JSON
 * in a push is parsed by Moshi into PushTracking. Own-scheme deep links become debug-menu actions
 * for two fixed paths, and every other path is rewritten to an https UrlRequest.
 */
package app.navigation

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.URLUtil
import app.article.ContentApi
import app.bip.BipCredentialsSource
import logging.Logger
import se.brinevo.api.MoshiJsonParser
import se.brinevo.api.fcm.PushTracking
import se.brinevo.lib.navigation.NavigationEvent
import se.brinevo.lib.navigation.NavigationRequest
import se.brinevo.lib.tracking.TrackingSource
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DeepLinkIntentHandler(
    private val deviceApi: ContentApi,
    private val scheme: String,
    private val redirectUrlProvider: BipCredentialsSource
) : IntentHandler {
    override fun isFirebasePush(intent: Intent): Boolean {
        return intent.hasExtra("FIREBASE_PUSH")
    }

    override fun isLoginCallback(intent: Intent): Boolean {
        // True only when the data URI's text contains the provider's clientSecret as a substring;
        // an intent without data yields false.
        return intent.data?.toString()?.contains(redirectUrlProvider.clientSecret) ?: false
    }

    override fun createLoginCallbackAction(intent: Intent): NavigationRequest.ActionRequest {
        return NavigationRequest.ActionRequest(
            action = NavigationEvent.ON_LOGGED_IN,
            args = Bundle().apply {
                // DefaultDispatcher reads this key when it handles ON_LOGGED_IN; a missing data
                // URI stores null, and that handler then does nothing.
                putString("arg_bip_login_callback_url", intent.data?.toString())
            }
        )
    }

    override fun isBrowsableIntent(intent: Intent): Boolean {
        // Either check is enough: a BROWSABLE category passes even without data, and
        // URLUtil.isValidUrl is false for a null dataString.
        return intent.hasCategory(Intent.CATEGORY_BROWSABLE) ||
            URLUtil.isValidUrl(intent.dataString)
    }

    override fun resolveDataStringIntent(intent: Intent): Single<NavigationRequest> {
        val url = intent.dataString
        // The request is built synchronously with Single.just, and its origin URL is the same
        // string as its URL; a null dataString gives an error Single instead of a throw.
        return if (url != null) {
            NavigationRequest.UrlRequest(url).apply {
                originUrl = this.url
                trackingType = TrackingSource.EXTERNAL
            }.let { Single.just(it) }
        } else {
            Single.error(Exception("unable to resolve intent: $intent"))
        }
    }
    override fun isAdUrlIntent(intent: Intent): Boolean {
        val clientId = redirectUrlProvider.clientId
        return intent.data?.toString()?.contains(clientId) ?: false
    }

    override fun resolveLinkIntent(intent: Intent): Single<NavigationRequest.LinkRequest> {
        val id = intent.getStringExtra("id")
        val url = intent.getStringExtra("url") ?: ""
        // The tracking JSON is parsed when this method is called, not when the returned Single is
        // subscribed.
        val tracking = parsePushTracking(intent.getStringExtra("tracking"))

        // An id extra wins over the url extra: with id "123" and a valid url both present, only
        // resolveId("123") runs. An empty id falls through to the url check, and if neither is
        // usable the result is an error Single.
        val observable = if (!id.isNullOrEmpty()) {
            if (Logger.isDebug) Logger.d { "resolveLink for id: $id" }
            deviceApi.resolveId(id)
        } else if (URLUtil.isValidUrl(url)) {
            if (Logger.isDebug) Logger.d { "resolveLink for url: $url" }
            deviceApi.resolveUrl(url)
        } else {
            Single.error(Exception("unable to resolve intent: $intent"))
        }

        // originUrl keeps the raw url extra, or an empty string when it was absent, even when the
        // lookup went by id.
        val originUrl = url
        return observable
            .map {
                NavigationRequest.LinkRequest(it)
                    .apply {
                        this.originUrl = originUrl
                        trackingType = TrackingSource.PUSH
                        pushTracking = tracking
                    }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun createLogoutAction(): NavigationRequest.ActionRequest {
        return NavigationRequest.ActionRequest(NavigationEvent.ON_LOGGED_OUT)
    }

    override fun resolveDeepLinkIntent(intent: Intent): Single<NavigationRequest> {
        // fromCallable defers the work until subscription and turns the IllegalArgumentException
        // for missing data into an error signal; no scheduler is set, so it runs on the
        // subscriber's thread.
        return Single.fromCallable {
            val origin = if (intent.hasExtra("origin")) {
                intent.getStringExtra("origin")
            } else {
                null
            }

            val uri = intent.data
                ?: throw IllegalArgumentException("Missing path")
            val path = uri.path ?: ""
            // Only the exact paths "/debug" and "/debug-from-qr" map to actions; a missing path
            // becomes "" and, like any other path, falls to the URL branch.
            val event = when (path) {
                "/debug" -> NavigationEvent.OPEN_DEBUG_MENU
                "/debug-from-qr" -> NavigationEvent.OPEN_DEBUG_MENU_FROM_QR
                else -> null
            }

            val action = event?.let {
                val args = Bundle()
                // Each query parameter is copied as a string arg, keeping only the first value of
                // a repeated name, and the URI fragment is stored under "fragment": for
                // .../debug?env=test#qr the args are env="test" and fragment="qr".
                uri.queryParameterNames.forEach {
                    args.putString(it, uri.getQueryParameter(it))
                }
                uri.fragment?.let {
                    args.putString("fragment", it)
                }
                NavigationRequest.ActionRequest(
                    action = it,
                    args = args
                ).apply {
                    trackingType = TrackingSource.EXTERNAL
                }
            }
            action ?: run {
                // wasn't an action, create a UrlRequest instead
                val url = toHttpsUrl(uri)
                val req = NavigationRequest.UrlRequest(url)
                req.apply {
                    this.originUrl = req.url
                    // Only an origin extra of exactly "widget" marks the request as coming from a
                    // widget; a missing extra leaves origin null and gives EXTERNAL.
                    trackingType = if (origin == "widget") {
                        TrackingSource.WIDGET
                    } else {
                        TrackingSource.EXTERNAL
                    }
                }
            }
        }
    }

    override fun isOwnSchemeIntent(intent: Intent): Boolean {
        // Exact, case-sensitive comparison with the configured scheme; an intent with no data
        // gives false.
        return intent.data?.scheme == scheme
    }

    /**
     * Rebuilds the uri as an https link, keeping its authority, path and query.
     *
     * @param uri : The original intent uri
     * @return The https link as a string.
     */
    private fun toHttpsUrl(uri: Uri): String {
        return with(Uri.Builder()) {
            scheme("https")
            authority(uri.authority)
            path(uri.path)
            encodedQuery(uri.encodedQuery)
        }.run {
            build()
        }.run {
            toString()
        }
    }

    private fun parsePushTracking(trackingJson: String?): PushTracking? {
        if (trackingJson == null) {
            return null
        }

        val moshi = MoshiJsonParser.moshi
        val adapter = moshi.adapter(PushTracking::class.java)

        // Returns null for a null input; malformed JSON makes fromJson throw, and that exception
        // leaves resolveLinkIntent before any Single is returned.
        return adapter.fromJson(trackingJson)
    }
}
