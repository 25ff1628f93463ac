/*
 * Converts a string to UTF-8 bytes regardless of the platform default charset, giving HashUtils
 * stable input.
 */
package app.util

internal object StringBytes {
    fun toBytes(text: String) = text.toByteArray(Charsets.UTF_8)
}
