/*
 * Picks a page theme for a URL path from the configured themes. It tries an exact match on the
 * normalized path, then the longest allowed path contained in it, then a fallback. Paths with the
 * home prefix get the provider's action bar background unless the brand is Kvp.
 */
package app.injection

import android.net.Uri
import app.config2.AppSettings
import app.theme.ActionBarColors
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.config.model.PageTheme

class PageThemeResolver(
    expConfig: ExpConfig,
    private val appEnvironment: AppSettings,
    private val actionBarColorProvider: ActionBarColors,
) : ThemeResolver {

    private val pageThemes: List<PageTheme> = expConfig.pageThemes
    private val homePath = "#gallery"

    /**
     * Each allowed path maps to its theme, with a null path stored as ""; when two themes list the
     * same path, the later one wins.
     */
    private val themesByPath: Map<String, PageTheme> =
        pageThemes.flatMap { theme ->
            theme.urlFilter.allow.map { (it.path ?: "") to theme }
        }.toMap()

    /**
     * Of the keys contained in the path, the longest wins; with none, the last theme is used, and
     * an empty map throws.
     */
    private fun findByPrefixMatch(path: String): PageTheme? = themesByPath.keys
        .filter { path.contains(it) }
        .sortedByDescending { it.length }
        .firstOrNull()
        ?.let { themesByPath[it] }
        ?: themesByPath.values.last()

    private fun findExact(path: String): PageTheme? = themesByPath[path]

    private fun normalizePath(path: String?): String? = path?.let {
        // Adding the trailing slash first makes "/sport" and "/sport/" look up the same key.
        val normalized = if (!it.endsWith("/")) "$it/" else it
        Uri.parse(normalized).path
    }

    private fun applyKvpHeader(theme: PageTheme): PageTheme {
        if (appEnvironment.matchesBrand(AppSettings.Brand.Kvp)) return theme
        val header = theme.header.copy(backgroundColor = actionBarColorProvider.backgroundColor)
        return theme.copy(header = header)
    }

    override fun resolveTheme(path: String?): PageTheme {
        val normalized = normalizePath(path)
        val match = normalized?.let { findExact(it) ?: findByPrefixMatch(it) }
            ?: pageThemes.first()
        // The home check uses the raw path rather than the normalized one, and ignores case.
        return if (path != null && path.startsWith(homePath, true)) {
            applyKvpHeader(match)
        } else {
            match
        }
    }
}
