/*
 * Turns navigation requests into Route values without performing any navigation itself. resolve
 * chooses by request type, link requests by link class, standard links by their type, and app
 * action links by identifier. Web TV links are rewritten as fullscreen video requests, so both
 * reach the same VideoRoute builder. Internal web links choose between a section fragment and an
 * article web fragment by matching the URL path against the allow filters of all page themes.
 * Anything without a case becomes an EmptyRoute that carries a message.
 */
package app.navigation

import android.net.Uri
import android.os.Bundle
import app.article.LinkTarget
import app.navigation.Route.BrowserWebRoute
import app.navigation.Route.ContentRoute
import app.navigation.Route.EmailIntentRoute
import app.navigation.Route.EmptyRoute
import app.navigation.Route.ExternalIntentRoute
import app.navigation.Route.ExternalWebRoute
import app.navigation.Route.NativeActionRoute
import app.navigation.Route.ShareRoute
import app.navigation.Route.VideoRoute
import se.brinevo.api.config.model.Identifier
import se.brinevo.api.config.model.PageTheme
import se.brinevo.api.config.model.UrlFilterItem
import se.brinevo.api.gyarados.model.common.link.AppActionLink
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.api.gyarados.model.common.link.WebTvLink
import se.brinevo.lib.content.about.LegalInfoFragment
import se.brinevo.lib.content.article.NativeArticleFragment
import se.brinevo.lib.content.section.NativeSectionFragment
import se.brinevo.lib.content.settings.SettingsFragment
import se.brinevo.lib.content.tagpage.TagPageFragment
import se.brinevo.lib.content.web.WebContentFragment
import se.brinevo.lib.content.web.article.ArticleFragment
import se.brinevo.lib.content.web.section.SectionFragment
import se.brinevo.lib.lifestyle.LifestyleFragment
import se.brinevo.lib.navigation.NavigationEvent
import se.brinevo.lib.navigation.NavigationRequest.ActionRequest
import se.brinevo.lib.navigation.NavigationRequest.FullscreenVideoRequest
import se.brinevo.lib.navigation.NavigationRequest.LinkRequest
import se.brinevo.lib.navigation.NavigationRequest.ShareRequest
import se.brinevo.lib.push.PushContentFragment
import se.brinevo.lib.selririx.feed.SelriRixFragment

class DefaultRouteResolver(private val pageThemes: List<PageTheme>) : RouteResolver {

    /**
     * A request of any other type still gets a route: an EmptyRoute whose text names the request.
     */
    override fun resolve(request: Action): Route = when (request) {
        is ActionRequest -> NativeActionRoute(request.action, request.args)
        is LinkRequest -> linkRoute(request)
        is ShareRequest -> ShareRoute(request)
        is FullscreenVideoRequest -> videoRoute(request)
        else -> EmptyRoute("No route implemented for $request")
    }

    private fun linkRoute(request: LinkRequest): Route {
        val link = request.link
        return when (link) {
            is StandardLink -> standardLinkRoute(link)
            is AppActionLink -> appActionRoute(link)
            is WebTvLink -> webTvRoute(link, request)
            else -> EmptyRoute("Cannot route link $link")
        }

    }

    /**
     * Used only for links of unknown type. An intent: URL, or one whose text before the first
     * colon is a listed scheme (tel:123 gives tel), becomes an external intent; anything else
     * opens as an external web page.
     */
    private fun urlRoute(url: String) = if (url.isIntentUrl()) {
        ExternalIntentRoute(url)
    } else if (url.isExternalScheme()) {
        ExternalIntentRoute(url)
    } else {
        ExternalWebRoute(url)
    }

    private fun appActionRoute(link: AppActionLink): Route {
        return when (link.identifier) {
            Identifier.FEEDBACK -> EmailIntentRoute("feedback-mail")
            // TODO: create package names in constants and BuildConfig
            Identifier.LAUNCH_BRINEVO -> ExternalIntentRoute("se.brinevo.launcher")
            Identifier.LAUNCH_SPORT ->  ExternalIntentRoute("se.brinevo.launcher.sport")
            Identifier.LAUNCH_KVP ->  ExternalIntentRoute("se.brinevo.launcher.kvp")
            Identifier.LAUNCH_GT ->  ExternalIntentRoute("se.brinevo.launcher.gt")
            Identifier.LAUNCH_GP_BRINEVO ->  ExternalIntentRoute("https://play.google.com/store/apps/details?id=se.brinevo.launcher")
            Identifier.LAUNCH_GP_GT ->  ExternalIntentRoute("https://play.google.com/store/apps/details?id=se.brinevo.launcher.gt")
            Identifier.LAUNCH_GP_KVP ->  ExternalIntentRoute("https://play.google.com/store/apps/details?id=se.brinevo.launcher.kvp")
            Identifier.LAUNCH_GP_SPORT -> ExternalIntentRoute("https://play.google.com/store/apps/details?id=se.brinevo.launcher.sport")
            Identifier.MENU -> NativeActionRoute(NavigationEvent.OPEN_MENU)
            Identifier.LOGIN -> NativeActionRoute(NavigationEvent.OPEN_LOGIN)
            Identifier.LOGOUT -> NativeActionRoute(NavigationEvent.OPEN_LOGOUT)
            Identifier.PROFILE -> NativeActionRoute(NavigationEvent.OPEN_PROFILE)
            Identifier.DEBUG_MENU -> NativeActionRoute(NavigationEvent.OPEN_DEBUG_MENU)
            // Content routes for app actions use the identifier's parameterName as their address.
            Identifier.LIFESTYLE -> ContentRoute(link.identifier.parameterName, LifestyleFragment::class.java)
            Identifier.TEAM_FEED -> ContentRoute(link.identifier.parameterName, SelriRixFragment::class.java)
            Identifier.LEGAL_INFO -> ContentRoute(link.identifier.parameterName, LegalInfoFragment::class.java)
            Identifier.PUSHES -> ContentRoute(
                link.identifier.parameterName,
                PushContentFragment::class.java
            )
            Identifier.SETTINGS_APP -> ContentRoute(link.identifier.parameterName, SettingsFragment::class.java)
            // PURCHASE_RESTORE, UNKNOWN and any identifier not listed all end in an EmptyRoute.
            Identifier.PURCHASE_RESTORE -> EmptyRoute("PURCHASE_RESTORE Identifier is not handled in RouteResolver")
            Identifier.UNKNOWN -> EmptyRoute("Unknown Identifier in AppActionLink")
            else -> EmptyRoute("Unknown Identifier in AppActionLink")
        }
    }

