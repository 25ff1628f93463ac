/*
 * Converts requested sizes into pixel sizes scaled by the usable screen width and the user's font
 * scale, optionally capped at 164. The scale factor is computed once in the constructor and reused
 * by every getSize call, while toPixels does a plain dp conversion.
 */
package sizing

import android.content.Context
import app.overlay.dimenToPx as dimenPx
import app.overlay.dpToPx
import se.brinevo.launcher.sport.R
import kotlin.math.max

class ScaledSizeProvider(
    private val context: Context,
    private val limitWidth: Boolean
) : AdFacade {
    private val scale: Float

    init {
        // Scale follows the usable screen width and the user's font scaling
        val displayMetrics = context.resources.displayMetrics
        val totalMarginPx =
            context.dimenPx(R.dimen.side_margin) * 2 +
            context.dimenPx(R.dimen.section_row_margin) * 2 +
            context.dimenPx(R.dimen.border_width)

        val dynamicScale = (displayMetrics.widthPixels.toFloat() - totalMarginPx) * 0.0045f
        // Worked example: width 1080px and 80px of margins give 1000*0.0045 = 4.5, minus 0.12 =
        // 4.38, times a font scale of 1 = 4.38.
        scale = (dynamicScale - 0.12f) * (displayMetrics.scaledDensity / displayMetrics.density)
    }

    private fun scaleValue(value: Int) =
        (scale * value).toInt()

    override fun getSize(size: Int): Int {
        // Inputs below 12 are raised to 12; at scale 4.38, getSize(10) becomes (4.38*12).toInt() =
        // 52. The cap applies to the scaled result.
        val scaled = scaleValue(max(size, 12))
        return if (limitWidth && scaled > MAX_WIDTH) {
            MAX_WIDTH
        } else scaled
    }

    override fun toPixels(dp: Int): Int {
        return context.dpToPx(dp)
    }

    companion object {
        private const val MAX_WIDTH = 164
    }
}
