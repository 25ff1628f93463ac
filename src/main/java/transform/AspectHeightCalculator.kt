/*
 * Gives a target height for a width: original ratios keep the source proportions, one-by-one is
 * square, and the rest multiply by aspectValue, then truncate.
 */
package transform

import se.brinevo.api.gyarados.model.common.AspectRatio

object AspectHeightCalculator {
    fun computeHeight(
        originalWidth: Int,
        originalHeight: Int,
        width: Int,
        ratio: AspectRatio
    ): Int = when (ratio) {
        AspectRatio.ORIGINAL,
        AspectRatio.ANNAN -> width.toFloat() * (originalHeight.toFloat() / originalWidth)
        AspectRatio.ONE_BY_ONE -> width.toFloat()
        else -> width * ratio.aspectValue
    }.toInt()
}
