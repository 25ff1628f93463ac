/*
 * Lists named aspect ratios, each with a width-by-height label and its height-to-width value, and
 * turns the label into colon form, e.g. "16x9" to "16:9".
 */
package se.brinevo.api.gyarados.model.common

enum class AspectRatio(val aspectRatio: String, val aspectValue: Float) {
    SIXTEEN_BY_NINE("16x9", .5625F),
    SIXTEEN_BY_SIX("16x6", .375F),
    ONE_BY_ONE("1x1", 1F),
    ORIGINAL("", 0F),
    FOUR_BY_THREE("4x3", .75F),
    ANNAN("annan", 0F);

    val dimensionRatio: String
        get() = when (this) {
            ORIGINAL,
            ANNAN -> "16:9"
            else -> aspectRatio.replace("x", ":")
        }

    companion object {
        private const val ONE_TO_ONE = 1F

        /**
         * Only an exact ratio of 1 gives ONE_BY_ONE; 1920x1080, or a height of 0, gives
         * SIXTEEN_BY_NINE.
         */
        fun calculateForVideoBy(width: Int, height: Int): AspectRatio =
                if (width.toFloat() / height == ONE_TO_ONE) ONE_BY_ONE else SIXTEEN_BY_NINE

    }
}
