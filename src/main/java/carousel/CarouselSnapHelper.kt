/*
 * Adds item snapping to a RecyclerView carousel and tracks and restores its scroll position as a
 * SavedCarouselPosition, which pairs the first visible item's index with that item's left edge.
 * addPositionListener reports a fresh position through its callback on every scroll event, and
 * restorePosition feeds a saved value back. Reporting and restoring only work with a
 * LinearLayoutManager: with any other layout manager, restoring does nothing and reporting sends
 * position 0, offset 0.
 */
package carousel

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper

class CarouselSnapHelper : LinearSnapHelper() {
    private var positionListener: RecyclerView.OnScrollListener? = null

    /**
     * Attaches this helper to [carousel] when [attach] is true, otherwise detaches it.
     */
    fun attachToCarousel(carousel: RecyclerView, attach: Boolean) {
        attachToRecyclerView(if (attach) carousel else null)
    }

    fun addPositionListener(
        carousel: RecyclerView,
        currentPosition: (SavedCarouselPosition) -> Unit
    ) {
        // Removes the earlier listener so one callback reports at a time; this only finds it when
        // the same carousel is passed again.
        positionListener?.let { carousel.removeOnScrollListener(it) }
        val listener = PositionScrollListener(currentPosition)
        positionListener = listener
        carousel.addOnScrollListener(listener)
    }

    fun restorePosition(carousel: RecyclerView, position: SavedCarouselPosition) {
        (carousel.layoutManager as? LinearLayoutManager)
            ?.scrollToPositionWithOffset(position.position, position.offset)
    }

    private class PositionScrollListener(
        private val currentPosition: (SavedCarouselPosition) -> Unit
    ) : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
            val firstVisibleItem = layoutManager?.findFirstVisibleItemPosition() ?: 0
            // Left edge in pixels relative to the RecyclerView; for example, item 3 scrolled 40px
            // past the left edge gives (3, -40).
            val offset = layoutManager?.findViewByPosition(firstVisibleItem)?.left ?: 0
            currentPosition(
                SavedCarouselPosition(
                    position = firstVisibleItem,
                    offset = offset
                )
            )
        }
    }
}
