/*
 * Hashes strings to lowercase hex and normalizes slugs by folding å, ä and ö to plain letters and
 * underscores to hyphens.
 */
package app.overlay

import java.security.MessageDigest

private fun digest(str: String, algorithm: String): String {
    val bytes = MessageDigest.getInstance(algorithm).digest(str.toByteArray())
    var result = ""
    // Each byte becomes two hex digits, e.g. 0x0a gives "0a".
    bytes.forEach { result += "%02x".format(it) }
    return result
}

/**
 * Uses [digest] to create a [String] using the [SHA-256][MessageDigest] algorithm.
 */
fun String.sha256() = digest(this, "SHA-256")

/**
 * A null slug yields the literal text "null".
 */
fun normalizeSlug(orgSlug: String?): String {
    return orgSlug
        ?.lowercase()
        ?.replace('å', 'a')
        ?.replace('ä', 'a')
        ?.replace('ö', 'o')
        ?.replace('_', '-') ?: "null"
}
