/*
 * Keeps the app's current theme as one shared object. It maps the first path segment of a URL or
 * page key to a style resource, wraps a context in that style and reads the theme's color
 * attributes into a ThemeSpec, exposed as currentSpec. applyTheme sets the night mode from
 * preferences and records the start page's section as the default path. wrapInflater and
 * updateSpec then rebuild currentSpec from that default, or from a given key.
 */
package config

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.view.ContextThemeWrapper
import se.brinevo.launcher.sport.R
import app.overlay.getStringOrDefault
import app.overlay.resolveColorAttr as resolveColor

object ThemeManager {

    /**
     * Replaced on every wrapInflater, updateSpec and applyTheme call; being lateinit, reading it
     * before the first of these throws.
     */
    lateinit var currentSpec: ThemeSpec
        private set

    /**
     * Section used whenever a caller passes no key; applyTheme overwrites it with the start page's
     * section.
     */
    private var currentPath: String = "/nyheter"
    val currentThemeRes: Int get() = getThemeResId(currentPath)

    /**
     * Besides returning an inflater bound to the chosen style, this replaces currentSpec, so code
     * reading it after inflating sees the colors of that layout's theme.
     */
    fun wrapInflater(context: Context?, inflater: LayoutInflater, key: String = ""): LayoutInflater {
        val activeTheme = if (key.isEmpty()) {
            currentPath
        } else {
            if (context?.packageName?.contains("sport") == true) "/sport"
            else getSectionPath(key)
        }

        val inflaterContext = ContextThemeWrapper(context, getThemeResId(activeTheme))
        currentSpec = createSpec(inflaterContext)

        return inflater.cloneInContext(inflaterContext)
    }

    private fun createSpec(context: Context): ThemeSpec {
        return ThemeSpec(
            contentBackground = context.resolveColor(R.attr.themeContentBackground),
            overlayBackground = context.resolveColor(R.attr.themeOverlayBackground),
            accent =context.resolveColor(R.attr.themeAccent),
            border =context.resolveColor(R.attr.themeBorder),
            headerBackground =context.resolveColor(R.attr.themeHeaderBackground),
            headerTint = context.resolveColor(R.attr.themeHeaderTint),
            headerText =context.resolveColor(R.attr.themeHeaderText)
        )
    }


    fun updateSpec(context: Context?, key: String = "") {
        val activeTheme = if (key.isEmpty()) {
            currentPath
        } else {
            // Sport-detektering
            if (context?.packageName?.contains("sport") == true) "/sport"
            else getSectionPath(key)
        }

        val spec = ContextThemeWrapper(context, getThemeResId(activeTheme))
        currentSpec = createSpec(spec)
    }

    // Första segmentet i sökvägen, t.ex. "/gt/..." -> "/gt"
    private fun getSectionPath(urlKey: String): String {
        // The trailing slash lets a single-segment path end its segment: "/gt" becomes "/gt/",
        // indexOf from 1 finds 3, and the result is "/gt" instead of "/".
        val normalized = if (!urlKey.endsWith("/")) "$urlKey/" else urlKey
        val path = Uri.parse(normalized).path ?: "/"
        val slashIndex = path.indexOf("/", 1)
        return if (slashIndex > -1) path.substring(0, slashIndex) else "/"
    }

    /**
     * Paths with no match, including "/" and "/sport", get the default style.
     */
    private fun getThemeResId(path: String): Int = when (path) {
        "/alltommat" -> R.style.AlltOmMat
        "/gt" -> R.style.GT
        "/kvp", "/kvallsposten" -> R.style.KVP
        "/dinapengar" -> R.style.DinaPengar
        "/amelia" -> R.style.Amelia
        else -> R.style.ExpTheme
    }

    fun applyTheme(context: Context, startPage: String, sharedPrefs: SharedPreferences) {
        // Any stored value other than "on" or "off", including the "auto" default, follows the
        // system setting.
        val savedMode = sharedPrefs.getStringOrDefault("pref_dark_mode", "auto")

        AppCompatDelegate.setDefaultNightMode(when (savedMode) {
            "on" -> AppCompatDelegate.MODE_NIGHT_YES
            "off" -> AppCompatDelegate.MODE_NIGHT_NO
            else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        })

        // Set before updateSpec so that later calls without a key reuse the start page's section.
        currentPath = getSectionPath(startPage)
        updateSpec(context, startPage)
    }
}
