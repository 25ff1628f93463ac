package sizing

/** Scales sizes to the screen. */
interface AdFacade {
    fun getSize(size: Int): Int
    fun toPixels(dp: Int): Int
}
