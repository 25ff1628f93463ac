/*
 * Reads BundledIcon values from JSON strings by upper-casing them before the name lookup, and
 * writes each value as its constant name.
 */
package se.brinevo.api.gyarados.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import se.brinevo.api.config.model.BundledIcon
import logging.Logger
import java.util.Locale

internal class BundleIconAdapter {

    @FromJson
    fun fromJson(string: String): BundledIcon {

        return try {
            // upper-cased to match the enum constant names
            val parsedString = string.toUpperCase(Locale.ROOT)

            // valueOf throws for a name with no matching constant; the catch logs it and returns
            // UNKNOWN, so the parse does not fail.
            BundledIcon.valueOf(parsedString)
        } catch (e : Throwable) {
            Logger.error { "Unsupported type: $string" }
            BundledIcon.UNKNOWN
        }
    }
    @ToJson
    fun toJson(bundledIcon: BundledIcon): String {
        return bundledIcon.name
    }
}
