/*
 * Each function wraps one Android span constructor; DefaultSpanManager uses them to map text
 * entities to spans. Bold and italic come from Typeface style constants, and link spans become
 * LinkSpan carrying the link and its color.
 */
package styledtext

import android.graphics.Typeface
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import se.brinevo.api.gyarados.model.common.link.Link

object StyleSpans {
    fun createBackgroundSpan(color: Int): BackgroundColorSpan = BackgroundColorSpan(color)
    fun createBoldSpan(): StyleSpan = StyleSpan(Typeface.BOLD)
    fun createForegroundSpan(color: Int): ForegroundColorSpan = ForegroundColorSpan(color)
    fun createItalicSpan(): StyleSpan = StyleSpan(Typeface.ITALIC)
    fun createLinkSpan(link: Link, color: Int): LinkSpan = LinkSpan(link, color)
    /**
     * The single-int AbsoluteSizeSpan constructor takes the size in pixels.
     */
    fun createAbsoluteSizeSpan(size: Int): AbsoluteSizeSpan = AbsoluteSizeSpan(size)
}
