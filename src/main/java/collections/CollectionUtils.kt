/*
 * Merges two collections without duplicates, reusing the first where it can, and filters
 * ExoVideoPlayer values into an ItemList.
 */
package collections

import carousel.ExoVideoPlayer
import util.ItemList
import java.util.LinkedHashSet

object CollectionUtils {
    /**
     * Union of both collections; collection1 is extended in place when it is a LinkedHashSet
     */
    fun <T> union(collection1: Collection<T>?, collection2: Collection<T>): Collection<T>? {
        // If collection2 is empty, collection1 comes back as is, even if null. A null collection1
        // returns collection2 itself. Any other type is copied into a new set.
        return when {
            collection2.isEmpty() -> collection1
            collection1 == null -> collection2
            collection1 is LinkedHashSet -> collection1.apply { addAll(collection2) }
            else -> collection1.toMutableSet().apply { addAll(collection2) }
        }
    }

    fun filterScopes(scopes: Iterable<ExoVideoPlayer?>): ItemList<ExoVideoPlayer> {
        val newList = ItemList<ExoVideoPlayer>()
        scopes.forEach {
            // Skips nulls and the VideoSurfaceListener value.
            if (it != null && it != ExoVideoPlayer.VideoSurfaceListener) {
                newList.add(it)
            }
        }
        return newList
    }
}
