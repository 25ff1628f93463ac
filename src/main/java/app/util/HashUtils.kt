/*
 * Computes an MD5 hash of a string and returns it as uppercase hex. The text becomes UTF-8 bytes
 * via StringBytes and is digested with getDigest. encodeHex then maps each byte to two characters
 * from the digit table.
 */
package app.util

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

internal object HashUtils {

    private val emptyChars = charArrayOf()
    private val hexDigits = charArrayOf(
        '0', '1', '2', '3', '4', '5',
        '6', '7', '8', '9', 'A', 'B',
        'C', 'D', 'E', 'F'
    )

    /**
     * With the default argument, the uppercase digit table is used.
     */
    private fun ByteArray.toHex(reEncode: Boolean = true): CharArray =
        encodeHex(if (reEncode) hexDigits else emptyChars)

    // Writes two characters from the digit table for every byte
    private fun ByteArray.encodeHex(toDigits: CharArray): CharArray {
        // Output is twice the byte count, so 16 MD5 bytes give 32 characters.
        val l = size shl 1
        val out = CharArray(l)
        var i = 0
        var j = 0
        while (i < l) {
            // High nibble first, then low: byte 0x3C writes '3' then 'C'. Masking after toInt
            // drops sign extension, so byte -1 gives "FF".
            out[i++] = toDigits[(this[j].toInt() and 0xF0) ushr 4]
            out[i++] = toDigits[this[j].toInt() and 0x0F]
            j++
        }
        return out
    }

    private fun getDigest(name: String): MessageDigest =
        try {
            MessageDigest.getInstance(name)
        } catch (e: NoSuchAlgorithmException) {
            // A missing algorithm surfaces as IllegalArgumentException wrapping the original
            // exception.
            throw IllegalArgumentException(e)
        }

    private val String.bytes
        inline get() = StringBytes.toBytes(this)

    private val ByteArray.hashed
        get() = getDigest("MD5").digest(this)

    fun hashHex(text: String): String {
        return String(text.bytes.hashed.toHex())
    }

}
