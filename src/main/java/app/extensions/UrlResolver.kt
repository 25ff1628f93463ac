package app.extensions

import io.reactivex.Single
import se.brinevo.api.gyarados.model.common.link.Link

/**
 * Resolves a web address to the link that says how the app opens it.
 */
interface UrlResolver {
    fun resolveUrl(url: String): Single<Link>
}
