/*
 * Names a link target either by full URL or by path, and both variants are Serializable.
 */
package app.article

import java.io.Serializable

sealed class LinkTarget : Serializable {
    data class LinkUrl(val linkUrl: String) : LinkTarget()
    data class Path(val path: String) : LinkTarget()
}
