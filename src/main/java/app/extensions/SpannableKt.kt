package app.extensions

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.CharacterStyle

/**
 * Extension on SpannableStringBuilder which applies a character style over an entire string.
 */
fun SpannableStringBuilder.applySpan(style: CharacterStyle) {
    setSpan(style, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}

/**
 * Extension on SpannableStringBuilder which applies a character style over a range of characters.
 */
fun SpannableStringBuilder.applySpanRange(style: CharacterStyle, start: Int, length: Int) {
    // The third argument is a length, not an end. For example, start 3 and length 4 span
    // characters 3 to 6.
    setSpan(style, start, (length + start), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}
