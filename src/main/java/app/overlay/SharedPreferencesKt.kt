package app.overlay

import android.content.SharedPreferences

/**
 * Returns the [String] value associated with [key] or [default] if that value does not exist.
 */
fun SharedPreferences.getStringOrDefault(key: String, default: String): String =
    getString(key, default) ?: default

/**
 * Returns the String [Set] value associated with [key] or [default] if that value does not exist.
 */
fun SharedPreferences.getStringSetOrDefault(key: String, default: Set<String>): Set<String> =
    getStringSet(key, default) ?: default