    private fun standardLinkRoute(link: StandardLink): Route {
        // mailto links are checked before the link type, so they become email routes whatever type
        // they carry.
        if (link.linkUrl.startsWith("mailto:")) {
            return EmailIntentRoute(link.linkUrl)
        }
        return when (link.type) {
            Link.Type.BROWSER -> BrowserWebRoute(link.linkUrl)
            Link.Type.EXTERNAL -> ExternalWebRoute(link.linkUrl)
            // Internal web links take their fragment class from the URL path, through
            // fragmentClassFor.
            Link.Type.INTERNAL_WEB -> ContentRoute(
                link.linkUrl,
                fragmentClassFor(link.linkUrl)
            )
            Link.Type.STANDARD_SECTION -> ContentRoute(
                link.linkUrl,
                NativeSectionFragment::class.java
            )
            Link.Type.STANDARD_ARTICLE -> ContentRoute(
                link.linkUrl,
                NativeArticleFragment::class.java
            )
            Link.Type.TAG_PAGE -> ContentRoute(link.linkUrl, TagPageFragment::class.java)
            Link.Type.LINK_ARTICLE -> ExternalWebRoute(link.linkUrl)
            // Links of unknown type are routed by their URL scheme instead of by type.
            Link.Type.UNKNOWN -> urlRoute(link.linkUrl)
            else -> EmptyRoute("Could not route StandardLink $link")
        }
    }

    /**
     * A web TV link passes its own URL as both the content and the link target, and a missing
     * referrer URL is passed as an empty string.
     */
    private fun webTvRoute(link: WebTvLink, request: LinkRequest): Route =
        videoRoute(
            FullscreenVideoRequest(
                link.linkUrl,
                request.referrerUrl ?: "",
                LinkTarget.LinkUrl(link.linkUrl),
                request.originSections
            )
        )

    private fun videoRoute(request: FullscreenVideoRequest): Route {
        val url = request.contentUrl
        // Resource, context and origin section levels travel in the route's Bundle under fixed
        // keys, next to the content URL.
        val args = Bundle()
        args.putSerializable("videoResource", request.videoResource)
        args.putString("videoContext", request.videoContext)
        args.putStringArrayList("videoSourcePageLevels", request.originSections)
        return VideoRoute(url, args)
    }

    private fun isAllowedPath(url: String): Boolean {
        val path = Uri.parse(url).path
        val filterList = mutableListOf<UrlFilterItem>()
        // Allow entries from every page theme are pooled, so a path allowed by any one theme
        // counts as allowed.
        pageThemes.forEach { theme -> filterList.addAll(theme.urlFilter.allow) }
        // With no allow entries at all, every internal web link opens as an article.
        if (filterList.isNullOrEmpty()) return false
        // A match is an exact path, a path that differs only by a trailing slash, or an entry with
        // no path while the URL path is one of pathPrefixes. For example, /sport/ matches an entry
        // /sport through the added slash, and /gt/ matches an entry whose path is null.
        return filterList.any { item ->
            item.path == path || (pathPrefixes.contains(path) && item.path == null) || path == item.path + "/" || path + "/" == item.path
        }
    }

    private fun fragmentClassFor(url: String): Class<out WebContentFragment?> {
        // Allowed paths render as sections and all others as articles.
        return if (isAllowedPath(url)) {
            SectionFragment::class.java
        } else {
            ArticleFragment::class.java
        }
    }

    private val pathPrefixes = listOf("", "/", "/sport/", "/gt/", "/kvp/", "/kvallsposten/")

    private fun String?.isIntentUrl() = this?.startsWith("intent:") ?: false

    private fun String?.isExternalScheme() = this?.split(":")?.first() in listOf("mailto", "tel", "market", "spotify")
}
