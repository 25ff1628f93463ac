package app.util

/** Reads the text of a raw resource. */
interface RawResourceSource {
    fun readRawText(resId: Int): String
}
