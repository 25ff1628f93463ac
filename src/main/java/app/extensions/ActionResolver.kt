package app.extensions

import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.lib.navigation.NavigationRequest

/**
 * Turns a link of the config or of the content into the request that the dispatcher routes.
 */
object ActionResolver {
    /**
     * The source names the place of the click for tracking. A missing link, or one without an
     * address, opens nothing and gives null.
     */
    fun resolve(link: Link?, source: String = "unknown"): NavigationRequest.LinkRequest? =
        if (link == null || link.linkUrl.isBlank()) null else toLinkRequest(link).apply { this.source = source }

    fun toLinkRequest(link: Link) = NavigationRequest.LinkRequest(link)
}
