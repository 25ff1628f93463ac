/*
 * A mutable pair of adapter position and pixel offset; equality and hashing use both fields, so
 * changing one while it sits in a hash set breaks lookup.
 */
package carousel

class SavedCarouselPosition(
    var position: Int = 0,
    var offset: Int = 0
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SavedCarouselPosition) return false

        if (position != other.position) return false
        if (offset != other.offset) return false

        return true
    }

    /**
     * For example, (2, 5) hashes to 2*31+5 = 67.
     */
    override fun hashCode(): Int = position * 31 + offset

    override fun toString(): String =
        "SavedCarouselPosition(position=$position, offset=$offset)"
}
