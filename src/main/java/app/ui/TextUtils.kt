package app.ui

import app.text.TextTransform
import java.util.Locale

/**
 * Parse a string to a Long in a safe way, with a default value if parsing fails
 *
 * @param strNum string to be parsed
 * @param defaultValue default value
 * @return parsed value, if any; default value otherwise
 */
internal fun parseLongOrDefault(strNum: String?, defaultValue: Long): Long {
    return try {
        // Any fraction is dropped: "12.5" and "12,5" give 12, but "1,000" gives 1; overflow or
        // non-digits give the default.
        strNum?.substringBefore(".")
            ?.substringBefore(",")
            ?.toLong() ?: defaultValue
    } catch (e: NumberFormatException) {
        defaultValue
    }
}

internal fun transformCase(text: String?, textTransformation: TextTransform, locale: Locale): String =
    when {
        // Whitespace-only text also becomes empty.
        text.isNullOrBlank() -> ""
        textTransformation == TextTransform.UPPER_CASE -> text.uppercase(locale)
        textTransformation == TextTransform.LOWER_CASE -> text.lowercase(locale)
        else -> text
    }
